package com.mivaro.phonesecurity.firewall;

/**
 * A cached value that knows whether it is still valid.
 */
public interface CacheEntry {

    /**
     * @return The value that the {@code CacheEntry} represents
     */
    public Object getValue();

    /**
     * @return {@code true} if the {@code CacheEntry} is no longer valid and
     * should be discarded, {@code false} otherwise.
     */
    public boolean isExpired();
}
