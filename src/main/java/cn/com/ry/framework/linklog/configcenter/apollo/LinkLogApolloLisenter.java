/*
 * When the web application starts, this servlet listener finds Spring's root web context in the
 * servlet context and gives it to LinkLogApolloPluginCommon, which loads the apollo plugin. It
 * makes no enablement check of its own; LinkLogServletContainerInitializer registers it when
 * apollo is enabled.
 */
package cn.com.ry.framework.linklog.configcenter.apollo;

import cn.com.ry.framework.linklog.configcenter.apollo.common.LinkLogApolloPluginCommon;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 在web环境下，LinkLogApolloPlugin是通过该类加载
 */
public class LinkLogApolloLisenter implements ServletContextListener {

    private final static Logger logger = LoggerFactory.getLogger(LinkLogApolloLisenter.class);

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {

        if (servletContextEvent != null) {

            // The root context is found only if it is already stored in the servlet context, for
            // example by Spring's ContextLoaderListener. Otherwise the lookup returns null, and
            // that null is what gets passed on.
            AbstractApplicationContext applicationContext = (AbstractApplicationContext) WebApplicationContextUtils
                    .getWebApplicationContext(servletContextEvent.getServletContext());

            // apollo插件
            logger.info("[linkLog][开始]加载LinkLogApolloPlugin");
            LinkLogApolloPluginCommon.setLinkLogApolloPlugin(applicationContext);
            logger.info("[linkLog][结束]加载LinkLogApolloPlugin");

        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
    }
}
