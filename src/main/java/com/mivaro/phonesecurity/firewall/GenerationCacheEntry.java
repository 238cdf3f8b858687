package com.mivaro.phonesecurity.firewall;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@code CacheEntry} which determines its validity based on an
 * externally-owned generation counter. If the counter has changed since
 * the entry's construction, the entry is expired.
 */
final class GenerationCacheEntry implements CacheEntry {

    public final Object value;

    /**
     * Shared with the owning cache rather than copied, so a change there reaches every entry.
     */
    private final AtomicInteger generation;
    private final int createdGeneration;

    /**
     * Construct a {@code GenerationCacheEntry}.
     *
     * @param value      The value that the {@code GenerationCacheEntry}
     *                   represents.
     * @param generation The outer generation counter.
     */
    public GenerationCacheEntry(Object value, AtomicInteger generation) {
        this.value = value;
        this.generation = generation;
        // Snapshot taken once; the entry stays valid only while the counter still holds this
        // value.
        createdGeneration = this.generation.get();
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final boolean isExpired() {
        // Any difference expires the entry, e.g. created at 0 with the counter now at 1.
        return createdGeneration != generation.get();
    }
}
