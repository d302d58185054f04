/*
 * Spring RestTemplate interceptor that stamps outgoing request headers with the current thread's
 * trace id, a new span id, and this host's app name, host name and IP. It then hands the request
 * on down the execution chain.
 */
package cn.com.ry.framework.linklog.resttemplate.filter;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.context.SpanIdGenerator;
import cn.com.ry.framework.linklog.util.HostInfo;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * @Description: restTemplate 拦截器
 */
public class LinkLogRestTemplateFilter implements ClientHttpRequestInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogRestTemplateFilter.class);

    @Override
    public ClientHttpResponse intercept(HttpRequest httpRequest, byte[] body, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {
        String traceid = LinkLogContext.getTraceId();
        if (traceid == null || traceid.equals("")) {
            logger.debug("[LinkLog]本地threadLocal变量没有正确传递traceId,本次调用不传递traceId");
        } else {
            // HttpHeaders.set replaces any existing value, so a header already on the request is
            // overwritten rather than duplicated.
            httpRequest.getHeaders().set("linkLogTraceid", traceid);
            httpRequest.getHeaders().set("linkLogSpanid", SpanIdGenerator.generateNextSpanId());
            httpRequest.getHeaders().set("linkLogPreApp", HostInfo.getAppName());
            httpRequest.getHeaders().set("linkLogPreHost", HostInfo.getHostName());
            httpRequest.getHeaders().set("linkLogPreIp", HostInfo.getIp());
        }

        // Execution continues whether or not headers were added, so a missing trace id never
        // blocks the call; the response and any IOException pass straight back to the caller.
        return clientHttpRequestExecution.execute(httpRequest, body);
    }
}
