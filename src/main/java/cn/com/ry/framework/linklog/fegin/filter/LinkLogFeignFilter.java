/*
 * Feign request interceptor that copies the current thread's trace id onto every outgoing Feign
 * call. It adds a newly generated span id and this host's app name, host name and IP as linkLog
 * headers, so the called service can continue the trace.
 */
package cn.com.ry.framework.linklog.fegin.filter;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.context.SpanIdGenerator;
import cn.com.ry.framework.linklog.util.HostInfo;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 请求切面
 */
public class LinkLogFeignFilter implements RequestInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogFeignFilter.class);

    @Override
    public void apply(RequestTemplate requestTemplate) {
        String traceid = LinkLogContext.getTraceId();
        // A null or empty trace id means no trace is bound to this thread, and the request goes
        // out with none of the five headers.
        if (traceid == null || traceid.equals("")) {
            logger.debug("[LinkLog]本地threadLocal变量没有正确传递traceId,本次调用不传递traceId");
        } else {
            requestTemplate.header("linkLogTraceid", traceid);
            requestTemplate.header("linkLogSpanid", SpanIdGenerator.generateNextSpanId());
            requestTemplate.header("linkLogPreApp", HostInfo.getAppName());
            requestTemplate.header("linkLogPreHost", HostInfo.getHostName());
            requestTemplate.header("linkLogPreIp", HostInfo.getIp());
        }
    }

}
