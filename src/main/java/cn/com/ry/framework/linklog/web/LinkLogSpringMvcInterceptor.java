/*
 * Ties LinkLogHandler to the Spring MVC request cycle. preHandle passes the five linkLog headers
 * to processProviderSide before the handler runs, and afterCompletion clears the thread
 * afterwards.
 */
package cn.com.ry.framework.linklog.web;

import cn.com.ry.framework.linklog.core.LinkLogHandler;
import cn.com.ry.framework.linklog.core.LinkLogLabel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;

/**
 * @Description: springmvc拦截器,从请求头获取上游的链路信息并处理
 */
public class LinkLogSpringMvcInterceptor extends LinkLogHandler implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String preApp = request.getHeader("linkLogPreApp");
        String preHost = request.getHeader("linkLogPreHost");
        String preIp = request.getHeader("linkLogPreIp");
        String traceId = request.getHeader("linkLogTraceid");
        String spanId = request.getHeader("linkLogSpanid");
        // Absent headers arrive as null, so a request without trace headers gets a new traceId and
        // span "0".
        processProviderSide(new LinkLogLabel(preApp, preHost, preIp, traceId, spanId));
        return true;
    }

    /**
     * 请求结束后清理ThreadLocal
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Spring calls this even when the handler threw, because preHandle returned true.
        cleanThreadLocal();
    }
}
