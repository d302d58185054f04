/*
 * Turns disconf reloads of linklog.properties into logger levels. initDisconf installs this object
 * as disconf's update pipeline, and disconf then calls reloadDisconfFile with each file's key and
 * local path. Each key/value pair of the file is read as a logger name and a level and handed to
 * LinkLogSystem.setLevel. Other files and single-item updates change nothing.
 */
package cn.com.ry.framework.linklog.configcenter.disconf;

import cn.com.ry.framework.linklog.logging.LinkLogSystem;

import com.baidu.disconf.client.common.update.IDisconfUpdatePipeline;
import com.baidu.disconf.client.store.DisconfStoreProcessorFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: disconf插件,linklog.properties变更时修改日志级别(key为logger名,value为级别)
 */
public class LinkLogDisconf implements ILinkLogDisconf, IDisconfUpdatePipeline {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogDisconf.class);

    /**
     * 将本插件交给disconf
     */
    @Override
    public void initDisconf() {
        DisconfStoreProcessorFactory.getDisconfStorePipelineProcessor().setDisconfUpdatePipeline(this);
    }

    @Override
    public void reloadDisconfFile(String key, String filePath) throws Exception {
        if (!"linklog.properties".equals(key)) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream inputStream = new FileInputStream(filePath)) {
            properties.load(inputStream);
        }
        // 设置 日志级别
        for (String loggerName : properties.stringPropertyNames()) {
            String level = properties.getProperty(loggerName);
            LinkLogSystem.setLevel(loggerName, level);
            logger.info("[linkLog]日志级别变更: logger=" + loggerName + ", level=" + level);
        }
    }

    /**
     * disconf配置项不含日志级别
     */
    @Override
    public void reloadDisconfItem(String key, Object content) {
    }
}
