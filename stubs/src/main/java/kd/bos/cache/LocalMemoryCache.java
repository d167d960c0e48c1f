// Stand-in for the platform's LocalMemoryCache: hands on to Caffeine, with the config's timeout after
// write and its bound on items.
package kd.bos.cache;

import java.time.Duration;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

public class LocalMemoryCache {

    private final Cache<String, Object> cache;

    LocalMemoryCache(CacheConfigInfo config) {
        cache = Caffeine.newBuilder().expireAfterWrite(Duration.ofSeconds(config.getTimeout()))
                .maximumSize(config.getMaxItemSize()).build();
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }

    public Object get(String key) {
        return cache.getIfPresent(key);
    }
}
