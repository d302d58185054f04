/*
 * Starts a reactive gateway on a random port and routes every path to a local JDK HttpServer,
 * which keeps the headers of the last request it got. Two requests then check what the gateway
 * added: a new numeric trace with span 0.1 and the app name when no trace is sent, and the sent
 * trace kept with a child span when one is.
 */
package cn.com.ry.framework.linklog.gateway;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * 网关经自动配置得到LinkLogGatewayFilter,路由到本机的后端
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.main.web-application-type=reactive", "spring.cloud.gateway.enabled=true", "spring.application.name=linklog-gateway" })
class LinkLogGatewayFilterTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class GatewayApplication {
    }

    private static HttpServer backend;

    // The backend handler writes this on the server's own thread and the test thread reads it,
    // hence volatile.
    private static volatile Headers received;

    @Autowired
    private WebTestClient client;

    // This runs before the context starts, so the backend is started here to know its port for the
    // route; port 0 lets the system pick a free one.
    @DynamicPropertySource
    static void route(DynamicPropertyRegistry registry) throws IOException {
        backend = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        backend.createContext("/", exchange -> {
            received = exchange.getRequestHeaders();
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        backend.start();
        registry.add("spring.cloud.gateway.routes[0].uri", () -> "http://localhost:" + backend.getAddress().getPort());
        registry.add("spring.cloud.gateway.routes[0].predicates[0]", () -> "Path=/**");
    }

    @AfterAll
    static void stopBackend() {
        backend.stop(0);
    }

    @Test
    void routedRequestCarriesTrace() {
        client.get().uri("/backend").exchange().expectStatus().isOk();
        assertTrue(received.getFirst("linkLogTraceid").matches("\\d+"));
        assertEquals("0.1", received.getFirst("linkLogSpanid"));
        assertEquals("linklog-gateway", received.getFirst("linkLogPreApp"));

        client.get().uri("/backend").header("linkLogTraceid", "gw-trace").header("linkLogSpanid", "0.3").exchange().expectStatus().isOk();
        assertEquals("gw-trace", received.getFirst("linkLogTraceid"));
        // The incoming span 0.3 gets its first child 0.3.1.
        assertEquals("0.3.1", received.getFirst("linkLogSpanid"));
        // Exactly one trace header value means the incoming header was replaced, not duplicated.
        assertEquals(1, received.get("linkLogTraceid").size());
    }
}
