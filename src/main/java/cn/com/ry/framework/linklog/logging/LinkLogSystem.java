/*
 * Changes a logback logger's level at runtime, but only after logback has been recorded in
 * LinkLogTypeUtil; otherwise it logs a warning and returns.
 */
package cn.com.ry.framework.linklog.logging;

import cn.com.ry.framework.linklog.util.LinkLogTypeUtil;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 运行时修改日志级别
 */
public class LinkLogSystem {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogSystem.class);

    /**
     * 设置logger的级别,级别不区分大小写,root为根logger;级别为空或无法识别时清除该logger的级别,改为继承上级
     */
    public static void setLevel(String loggerName, String level) {
        if (!LinkLogTypeUtil.checkLinkLogType("logback")) {
            logger.warn("[linkLog]未检测到logback,不修改日志级别: logger={}, level={}", loggerName, level);
            return;
        }
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Example: "WaRn" gives WARN and "verbose" gives null, and logback resolves the name
        // "root" to the root logger.
        loggerContext.getLogger(loggerName).setLevel(Level.toLevel(level, null));
    }
}
