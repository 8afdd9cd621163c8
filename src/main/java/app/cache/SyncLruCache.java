/*
 * Cache subclass that wraps the parent's contains and evictEldest calls in a lock held per
 * instance, so those two calls never overlap on one cache.
 */
package app.cache;

import app.base.BaseCache;

/**
 * 线程安全的缓存，对父类的两个操作加锁。
 */
public final class SyncLruCache extends BaseCache {
    /**
     * Monitor used only by the two overrides below.
     */
    public final Object lock = new Object();

    public SyncLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final boolean contains(Object key) {
        synchronized (lock) {
            return super.contains(key);
        }
    }

    @Override
    public final Object evictEldest() {
        synchronized (lock) {
            return super.evictEldest();
        }
    }
}
