/*
 * When the web application starts, this servlet listener looks up Spring's root web context and
 * passes it to LinkLogDisconfPluginCommon, which loads the disconf plugin. It checks no
 * configuration itself; LinkLogServletContainerInitializer adds it when disconf is enabled.
 */
package cn.com.ry.framework.linklog.configcenter.disconf;

import cn.com.ry.framework.linklog.configcenter.disconf.common.LinkLogDisconfPluginCommon;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 在web环境下，LinkLogDisconfPlugin是通过该类加载
 */
public class LinkLogDisconfLisenter implements ServletContextListener {

    private final static Logger logger = LoggerFactory.getLogger(LinkLogDisconfLisenter.class);

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {

        if (servletContextEvent != null) {

            // The lookup succeeds only after something, such as Spring's ContextLoaderListener,
            // has stored the root context in the servlet context. Otherwise it returns null, and
            // null is handed to the plugin setup.
            AbstractApplicationContext applicationContext = (AbstractApplicationContext) WebApplicationContextUtils
                    .getWebApplicationContext(servletContextEvent.getServletContext());

            // disconf插件
            logger.info("[linkLog][开始]加载LinkLogDisconfPlugin");
            LinkLogDisconfPluginCommon.setLinkLogDisconfPlugin(applicationContext);
            logger.info("[linkLog][结束]加载LinkLogDisconfPlugin");

        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
    }
}
