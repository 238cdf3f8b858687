package com.mivaro.phonesecurity.firewall;

import android.support.v4.util.LruCache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple key-value cache.<br>
 * Values from a previous generation are not returned.
 */
public final class ContactCheckCache {

    public static ContactCheckCache create() {
        // Holds at most 1000 entries, each counted as one; the least recently used entry is
        // dropped and then reads as unchecked.
        LruCache lruCache = new LruCache<Object, Object>(1000);

        return new ContactCheckCache(lruCache);
    }

    private LruCache cache;
    /**
     * Stamped into every entry at put time; any change to it expires all older entries at once.
     */
    private final AtomicInteger generation;

    /**
     * Construct a  {@code  ContactCheckCache}
     *
     * @param cache      The cache holding cached objects.
     */
    private ContactCheckCache(LruCache cache) {
        this.cache = cache;
        generation = new AtomicInteger(0);
    }

    /**
     * Get the value if it could be found in the cache and still in use,
     * otherwise return {@code null}.
     *
     * @param key A key
     */
    public final Object getValue(Object key) {
        final CacheEntry cacheEntry = (CacheEntry) cache.get(key);

        // Missing and expired entries both read as null.
        if (cacheEntry == null || cacheEntry.isExpired()) return null;

        return cacheEntry.getValue();
    }

    /**
     * Cache the result.
     *
     * @param key   A key
     * @param value A value
     */
    public final void putValue(Object key, Object value) {
        cache.put(key, new GenerationCacheEntry(value, generation));
    }

    /**
     * Remove all cached entries.
     */
    public final void clear() {
        // After this, every id reads as null until it is put again.
        cache.evictAll();
    }
}
