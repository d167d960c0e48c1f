/*
 * Builds one local memory cache for the taxc write-off region on first use and keeps it in a
 * static field. Each later call returns that same instance.
 */
package kd.mpscmm.mscommon.writeoff.ext.taxc;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;

public class LocalMemoryCacheHelper {
    /**
     * 5 * 60 gives 300 seconds, the value passed to setTimeout.
     */
    private static final int TIMEOUT_SECONDS = 5 * 60;
    private static final int MAX_ITEM_SIZE = 50000;
    private static LocalMemoryCache localMemoryCache = null;

    public static LocalMemoryCache getLocalCache() {
        if(localMemoryCache == null) {
            CacheConfigInfo localConfig = new CacheConfigInfo();
			/*
			 * 设置本地缓存的缓存时间及最大缓存数据项
			 */
            localConfig.setTimeout(TIMEOUT_SECONDS);
            localConfig.setMaxItemSize(MAX_ITEM_SIZE);
            localMemoryCache = CacheFactory.getCommonCacheFactory()
                    .$getOrCreateLocalMemoryCache("taxc_writeoff_region", "taxc_writeoff",localConfig);

        }
        return localMemoryCache;
    }
}
