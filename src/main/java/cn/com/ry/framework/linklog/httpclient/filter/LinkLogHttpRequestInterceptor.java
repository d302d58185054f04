/*
 * Apache HttpClient interceptor that runs on each outgoing request. When the calling thread holds
 * a trace id, it adds that id, a freshly generated span id, and this host's app name, host name
 * and IP as linkLog headers.
 */
package cn.com.ry.framework.linklog.httpclient.filter;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.context.SpanIdGenerator;
import cn.com.ry.framework.linklog.util.HostInfo;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: httpclient拦截器
 */
public class LinkLogHttpRequestInterceptor implements HttpRequestInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogHttpRequestInterceptor.class);

    @Override
    public void process(HttpRequest httpRequest, HttpContext httpContext) {
        String traceid = LinkLogContext.getTraceId();
        // With no trace id on the thread, the request is sent untouched and only a debug line is
        // logged.
        if (traceid == null || traceid.equals("")) {
            logger.debug("[LinkLog]本地threadLocal变量没有正确传递traceId,本次调用不传递traceId");
        } else {

            String preApp = HostInfo.getAppName();
            String preHost = HostInfo.getHostName();
            String preIp = HostInfo.getIp();
            // A new span id is generated for each request, so every call gets its own span under
            // the shared trace id.
            String spanid = SpanIdGenerator.generateNextSpanId();

            // addHeader appends, so any header of the same name already on the request stays
            // alongside the new one.
            httpRequest.addHeader("linkLogPreApp", preApp);
            httpRequest.addHeader("linkLogPreHost", preHost);
            httpRequest.addHeader("linkLogPreIp", preIp);
            httpRequest.addHeader("linkLogTraceid", traceid);
            httpRequest.addHeader("linkLogSpanid", spanid);
        }
    }
}
