/*
 * Immutable holder of the five values passed between services: upstream app, host and IP, plus
 * traceId and spanId. No field is checked, so any of them may be null or empty, and LinkLogHandler
 * builds a new label rather than altering an incoming one.
 */
package cn.com.ry.framework.linklog.core;

/**
 * @Description: 上游传来的链路信息
 */
public class LinkLogLabel {

    private final String preApp;

    private final String preHost;

    private final String preIp;

    private final String traceId;

    private final String spanId;

    public LinkLogLabel(String preApp, String preHost, String preIp, String traceId, String spanId) {
        this.preApp = preApp;
        this.preHost = preHost;
        this.preIp = preIp;
        this.traceId = traceId;
        this.spanId = spanId;
    }

    public String getPreApp() {
        return preApp;
    }

    public String getPreHost() {
        return preHost;
    }

    public String getPreIp() {
        return preIp;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getSpanId() {
        return spanId;
    }
}
