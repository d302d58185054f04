/*
 * Records the application name and adds a MappedInterceptor as a singleton bean; it wraps
 * LinkLogSpringMvcInterceptor for every path. An active context gets the bean at once, and an
 * inactive one gets it from a bean factory post-processor during refresh. As the servlet start
 * test shows, a DispatcherServlet's child context also picks up the interceptor from the root
 * context.
 */
package cn.com.ry.framework.linklog.web.common;

import cn.com.ry.framework.linklog.util.HostInfo;
import cn.com.ry.framework.linklog.web.LinkLogSpringMvcInterceptor;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.web.servlet.handler.MappedInterceptor;

/**
 * @Description: 加载springmvc插件,为容器及其子容器的HandlerMapping添加链路拦截器
 */
public class SpringMvcPluginCommon {

    private static final String BEAN_NAME = "linkLogSpringMvcInterceptor";

    public static void setSpringMvcPlugin(AbstractApplicationContext applicationContext) {
        // 记录应用名
        HostInfo.setAppName(applicationContext.getEnvironment().getProperty("spring.application.name"));

        // 容器刷新中或已刷新时直接注册,尚未刷新时在刷新时注册
        if (applicationContext.isActive()) {
            registerInterceptor(applicationContext.getBeanFactory());
        } else {
            applicationContext.addBeanFactoryPostProcessor(SpringMvcPluginCommon::registerInterceptor);
        }
    }

    /**
     * 以MappedInterceptor单例拦截所有路径,同一容器只注册一次
     */
    private static void registerInterceptor(ConfigurableListableBeanFactory beanFactory) {
        // containsBean also consults parent factories, so a context whose parent already holds the
        // bean gets no second one.
        if (!beanFactory.containsBean(BEAN_NAME)) {
            beanFactory.registerSingleton(BEAN_NAME, new MappedInterceptor(new String[] { "/**" }, new LinkLogSpringMvcInterceptor()));
        }
    }
}
