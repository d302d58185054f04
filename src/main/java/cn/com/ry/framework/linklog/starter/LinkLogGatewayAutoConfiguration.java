/*
 * Registers a LinkLogGatewayFilter bean only when Spring Cloud Gateway's GlobalFilter class is on
 * the classpath. The condition names the class as a string, so this configuration loads safely
 * when the gateway is absent.
 */
package cn.com.ry.framework.linklog.starter;

import cn.com.ry.framework.linklog.gateway.filter.LinkLogGatewayFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: gateway插件
 */
@Configuration
@ConditionalOnClass(name = "org.springframework.cloud.gateway.filter.GlobalFilter")
public class LinkLogGatewayAutoConfiguration {

    @Bean
    public LinkLogGatewayFilter linkLogGatewayFilter() {
        return new LinkLogGatewayFilter();
    }

}
