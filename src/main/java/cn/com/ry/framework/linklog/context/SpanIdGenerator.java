/*
 * Derives downstream span ids from the thread's current spanId and a per-thread counter.
 */
package cn.com.ry.framework.linklog.context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description: spanId生成器,下游调用的spanId = 当前spanId + "." + 本线程的调用序号(从1开始)
 */
public class SpanIdGenerator {

    private static final ThreadLocal<AtomicInteger> COUNTER = ThreadLocal.withInitial(AtomicInteger::new);

    public static String generateNextSpanId() {
        // With spanId "0.1", successive calls return "0.1.1" and then "0.1.2"; the counter
        // restarts only after remove.
        return LinkLogContext.getSpanId() + "." + COUNTER.get().incrementAndGet();
    }

    /**
     * 清除本线程的调用序号,下次从1重新计数
     */
    public static void remove() {
        COUNTER.remove();
    }
}
