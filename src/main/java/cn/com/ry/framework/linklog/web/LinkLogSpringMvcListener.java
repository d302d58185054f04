/*
 * Servlet listener that, when the servlet context starts, fetches the root Spring web application
 * context and passes it to SpringMvcPluginCommon to install the Spring MVC plugin.
 */
package cn.com.ry.framework.linklog.web;

import cn.com.ry.framework.linklog.web.common.SpringMvcPluginCommon;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * @Description: springmvc监听器
 */
public class LinkLogSpringMvcListener implements ServletContextListener {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogSpringMvcListener.class);

    public void contextInitialized(ServletContextEvent servletContextEvent) {
        // getWebApplicationContext returns null when no root context is registered yet, so this
        // listener must run after the one that creates that context.
        AbstractApplicationContext applicationContext = (AbstractApplicationContext) WebApplicationContextUtils.getWebApplicationContext(servletContextEvent.getServletContext());
        logger.info("[linkLog][开始]加载LinkLogSpringMvcPlugin");
        SpringMvcPluginCommon.setSpringMvcPlugin(applicationContext);
        logger.info("[linkLog][结束]加载LinkLogSpringMvcPlugin");
    }

    /**
     * Nothing is undone on shutdown.
     */
    public void contextDestroyed(ServletContextEvent servletContextEvent) {

    }
}
