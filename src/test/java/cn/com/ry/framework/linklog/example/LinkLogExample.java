/*
 * Runs a Spring Boot app on a random port with two endpoints. /first reports the thread's traceId
 * and spanId and calls /second through a RestTemplate carrying LinkLogRestTemplateFilter. /second
 * echoes the five linkLog headers it received. main calls /first once with a linkLogTraceid header
 * and once without, prints both results, then closes the context.
 */
package cn.com.ry.framework.linklog.example;

import cn.com.ry.framework.linklog.context.LinkLogContext;
import cn.com.ry.framework.linklog.resttemplate.filter.LinkLogRestTemplateFilter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * 示例: /first 经RestTemplate和LinkLogRestTemplateFilter调用 /second。
 * main方法分别发送带linkLogTraceid头和不带的请求,打印 /second 收到的内容后退出。
 */
@SpringBootApplication
@RestController
public class LinkLogExample {

    private static final Logger logger = LoggerFactory.getLogger(LinkLogExample.class);

    /**
     * A separate RestTemplate whose filter adds the linkLog headers to the calls made from /first.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    private final Environment environment;

    public LinkLogExample(Environment environment) {
        this.environment = environment;
        // 注册linklog的RestTemplate拦截器
        restTemplate.getInterceptors().add(new LinkLogRestTemplateFilter());
    }

    @GetMapping("/first")
    public Map<String, Object> first() {
        logger.info("[linkLog]first收到请求");
        Map<String, Object> result = new LinkedHashMap<>();
        // Null unless something set a label for this request thread.
        result.put("traceId", LinkLogContext.getTraceId());
        result.put("spanId", LinkLogContext.getSpanId());
        // Made on the request thread, so the filter can read the trace that the thread holds.
        result.put("second", restTemplate.getForObject(url(environment, "/second"), Map.class));
        return result;
    }

    /**
     * 返回收到的linkLog请求头
     */
    @GetMapping("/second")
    public Map<String, String> second(@RequestHeader HttpHeaders headers) {
        logger.info("[linkLog]second收到请求");
        Map<String, String> received = new LinkedHashMap<>();
        // The header names that the outgoing filters send; absent ones map to null.
        for (String name : new String[] { "linkLogTraceid", "linkLogSpanid", "linkLogPreApp", "linkLogPreHost", "linkLogPreIp" }) {
            received.put(name, headers.getFirst(name));
        }
        return received;
    }

    private static String url(Environment environment, String path) {
        // Spring Boot publishes the port it actually bound in local.server.port, which is needed
        // because the app starts on port 0.
        return "http://localhost:" + environment.getProperty("local.server.port") + path;
    }

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(LinkLogExample.class, "--server.port=0");
        RestTemplate client = new RestTemplate();
        String first = url(context.getEnvironment(), "/first");

        // 带linkLogTraceid头的请求
        client.getInterceptors().add((request, body, execution) -> {
            request.getHeaders().set("linkLogTraceid", "example-trace");
            return execution.execute(request, body);
        });
        System.out.println("with linkLogTraceid: " + client.getForObject(first, Map.class));

        // 不带链路头的请求
        System.out.println("without trace:       " + new RestTemplate().getForObject(first, Map.class));
        // Closing the context stops the embedded server so that main can end.
        context.close();
    }
}
