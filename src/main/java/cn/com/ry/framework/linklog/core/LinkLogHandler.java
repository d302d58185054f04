/*
 * Gives receiving sides one entry step and one exit step. processProviderSide fills in a missing
 * traceId or spanId, stores the result in LinkLogContext, resets the span counter and copies both
 * ids into the MDC. cleanThreadLocal clears all three. Subclasses call the first when a request
 * arrives and the second when it ends.
 */
package cn.com.ry.framework.linklog.core;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.context.SpanIdGenerator;
import cn.com.ry.framework.linklog.id.LinkLogDefaultIdGenerator;
import cn.com.ry.framework.linklog.id.LinkLogIdGenerator;

import org.slf4j.MDC;

/**
 * @Description: 接收方的链路处理: 取上游链路信息放入当前线程,请求结束后清理
 */
public class LinkLogHandler {

    private static final LinkLogIdGenerator ID_GENERATOR = new LinkLogDefaultIdGenerator();

    /**
     * 处理上游传来的链路信息
     */
    public void processProviderSide(LinkLogLabel labelBean) {
        String traceId = labelBean.getTraceId();
        String spanId = labelBean.getSpanId();

        // 上游没有traceId时生成新的
        if (traceId == null || traceId.equals("")) {
            traceId = ID_GENERATOR.generateTraceId();
        }
        // 上游没有spanId时从0开始
        if (spanId == null || spanId.equals("")) {
            spanId = "0";
        }

        LinkLogContext.setLabel(new LinkLogLabel(labelBean.getPreApp(), labelBean.getPreHost(), labelBean.getPreIp(), traceId, spanId));
        // Without this reset a reused thread would continue the previous request's counter; the
        // test expects span "3" to give "3.1".
        SpanIdGenerator.remove();

        // 放入MDC,供日志pattern输出
        MDC.put("linkLogTraceid", traceId);
        MDC.put("linkLogSpanid", spanId);
    }

    /**
     * 清理当前线程的链路信息
     */
    public void cleanThreadLocal() {
        LinkLogContext.remove();
        SpanIdGenerator.remove();
        MDC.remove("linkLogTraceid");
        MDC.remove("linkLogSpanid");
    }
}
