package com.solretec.common.service;

/**
 * Exposes the cache's disk store path and size, and clears it.
 */
public interface CacheService {
    /**
     * 获取硬盘存储路径
     *
     * @return 硬盘存储路径
     */
    String getDiskStorePath();

    /**
     * 获取存储空间大小
     *
     * @return 存储空间大小
     */
    int getCacheSize();

    /**
     * 清空缓存
     */
    void clear();
}
