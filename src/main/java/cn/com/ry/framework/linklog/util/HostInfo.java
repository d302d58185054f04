/*
 * Supplies this process's host name, IP and application name for outgoing linkLog headers. Host
 * name and IP are resolved once at class load and stay null if that fails. The app name is set
 * later by whichever plugin sees the Spring environment.
 */
package cn.com.ry.framework.linklog.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 本机信息
 */
public class HostInfo {

    private static final Logger logger = LoggerFactory.getLogger(HostInfo.class);

    private static String hostName;

    private static String ip;

    /**
     * Volatile because it is written during startup and read by request threads.
     */
    private static volatile String appName;

    // 只查询一次本机名和ip
    static {
        try {
            InetAddress localHost = InetAddress.getLocalHost();
            hostName = localHost.getHostName();
            ip = localHost.getHostAddress();
        } catch (UnknownHostException e) {
            logger.warn("[linkLog]获取本机信息失败", e);
        }
    }

    public static String getHostName() {
        return hostName;
    }

    public static String getIp() {
        return ip;
    }

    /**
     * spring.application.name,linklog加载到spring容器前为null
     */
    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        HostInfo.appName = appName;
    }
}
