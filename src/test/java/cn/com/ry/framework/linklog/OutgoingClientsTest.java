/*
 * Checks that the RestTemplate, Apache HttpClient and Feign hooks add the five linkLog headers
 * only inside a trace. A local HttpServer keeps the headers of the last request. Each test first
 * calls outside a trace and expects no traceId header. It then opens trace "rt" with span "0"
 * through LinkLogHandler, calls again and checks every header with assertTraced. Cleanup after
 * each test keeps traces from leaking between tests run on the same thread.
 */
package cn.com.ry.framework.linklog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.com.ry.framework.linklog.core.LinkLogHandler;
import cn.com.ry.framework.linklog.core.LinkLogLabel;
import cn.com.ry.framework.linklog.fegin.filter.LinkLogFeignFilter;
import cn.com.ry.framework.linklog.httpclient.filter.LinkLogHttpRequestInterceptor;
import cn.com.ry.framework.linklog.resttemplate.filter.LinkLogRestTemplateFilter;
import cn.com.ry.framework.linklog.util.HostInfo;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import feign.RequestTemplate;

import java.net.InetSocketAddress;
import java.util.function.Function;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.web.client.RestTemplate;

/**
 * 各出站客户端在链路内带上五个linkLog头,链路外不带
 */
class OutgoingClientsTest {

    private static HttpServer server;

    private static String url;

    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private static volatile Headers received;

    private final LinkLogHandler handler = new LinkLogHandler();

    @BeforeAll
    static void startServer() throws Exception {
        // Set before any request so that linkLogPreApp has a known value.
        HostInfo.setAppName("caller-app");
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestHeaders();
            // A length of -1 tells the server there is no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @AfterEach
    void clean() {
        // Leaves the thread outside any trace, which the first call in each test relies on.
        handler.cleanThreadLocal();
    }

    @Test
    void restTemplate() {
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getInterceptors().add(new LinkLogRestTemplateFilter());

        restTemplate.getForObject(url, String.class);
        assertNull(received.getFirst("linkLogTraceid"));

        handler.processProviderSide(new LinkLogLabel(null, null, null, "rt", "0"));
        restTemplate.getForObject(url, String.class);
        assertTraced(received::getFirst);
    }

    @Test
    void httpClient() throws Exception {
        try (CloseableHttpClient client = HttpClients.custom().addInterceptorFirst(new LinkLogHttpRequestInterceptor()).build()) {
            client.execute(new HttpGet(url)).close();
            assertNull(received.getFirst("linkLogTraceid"));

            handler.processProviderSide(new LinkLogLabel(null, null, null, "rt", "0"));
            client.execute(new HttpGet(url)).close();
            assertTraced(received::getFirst);
        }
    }

    @Test
    void feign() {
        RequestTemplate outside = new RequestTemplate();
        new LinkLogFeignFilter().apply(outside);
        // Zero headers: outside a trace Feign gets none of the five, not just no traceId.
        assertEquals(0, outside.headers().size());

        handler.processProviderSide(new LinkLogLabel(null, null, null, "rt", "0"));
        RequestTemplate inside = new RequestTemplate();
        new LinkLogFeignFilter().apply(inside);
        // Feign keeps header values as collections, so they are joined here into one string for
        // comparison.
        assertTraced(name -> String.join(",", inside.headers().get(name)));
    }

    /**
     * The expected span "0.1" follows from span "0" and the counter reset by processProviderSide,
     * with one outgoing call made in the trace.
     */
    private static void assertTraced(Function<String, String> header) {
        assertEquals("rt", header.apply("linkLogTraceid"));
        assertEquals("0.1", header.apply("linkLogSpanid"));
        assertEquals("caller-app", header.apply("linkLogPreApp"));
        assertEquals(HostInfo.getHostName(), header.apply("linkLogPreHost"));
        assertEquals(HostInfo.getIp(), header.apply("linkLogPreIp"));
    }
}
