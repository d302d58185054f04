/*
 * Exports a service over dubbo's injvm protocol with no registry and calls it through a local
 * reference, so provider and consumer share the test thread. Trace "dt" with span "0" is opened on
 * that thread first. The provider must then see traceId "dt" and span "0.1" in both LinkLogContext
 * and the MDC. After the call the thread must hold no trace.
 */
package cn.com.ry.framework.linklog.dubbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.core.LinkLogHandler;
import cn.com.ry.framework.linklog.core.LinkLogLabel;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ProtocolConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.config.RegistryConfig;
import com.alibaba.dubbo.config.ServiceConfig;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

/**
 * injvm调用: 消费者与提供者同一线程,经dubbo加载的filter传递链路
 */
class LinkLogDubboxFilterTest {

    public interface TraceService {
        String current();
    }

    @Test
    void providerRunsUnderConsumersTrace() {
        ApplicationConfig application = new ApplicationConfig("linklog-dubbo-test");
        // No registry server is used; the local reference finds the injvm export.
        RegistryConfig registry = new RegistryConfig(RegistryConfig.NO_AVAILABLE);

        ServiceConfig<TraceService> service = new ServiceConfig<>();
        service.setApplication(application);
        service.setRegistry(registry);
        service.setProtocol(new ProtocolConfig("injvm"));
        service.setInterface(TraceService.class);
        // Reports the provider-side context and MDC as one comma-separated string.
        service.setRef(() -> LinkLogContext.getTraceId() + "," + LinkLogContext.getSpanId() + ","
                + MDC.get("linkLogTraceid") + "," + MDC.get("linkLogSpanid"));
        service.export();

        ReferenceConfig<TraceService> reference = new ReferenceConfig<>();
        reference.setApplication(application);
        reference.setRegistry(registry);
        reference.setInterface(TraceService.class);
        reference.setScope("local");
        try {
            new LinkLogHandler().processProviderSide(new LinkLogLabel(null, null, null, "dt", "0"));
            assertEquals("dt,0.1,dt,0.1", reference.get().current());

            // 提供者结束后清理了线程
            assertNull(LinkLogContext.getTraceId());
            assertNull(MDC.get("linkLogTraceid"));
        } finally {
            reference.destroy();
            service.unexport();
        }
    }
}
