/*
 * Makes LinkLogApollo a singleton bean of the given Spring context, so that Apollo's annotation
 * processing can register its change listeners. An active context gets the bean at once through
 * createBean. An inactive one gets a bean factory post-processor that registers a bean definition,
 * which the refresh then instantiates. Both paths check the shared name first, so repeated calls
 * leave one bean.
 */
package cn.com.ry.framework.linklog.configcenter.apollo.common;

import cn.com.ry.framework.linklog.configcenter.apollo.LinkLogApollo;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * @Description: 加载apollo插件,使LinkLogApollo成为容器的bean,由apollo注解处理注册其变更监听
 */
public class LinkLogApolloPluginCommon {

    /**
     * Shared by both paths so that each duplicate check sees a registration made by the other
     * path.
     */
    private static final String BEAN_NAME = "linkLogApollo";

    public static void setLinkLogApolloPlugin(AbstractApplicationContext applicationContext) {
        if (applicationContext.isActive()) {
            // 容器刷新中或已刷新: 经后置处理器创建bean
            ConfigurableListableBeanFactory beanFactory = applicationContext.getBeanFactory();
            if (!beanFactory.containsBean(BEAN_NAME)) {
                beanFactory.registerSingleton(BEAN_NAME, beanFactory.createBean(LinkLogApollo.class));
            }
        } else {
            // 容器尚未刷新: 注册bean定义,刷新时创建
            applicationContext.addBeanFactoryPostProcessor(beanFactory -> {
                if (!beanFactory.containsBeanDefinition(BEAN_NAME)) {
                    ((BeanDefinitionRegistry) beanFactory).registerBeanDefinition(BEAN_NAME, new RootBeanDefinition(LinkLogApollo.class));
                }
            });
        }
    }
}
