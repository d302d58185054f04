/*
 * Applies log-level changes that Apollo pushes for the linklog.properties namespace, one logger
 * per changed key.
 */
package cn.com.ry.framework.linklog.configcenter.apollo;

import cn.com.ry.framework.linklog.logging.LinkLogSystem;

import com.ctrip.framework.apollo.model.ConfigChange;
import com.ctrip.framework.apollo.model.ConfigChangeEvent;
import com.ctrip.framework.apollo.spring.annotation.ApolloConfigChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 该类是直接定义日志级别的入口
 */
public class LinkLogApollo {

    private final static Logger logger = LoggerFactory.getLogger(LinkLogApollo.class);


    public LinkLogApollo() {
    }


    /**
     * 使用@ApolloConfigChangeListener注解，在namespace的配置发生变化时收到通知
     */
    @ApolloConfigChangeListener("linklog.properties")
    private void changeLogLevel(ConfigChangeEvent changeEvent) {

        // Each changed key is taken as a logger name and its new value as the level. For example,
        // key com.foo with new value DEBUG leads to setLevel("com.foo", "DEBUG"). A deleted key
        // has a null new value, and that null is passed on as the level.
        for (String key : changeEvent.changedKeys()) {

            // 获得变更值
            ConfigChange change = changeEvent.getChange(key);

            logger.info("执行配置变更change-type:{} namespace:{} key:{} old-value:{} new-value:{}",
                            change.getChangeType(), change.getNamespace(), key, change.getOldValue(),
                            change.getNewValue());

            // 设置 日志级别
            String level = change.getNewValue();
            LinkLogSystem.setLevel(key, level);

            logger.info("日志级别变更: logger=" + key + ", level=" + level);

        }

    }

}
