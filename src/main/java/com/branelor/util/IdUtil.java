package com.branelor.util;

import java.util.concurrent.atomic.AtomicInteger;

public class IdUtil {
    // 0 and 1 are the fixed notification ids.
    private static final AtomicInteger lastId = new AtomicInteger(1);

    /**
     * The first call returns 2; the atomic increment never gives two callers the same id.
     */
    public static int nextId() {
        return lastId.incrementAndGet();
    }
}
