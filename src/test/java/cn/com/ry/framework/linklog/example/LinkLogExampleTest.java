/*
 * Spring Boot integration tests check that a request to /first runs under the incoming trace id,
 * or a newly started one, with span 0. They also check that the onward call to /second gets the
 * same trace id, the child span 0.1, this app's name and the host IP. The /first response echoes
 * what /second received under the "second" key. After each test the test thread's trace context
 * and MDC must be empty, so a request has to clear its context before returning.
 */
package cn.com.ry.framework.linklog.example;

import static org.hamcrest.Matchers.matchesPattern;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.fegin.filter.LinkLogFeignFilter;
import cn.com.ry.framework.linklog.util.HostInfo;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Spring Boot web应用: /first 在MockMvc的线程上执行,/second 经真实端口调用
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class LinkLogExampleTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ApplicationContext context;

    /**
     * MockMvc runs /first on the test thread, so any trace id or MDC entry left after a request
     * would still be visible here.
     */
    @AfterEach
    void threadIsClean() {
        assertNull(LinkLogContext.getTraceId());
        assertNull(MDC.get("linkLogTraceid"));
        assertNull(MDC.get("linkLogSpanid"));
    }

    @Test
    void requestRunsUnderIncomingTraceAndHandsItOn() throws Exception {
        mockMvc.perform(get("/first").header("linkLogTraceid", "web-trace"))
                .andExpect(jsonPath("$.traceId").value("web-trace"))
                .andExpect(jsonPath("$.spanId").value("0"))
                .andExpect(jsonPath("$.second.linkLogTraceid").value("web-trace"))
                .andExpect(jsonPath("$.second.linkLogSpanid").value("0.1"))
                .andExpect(jsonPath("$.second.linkLogPreApp").value("linklog-example"))
                .andExpect(jsonPath("$.second.linkLogPreIp").value(HostInfo.getIp()));
    }

    @Test
    void requestWithoutTraceStartsOne() throws Exception {
        // Without a linkLogTraceid header a new trace id is started, and the pattern requires it
        // to be digits only.
        String body = mockMvc.perform(get("/first"))
                .andExpect(jsonPath("$.traceId").value(matchesPattern("\\d+")))
                .andExpect(jsonPath("$.spanId").value("0"))
                .andExpect(jsonPath("$.second.linkLogSpanid").value("0.1"))
                .andReturn().getResponse().getContentAsString();
        // The cast fixes the generic type of JsonPath.read so both sides compare as strings, and
        // the generated id must reach /second unchanged.
        assertEquals((String) JsonPath.read(body, "$.traceId"), JsonPath.read(body, "$.second.linkLogTraceid"));
    }

    @Test
    void feignFilterIsAutoConfigured() {
        // getBean throws when no such bean exists, which fails the test.
        context.getBean(LinkLogFeignFilter.class);
    }
}
