/*
 * Spring calls setApplicationContext once this bean is created, and the method uses that callback
 * to start the link-log plugins that configuration selects. After the project-type check, it asks
 * LinkLogTypeUtil whether springMVC, disconf and apollo are each enabled, in that fixed order. For
 * each enabled one it hands the context to that plugin's common setup class. Any mix of the three
 * may be enabled, including none.
 */
package cn.com.ry.framework.linklog;

import cn.com.ry.framework.linklog.configcenter.apollo.common.LinkLogApolloPluginCommon;
import cn.com.ry.framework.linklog.configcenter.disconf.common.LinkLogDisconfPluginCommon;
import cn.com.ry.framework.linklog.util.LinkLogTypeUtil;
import cn.com.ry.framework.linklog.util.SystemAdapterUtil;
import cn.com.ry.framework.linklog.web.common.SpringMvcPluginCommon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * 通过ApplicationContextAware加载各插件
 */
public class LinkLogInit implements ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogInit.class);

    public LinkLogInit() {
    }

    /**
     * The context is cast to AbstractApplicationContext for each enabled plugin. A context of
     * another type fails with ClassCastException at the first enabled plugin, and plugins loaded
     * earlier in this method stay loaded.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

        //校验是否是web工程
        SystemAdapterUtil.checkSystemType();

        // springmvc插件
        if (LinkLogTypeUtil.checkLinkLogType("springMVC")) {
            logger.info("[linkLog][开始]加载LinkLogSpringMvcPlugin");
            SpringMvcPluginCommon.setSpringMvcPlugin((AbstractApplicationContext) applicationContext);
            logger.info("[linkLog][结束]加载LinkLogSpringMvcPlugin");
        }

        // disconf插件
        if (LinkLogTypeUtil.checkLinkLogType("disconf")) {
            logger.info("[linkLog][开始]加载LinkLogDisconfPlugin");
            LinkLogDisconfPluginCommon.setLinkLogDisconfPlugin((AbstractApplicationContext) applicationContext);
            logger.info("[linkLog][结束]加载LinkLogDisconfPlugin");
        }

        // apollo插件
        if (LinkLogTypeUtil.checkLinkLogType("apollo")) {
            logger.info("[linkLog][开始]加载LinkLogApolloPlugin");
            LinkLogApolloPluginCommon.setLinkLogApolloPlugin((AbstractApplicationContext) applicationContext);
            logger.info("[linkLog][结束]加载LinkLogApolloPlugin");
        }
    }
}
