/*
 * Creates a LinkLogDisconf and has it register itself as disconf's update pipeline; each call
 * makes a new instance and sets it again.
 */
package cn.com.ry.framework.linklog.configcenter.disconf.common;

import cn.com.ry.framework.linklog.configcenter.disconf.ILinkLogDisconf;
import cn.com.ry.framework.linklog.configcenter.disconf.LinkLogDisconf;

import org.springframework.context.support.AbstractApplicationContext;

/**
 * @Description: 加载disconf插件
 */
public class LinkLogDisconfPluginCommon {

    public static void setLinkLogDisconfPlugin(AbstractApplicationContext applicationContext) {
        ILinkLogDisconf linkLogDisconf = new LinkLogDisconf();
        linkLogDisconf.initDisconf();
    }
}
