/*
 * Declares only a class-level logger; it has no methods.
 */
package cn.com.ry.framework.linklog.resttemplate.aop;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestTemplateAspect {

    private static final Logger logger = LoggerFactory.getLogger(RestTemplateAspect.class);

}
