/*
 * Traces requests passing through Spring Cloud Gateway. filter reads the five linkLog headers into
 * the thread through processProviderSide. It then rewrites the forwarded request so that the
 * routed service receives this trace's traceId, a fresh child spanId, and this gateway's app name,
 * host and IP. setEnvironment records the app name in HostInfo when Spring configures the bean.
 * The thread state is cleared as soon as filter returns, not when the returned Mono completes.
 */
package cn.com.ry.framework.linklog.gateway.filter;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.context.SpanIdGenerator;
import cn.com.ry.framework.linklog.core.LinkLogHandler;
import cn.com.ry.framework.linklog.core.LinkLogLabel;
import cn.com.ry.framework.linklog.util.HostInfo;

import org.springframework.cloud.gateway.filter.GatewayFilterChain;
import org.springframework.cloud.gateway.filter.GlobalFilter;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.Ordered;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * @Description: gateway链路日志filter,取上游链路信息,并将traceId、下一个spanId及本机信息传给路由的下游
 */
public class LinkLogGatewayFilter extends LinkLogHandler implements GlobalFilter, Ordered, EnvironmentAware {

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, GatewayFilterChain chain) {
        HttpHeaders headers = exchange.getRequest().getHeaders();
        processProviderSide(new LinkLogLabel(headers.getFirst("linkLogPreApp"), headers.getFirst("linkLogPreHost"),
                headers.getFirst("linkLogPreIp"), headers.getFirst("linkLogTraceid"), headers.getFirst("linkLogSpanid")));
        try {
            ServerHttpRequest request = exchange.getRequest().mutate().headers(httpHeaders -> {
                httpHeaders.set("linkLogTraceid", LinkLogContext.getTraceId());
                // The header values are computed while the request is built, before the finally
                // block clears the context. An incoming span "0.2" is forwarded as "0.2.1", and a
                // missing one as "0.1".
                httpHeaders.set("linkLogSpanid", SpanIdGenerator.generateNextSpanId());
                httpHeaders.set("linkLogPreApp", HostInfo.getAppName());
                httpHeaders.set("linkLogPreHost", HostInfo.getHostName());
                httpHeaders.set("linkLogPreIp", HostInfo.getIp());
            }).build();
            return chain.filter(exchange.mutate().request(request).build());
        } finally {
            // 清理ThreadLocal
            cleanThreadLocal();
        }
    }

    /**
     * 在路由filter之前执行
     */
    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }

    /**
     * 记录应用名
     */
    @Override
    public void setEnvironment(Environment environment) {
        HostInfo.setAppName(environment.getProperty("spring.application.name"));
    }
}
