/*
 * Probes the classpath with Class.forName for marker classes of each supported stack: Apache
 * HttpClient, Spring Boot, Spring MVC, Dubbo, Feign, Gateway, Disconf, Logback and Apollo. For
 * each one found, it records a type tag through LinkLogTypeUtil. The checks are independent: a
 * ClassNotFoundException is swallowed and the next probe still runs.
 */
package cn.com.ry.framework.linklog.util;

/**
 * @Description: 系统适配器
 */
public class SystemAdapterUtil {

    /**
     * Each probe whose classes all load calls setLinkLogType once, in the fixed order below. A
     * single app can match several probes, for example HttpClient, Spring Boot, Spring MVC and
     * Logback.
     */
    public static void checkSystemType(){
        // 检测是否是httpclient系统
        try {
            Class.forName("org.apache.http.impl.client.HttpClientBuilder");
            LinkLogTypeUtil.setLinkLogType("httpclient");
        } catch (ClassNotFoundException e) {

        }
        // 检测是否是SpringBoot系统
        try{
            Class.forName("org.springframework.web.servlet.config.annotation.WebMvcConfigurer");
            LinkLogTypeUtil.setLinkLogType("springboot");
        }catch (ClassNotFoundException e){

        }
        // 检测是否是springMVC系统
        try{
            // Both classes must load; if the first succeeds and the second throws, the catch skips
            // the tag.
            Class.forName("org.springframework.web.servlet.HandlerInterceptor");
            Class.forName("javax.servlet.http.HttpServletRequest");
            LinkLogTypeUtil.setLinkLogType("springMVC");
        }catch (ClassNotFoundException e){

        }
        // 检测是否是dubbo项目
        try{
            Class.forName("com.alibaba.dubbo.rpc.Filter");
            LinkLogTypeUtil.setLinkLogType("dubbo");
        }catch (ClassNotFoundException e){

        }

        // feign项目
        try {
            Class.forName("feign.RequestInterceptor");
            // The tag stored here is "fegin", the exact string any check for this stack must use.
            LinkLogTypeUtil.setLinkLogType("fegin");
        }catch(ClassNotFoundException e){

        }

        // gateway项目
        try {
            Class.forName("org.springframework.cloud.gateway.filter.GlobalFilter");
            LinkLogTypeUtil.setLinkLogType("gateway");
        }catch(ClassNotFoundException e){

        }

        // disconf插件系统检测
        try {
            // All three Disconf classes are required; a failure on any one of them skips the
            // "disconf" tag.
            Class.forName("com.baidu.disconf.client.common.update.IDisconfUpdatePipeline");
            Class.forName("com.baidu.disconf.client.store.DisconfStoreProcessor");
            Class.forName("com.baidu.disconf.client.store.DisconfStoreProcessorFactory");
            LinkLogTypeUtil.setLinkLogType("disconf");
        }catch(ClassNotFoundException e){

        }

        // logback日志插件系统检测
        try {
            Class.forName("ch.qos.logback.classic.Logger");
            LinkLogTypeUtil.setLinkLogType("logback");
        }catch(ClassNotFoundException e){

        }

        // apollo插件系统检测
        try {
            Class.forName("com.ctrip.framework.apollo.model.ConfigChangeEvent");
            LinkLogTypeUtil.setLinkLogType("apollo");
        }catch(ClassNotFoundException e){

        }
    }

}
