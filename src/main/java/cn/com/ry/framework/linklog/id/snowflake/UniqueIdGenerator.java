/*
 * Builds 64-bit ids from elapsed milliseconds, a per-process worker number and a per-millisecond
 * sequence. The synchronized method guards the shared static state.
 */
package cn.com.ry.framework.linklog.id.snowflake;

import java.lang.management.ManagementFactory;

/**
 * @Description: 雪花算法id生成器: 41位时间戳 + 10位机器号 + 12位序列号
 */
public class UniqueIdGenerator {

    // 起始时间 2020-01-01
    private static final long EPOCH = 1577836800000L;

    /**
     * The mask keeps the low 10 bits of the runtime name's hash, giving a value from 0 to 1023.
     */
    private static final long WORKER_ID = ManagementFactory.getRuntimeMXBean().getName().hashCode() & 0x3FF;

    private static long lastTimestamp = -1L;

    private static long sequence = 0L;

    /**
     * 生成进程内唯一且递增的id,以十进制字符串返回
     */
    public static synchronized String generateStringId() {
        long timestamp = System.currentTimeMillis();
        // 时钟回拨时沿用上次的时间戳
        if (timestamp < lastTimestamp) {
            timestamp = lastTimestamp;
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & 0xFFF;
            // 同一毫秒内序列号用尽,借用下一毫秒
            if (sequence == 0) {
                timestamp = ++lastTimestamp;
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // Example: one millisecond after EPOCH, with worker 0 and sequence 0, the id is 1 << 22 =
        // 4194304.
        return String.valueOf(((timestamp - EPOCH) << 22) | (WORKER_ID << 12) | sequence);
    }
}
