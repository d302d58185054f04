/*
 * Checks both ways linklog starts without Spring Boot. The first test runs an embedded Tomcat with
 * two initializers: the application's, which creates a root context and a DispatcherServlet with
 * an MVC child context, and LinkLogServletContainerInitializer. A request carrying trace headers
 * must reach the controller with those values in LinkLogContext. The second test refreshes a plain
 * annotation context holding a LinkLogInit bean and expects exactly one MVC interceptor bean and
 * one LinkLogApollo bean.
 */
package cn.com.ry.framework.linklog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.com.ry.framework.linklog.configcenter.apollo.LinkLogApollo;
import cn.com.ry.framework.linklog.context.LinkLogContext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletContainerInitializer;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.handler.MappedInterceptor;

/**
 * 不经Spring Boot的两种启动: servlet容器的ServletContainerInitializer与spring容器中的LinkLogInit bean
 */
class LinkLogStartsTest {

    @Configuration
    @EnableWebMvc
    @RestController
    static class MvcConfig {
        @GetMapping("/trace")
        public String trace() {
            // Returns "traceId,spanId" as held on the request thread, so the body shows what the
            // interceptor stored.
            return LinkLogContext.getTraceId() + "," + LinkLogContext.getSpanId();
        }
    }

    @Test
    void servletContainerStartTracesDispatcherServletRequests() throws Exception {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        // Port 0 lets the connector pick a free port, which is read back when the URL is built.
        tomcat.setPort(0);
        Context context = tomcat.addContext("", null);
        // 应用自身的web.xml部分: 根容器的ContextLoaderListener与DispatcherServlet
        ServletContainerInitializer application = (classes, servletContext) -> {
            // ContextLoaderListener creates the root context, and the DispatcherServlet context
            // below becomes its child.
            servletContext.addListener(new ContextLoaderListener(new AnnotationConfigWebApplicationContext()));
            AnnotationConfigWebApplicationContext mvc = new AnnotationConfigWebApplicationContext();
            mvc.register(MvcConfig.class);
            servletContext.addServlet("dispatcher", new DispatcherServlet(mvc)).addMapping("/");
        };
        context.addServletContainerInitializer(application, null);
        context.addServletContainerInitializer(new LinkLogServletContainerInitializer(), null);
        // Creates the default connector so that start opens a port.
        tomcat.getConnector();
        tomcat.start();
        try {
            URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/trace");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("linkLogTraceid", "servlet-trace");
            // A non-empty spanId is kept as sent, so the expected body is "servlet-trace,0.2".
            connection.setRequestProperty("linkLogSpanid", "0.2");
            try (InputStream body = connection.getInputStream()) {
                assertEquals("servlet-trace,0.2", StreamUtils.copyToString(body, StandardCharsets.UTF_8));
            }
        } finally {
            // Stopped in finally so that a failed assertion still releases the server.
            tomcat.stop();
            tomcat.destroy();
        }
    }

    @Configuration
    static class PlainConfig {
        @Bean
        public LinkLogInit linkLogInit() {
            return new LinkLogInit();
        }
    }

    @Test
    void linkLogInitBeanLoadsPlugins() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(PlainConfig.class)) {
            // Exactly one of each, so a duplicate registration would fail the test.
            assertEquals(1, context.getBeansOfType(MappedInterceptor.class).size());
            assertEquals(1, context.getBeansOfType(LinkLogApollo.class).size());
        }
    }
}
