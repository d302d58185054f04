/*
 * Declares only a class-level logger; it has no methods.
 */
package cn.com.ry.framework.linklog.httpclient.aop;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientBuilderAspect {

    private static final Logger logger = LoggerFactory.getLogger(HttpClientBuilderAspect.class);

}
