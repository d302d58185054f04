/*
 * Checks LinkLogHandler on one thread. Incoming ids are kept and copied to the MDC, and child
 * spans count from 1 and restart with each processProviderSide call. Cleanup empties both context
 * and MDC. Missing or empty ids produce a fresh numeric traceId with span "0".
 */
package cn.com.ry.framework.linklog.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.context.SpanIdGenerator;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

class LinkLogHandlerTest {

    private final LinkLogHandler handler = new LinkLogHandler();

    @Test
    void keepsIncomingTraceAndCountsSpansPerRequest() {
        handler.processProviderSide(new LinkLogLabel("app", "host", "ip", "t1", "0.1"));
        assertEquals("t1", MDC.get("linkLogTraceid"));
        assertEquals("0.1", MDC.get("linkLogSpanid"));
        // Child spans append a per-thread counter to "0.1": first "0.1.1", then "0.1.2".
        assertEquals("0.1.1", SpanIdGenerator.generateNextSpanId());
        assertEquals("0.1.2", SpanIdGenerator.generateNextSpanId());

        // 同一线程的下一个请求重新计数
        handler.processProviderSide(new LinkLogLabel(null, null, null, "t2", "3"));
        assertEquals("3.1", SpanIdGenerator.generateNextSpanId());

        handler.cleanThreadLocal();
        assertNull(LinkLogContext.getTraceId());
        assertNull(MDC.get("linkLogTraceid"));
        assertNull(MDC.get("linkLogSpanid"));
    }

    @Test
    void requestsWithoutTraceGetDistinctNewIds() {
        handler.processProviderSide(new LinkLogLabel(null, null, null, null, null));
        String first = LinkLogContext.getTraceId();
        assertEquals("0", LinkLogContext.getSpanId());
        // Empty strings count as missing, like the nulls above.
        handler.processProviderSide(new LinkLogLabel(null, null, null, "", ""));
        String second = LinkLogContext.getTraceId();
        handler.cleanThreadLocal();

        // The round trip through Long shows the id is a plain decimal number, and the next
        // comparison shows that a later id is larger.
        assertEquals(first, String.valueOf(Long.parseLong(first)));
        assertTrue(Long.parseLong(second) > Long.parseLong(first));
    }
}
