/*
 * Spring runs this ApplicationContextInitializer before the context is refreshed. After the
 * project-type check, it hands the context to LinkLogApolloPluginCommon, but only when the apollo
 * link-log type is enabled. It is one of several entry points that load the same plugin, alongside
 * LinkLogInit and LinkLogApolloLisenter.
 */
package cn.com.ry.framework.linklog.configcenter.apollo;

import cn.com.ry.framework.linklog.configcenter.apollo.common.LinkLogApolloPluginCommon;
import cn.com.ry.framework.linklog.util.LinkLogTypeUtil;
import cn.com.ry.framework.linklog.util.SystemAdapterUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * apollo plugin spi 类
 */
public class LinkLogApolloAutoConfiguration implements ApplicationContextInitializer {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogApolloAutoConfiguration.class);

    /**
     * 初始化
     */
    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {

        // 校验是否是web工程
        SystemAdapterUtil.checkSystemType();

        // apollo plugin
        if (LinkLogTypeUtil.checkLinkLogType("apollo")) {

            logger.info("[linkLog][开始]加载LinkLogApolloPlugin");
            // Throws ClassCastException if the context is not an AbstractApplicationContext.
            LinkLogApolloPluginCommon.setLinkLogApolloPlugin((AbstractApplicationContext) applicationContext);
            logger.info("[linkLog][结束]加载LinkLogApolloPlugin");

        }
    }
}
