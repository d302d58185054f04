/*
 * Default LinkLogIdGenerator; each trace id is the string returned by
 * UniqueIdGenerator.generateStringId.
 */
package cn.com.ry.framework.linklog.id;

import cn.com.ry.framework.linklog.id.snowflake.UniqueIdGenerator;

/**
 * @Description: 默认id生成器
 */
public class LinkLogDefaultIdGenerator implements LinkLogIdGenerator {
    @Override
    public String generateTraceId() {
        return UniqueIdGenerator.generateStringId();
    }
}
