package cn.com.ry.framework.linklog;

import cn.com.ry.framework.linklog.configcenter.apollo.LinkLogApolloLisenter;
import cn.com.ry.framework.linklog.configcenter.disconf.LinkLogDisconfLisenter;
import cn.com.ry.framework.linklog.util.LinkLogTypeUtil;
import cn.com.ry.framework.linklog.util.SystemAdapterUtil;
import cn.com.ry.framework.linklog.web.LinkLogSpringMvcListener;

import java.util.Set;

import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;

/**
 * web容器启动时按配置注册各插件的监听器
 */
public class LinkLogServletContainerInitializer implements ServletContainerInitializer {


    /**
     * web容器启动监听器
     */
    @Override
    public void onStartup(Set<Class<?>> c, ServletContext ctx) {

        //校验是否是web工程
        SystemAdapterUtil.checkSystemType();

        // springmvc插件
        if (LinkLogTypeUtil.checkLinkLogType("springMVC")) {

            // 实例化listener并添加listener
            // Each enabled plugin gets its own listener. The container calls listeners in the
            // order they are added, so springMVC comes first.
            ctx.addListener(new LinkLogSpringMvcListener());

        }

        // disconf插件
        if (LinkLogTypeUtil.checkLinkLogType("disconf")) {

            // 实例化listener并添加listener
            // The disconf listener loads its plugin only when contextInitialized fires, once the
            // web application context is available.
            ctx.addListener(new LinkLogDisconfLisenter());

        }

        // apollo插件
        if (LinkLogTypeUtil.checkLinkLogType("apollo")) {

            // 实例化listener并添加listener
            ctx.addListener(new LinkLogApolloLisenter());

        }
    }

}
