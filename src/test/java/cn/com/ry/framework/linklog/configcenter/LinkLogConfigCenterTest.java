/*
 * Checks runtime logger level changes from the config centres, and the level rules. The Apollo
 * test starts an embedded Apollo server and a context with Apollo annotations and a LinkLogInit
 * bean, then edits the linklog.properties namespace and waits for the logger to follow. The
 * disconf test initialises the disconf auto-configuration and feeds a written file to the pipeline
 * that disconf's store holds. The last test calls LinkLogSystem directly with mixed-case, unknown
 * and root names.
 */
package cn.com.ry.framework.linklog.configcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.com.ry.framework.linklog.LinkLogInit;
import cn.com.ry.framework.linklog.configcenter.disconf.LinkLogDisconfAutoConfiguration;
import cn.com.ry.framework.linklog.logging.LinkLogSystem;
import cn.com.ry.framework.linklog.util.SystemAdapterUtil;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import com.baidu.disconf.client.store.inner.DisconfCenterStore;
import com.ctrip.framework.apollo.mockserver.EmbeddedApollo;
import com.ctrip.framework.apollo.spring.annotation.EnableApolloConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.GenericApplicationContext;

/**
 * 由apollo、disconf的linklog.properties(key为logger名,value为级别)运行时修改日志级别
 */
class LinkLogConfigCenterTest {

    @Configuration
    @EnableApolloConfig
    static class ApolloApplication {
        @Bean
        public LinkLogInit linkLogInit() {
            return new LinkLogInit();
        }
    }

    @Test
    void apolloKeyChangesLevel() throws Throwable {
        // Read by the Apollo client: the application id and a local cache directory under target.
        System.setProperty("app.id", "linklog-test");
        System.setProperty("apollo.cache-dir", "target/apollo-cache");
        Logger logger = (Logger) LoggerFactory.getLogger("linklog.apollo");
        EmbeddedApollo apollo = new EmbeddedApollo();
        // EmbeddedApollo是JUnit 4的rule,在其前后处理中运行
        apollo.apply(new Statement() {
            @Override
            public void evaluate() throws Exception {
                try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ApolloApplication.class)) {
                    apollo.addOrModifyProperty("linklog.properties", "linklog.apollo", "debug");
                    // Polled because Apollo delivers the change to its listeners asynchronously.
                    await(() -> logger.getLevel() == Level.DEBUG);
                    // 删除key后恢复继承上级
                    apollo.deleteProperty("linklog.properties", "linklog.apollo");
                    await(() -> logger.getLevel() == null);
                }
            }
        }, Description.EMPTY).evaluate();
    }

    @Test
    void disconfFileSetsLevels(@TempDir Path dir) throws Exception {
        // initialize must leave a pipeline in DisconfCenterStore, which the call below uses.
        new LinkLogDisconfAutoConfiguration().initialize(new GenericApplicationContext());
        Path file = dir.resolve("linklog.properties");
        // Level names work in either case: "error" and "TRACE" both parse.
        Files.write(file, "linklog.disconf.a=error\nlinklog.disconf.b=TRACE\n".getBytes(StandardCharsets.UTF_8));

        // disconf下载文件后调用其持有的pipeline
        DisconfCenterStore.getInstance().getiDisconfUpdatePipeline().reloadDisconfFile("linklog.properties", file.toString());
        assertEquals(Level.ERROR, ((Logger) LoggerFactory.getLogger("linklog.disconf.a")).getLevel());
        assertEquals(Level.TRACE, ((Logger) LoggerFactory.getLogger("linklog.disconf.b")).getLevel());
    }

    @Test
    void levelNamesRootAndUnknownLevels() {
        // Precedes the setLevel calls, which act only once logback has been recorded in
        // LinkLogTypeUtil.
        SystemAdapterUtil.checkSystemType();
        Logger root = (Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        Logger logger = (Logger) LoggerFactory.getLogger("linklog.rules");

        LinkLogSystem.setLevel("linklog.rules", "WaRn");
        assertEquals(Level.WARN, logger.getLevel());
        // An unknown name clears the level instead of keeping WARN.
        LinkLogSystem.setLevel("linklog.rules", "verbose");
        assertNull(logger.getLevel());

        LinkLogSystem.setLevel("root", "error");
        assertEquals(Level.ERROR, root.getLevel());
        // Restores a normal root level so that later tests log as usual.
        LinkLogSystem.setLevel("root", "info");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 150 waits of 100 ms, about 15 seconds, ending early once the condition holds.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checked once more so that a timeout fails with an assertion.
        assertEquals(true, condition.getAsBoolean());
    }
}
