/*
 * Dubbo filter that carries link-log trace data across RPC calls. On the consumer side it puts
 * five attachments into the RpcContext: the current thread's trace id, this host's app name, host
 * name and IP, and a newly generated span id. On the provider side it reads the same five keys
 * back, builds a LinkLogLabel and passes it to processProviderSide before invoking the service.
 * The attachment key names must match exactly on both sides.
 */
package cn.com.ry.framework.linklog.dubbo.filter;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.context.SpanIdGenerator;
import cn.com.ry.framework.linklog.core.LinkLogHandler;
import cn.com.ry.framework.linklog.core.LinkLogLabel;
import cn.com.ry.framework.linklog.util.HostInfo;

import com.alibaba.dubbo.common.extension.Activate;
import com.alibaba.dubbo.rpc.Filter;
import com.alibaba.dubbo.rpc.Invocation;
import com.alibaba.dubbo.rpc.Invoker;
import com.alibaba.dubbo.rpc.Result;
import com.alibaba.dubbo.rpc.RpcContext;
import com.alibaba.dubbo.rpc.RpcException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * dubbo链路日志filter
 * 
 * <pre>
 * consumer - 将当前线程的traceId、本机信息及下一个spanId set到RpcContext
 * 
 * provider - 从attachment获取上游的链路信息并处理
 * </pre>
 */
@Activate(group = { "provider", "consumer" }, order = -10000)
public class LinkLogDubboxFilter extends LinkLogHandler implements Filter {

    private static final Logger log = LoggerFactory.getLogger(LinkLogDubboxFilter.class);

    /**
     * dubbo调用时触发
     */
    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        // 获取 消费者 or 生产者
        String side = invoker.getUrl().getParameter("side");

        Result result;

        // 生产者
        if (side.equals("provider")) {
            // 开始 - 生产者
            String preApp = invocation.getAttachment("linkLogPreApp");
            String preHost = invocation.getAttachment("linkLogPreHost");
            String preIp = invocation.getAttachment("linkLogPreIp");
            String traceId = invocation.getAttachment("linkLogTraceid");
            String spanId = invocation.getAttachment("linkLogSpanid");
            LinkLogLabel labelBean = new LinkLogLabel(preApp, preHost, preIp, traceId, spanId);
            processProviderSide(labelBean);

            // The finally block runs cleanThreadLocal even when the service call throws. This
            // clears the per-call thread state before the pooled provider thread serves another
            // request.
            try {
                result = invoker.invoke(invocation);
            } finally {
                // 清理ThreadLocal
                cleanThreadLocal();
            }

        }
        // 消费者
        else if (side.equals("consumer")) {
            // 开始 - 消费者
            String traceId = LinkLogContext.getTraceId();
            // An empty trace id counts as missing, just like null. In that case nothing is
            // attached and the call goes ahead untraced.
            if (traceId != null && !traceId.equals("")) {
                String appName = HostInfo.getAppName();
                String ip = HostInfo.getIp();
                String hostName = HostInfo.getHostName();

                // The attachments are set on the RpcContext before invoke so that they travel with
                // this outgoing call.
                RpcContext.getContext().setAttachment("linkLogTraceid", traceId);
                RpcContext.getContext().setAttachment("linkLogPreApp", appName);
                RpcContext.getContext().setAttachment("linkLogPreHost", hostName);
                RpcContext.getContext().setAttachment("linkLogPreIp", ip);
                // 生成下一个spanId
                RpcContext.getContext().setAttachment("linkLogSpanid", SpanIdGenerator.generateNextSpanId());
            } else {
                log.debug("[LinkLog]本地threadLocal变量没有正确传递traceId,本次调用不传递traceId");
            }

            result = invoker.invoke(invocation);
        } else {
            // Any side value other than provider or consumer returns null without invoking the
            // service.
            result = null;
        }

        return result;
    }

}
