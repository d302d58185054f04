/*
 * Registers LinkLogFeignFilter as a Spring bean only when Feign's RequestInterceptor class is on
 * the classpath. The condition is checked by class name, so this class loads even without Feign.
 */
package cn.com.ry.framework.linklog.starter;

import cn.com.ry.framework.linklog.fegin.filter.LinkLogFeignFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: feign
 */
@Configuration
@ConditionalOnClass(name = "feign.RequestInterceptor")
public class LinkLogFeignAutoConfiguration {

    @Bean
    public LinkLogFeignFilter linkLogFeignFilter() {
        return new LinkLogFeignFilter();
    }

}
