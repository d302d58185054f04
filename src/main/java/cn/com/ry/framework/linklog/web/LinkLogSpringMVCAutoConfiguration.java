/*
 * Context initializer that, when Spring MVC and the servlet API are on the classpath, attaches the
 * matching linkLog plugins to the context being initialized. It first runs
 * SystemAdapterUtil.checkSystemType. It then tests three tags in turn (springMVC, disconf, apollo)
 * and passes the context to each matching plugin's setup method, logging start and end around each
 * one.
 */
package cn.com.ry.framework.linklog.web;

import cn.com.ry.framework.linklog.configcenter.apollo.common.LinkLogApolloPluginCommon;
import cn.com.ry.framework.linklog.configcenter.disconf.common.LinkLogDisconfPluginCommon;
import cn.com.ry.framework.linklog.util.LinkLogTypeUtil;
import cn.com.ry.framework.linklog.util.SystemAdapterUtil;
import cn.com.ry.framework.linklog.web.common.SpringMvcPluginCommon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * @Description: springbootspringMVC插件
 */
@Configuration
@ConditionalOnClass(name = {"org.springframework.web.servlet.HandlerInterceptor", "javax.servlet.http.HttpServletRequest"})
public class LinkLogSpringMVCAutoConfiguration implements ApplicationContextInitializer {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogSpringMVCAutoConfiguration.class);

    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        // This must run before the tag checks below, since it records the tags they test.
        SystemAdapterUtil.checkSystemType();
        if (LinkLogTypeUtil.checkLinkLogType("springMVC")) {
            logger.info("[linkLog][开始]加载LinkLogSpringMvcPlugin");
            // The cast requires the context to be an AbstractApplicationContext; any other
            // ConfigurableApplicationContext implementation throws ClassCastException here.
            SpringMvcPluginCommon.setSpringMvcPlugin((AbstractApplicationContext)applicationContext);
            logger.info("[linkLog][结束]加载LinkLogSpringMvcPlugin");
        }
        // The checks are separate ifs, not else-ifs, so several plugins can be installed on the
        // same context.
        if (LinkLogTypeUtil.checkLinkLogType("disconf")) {
            logger.info("[linkLog][开始]加载LinkLogDisconfPlugin");
            LinkLogDisconfPluginCommon.setLinkLogDisconfPlugin((AbstractApplicationContext)applicationContext);
            logger.info("[linkLog][结束]加载LinkLogDisconfPlugin");
        }
        if(LinkLogTypeUtil.checkLinkLogType("apollo")){
            logger.info("[linkLog][开始]加载LinkLogApolloPlugin");
            LinkLogApolloPluginCommon.setLinkLogApolloPlugin((AbstractApplicationContext)applicationContext);
            logger.info("[linkLog][结束]加载LinkLogApolloPlugin");
        }
    }
}
