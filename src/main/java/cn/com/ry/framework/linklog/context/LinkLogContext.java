/*
 * Keeps the current thread's LinkLogLabel in a ThreadLocal; the getters return null when no label
 * has been set or after remove.
 */
package cn.com.ry.framework.linklog.context;

import cn.com.ry.framework.linklog.core.LinkLogLabel;

/**
 * @Description: 当前线程的链路信息: traceId、spanId及上游的preApp、preHost、preIp
 */
public class LinkLogContext {

    private static final ThreadLocal<LinkLogLabel> LABEL = new ThreadLocal<>();

    public static void setLabel(LinkLogLabel label) {
        LABEL.set(label);
    }

    public static String getTraceId() {
        LinkLogLabel label = LABEL.get();
        return label == null ? null : label.getTraceId();
    }

    public static String getSpanId() {
        LinkLogLabel label = LABEL.get();
        return label == null ? null : label.getSpanId();
    }

    /**
     * Must run at the end of a request, since a pooled thread would otherwise carry this trace
     * into its next request.
     */
    public static void remove() {
        LABEL.remove();
    }
}
