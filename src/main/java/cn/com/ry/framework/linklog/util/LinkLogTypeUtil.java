/*
 * Records the detected frameworks in a thread-safe set. Adding a type twice has no effect and
 * nothing is removed, so a check stays true once the type is set.
 */
package cn.com.ry.framework.linklog.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: 记录检测到的系统类型
 */
public class LinkLogTypeUtil {

    private static final Set<String> LINK_LOG_TYPES = ConcurrentHashMap.newKeySet();

    /**
     * 记录一种检测到的类型
     */
    public static void setLinkLogType(String linkLogType) {
        LINK_LOG_TYPES.add(linkLogType);
    }

    /**
     * 该类型是否已检测到
     */
    public static boolean checkLinkLogType(String linkLogType) {
        return LINK_LOG_TYPES.contains(linkLogType);
    }
}
