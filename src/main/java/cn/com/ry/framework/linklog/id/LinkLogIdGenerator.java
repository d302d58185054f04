/*
 * Contract for supplying trace id strings; implementations choose the format.
 */
package cn.com.ry.framework.linklog.id;

/**
 * @Description: id生成器
 */
public interface LinkLogIdGenerator {
    String generateTraceId();
}
