/*
 * Configures Glide with a disk cache named houhou in the app's internal cache directory and an LRU
 * memory cache, both capped at the same size.
 */
package com.selridor.restart916.houhou.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class CustomGlideModule implements GlideModule {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, applied to both caches.
     */
    private final int cacheSizeBytes = 100 * 1024 * 1024; //100MB

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "houhou", cacheSizeBytes))
        .setMemoryCache(new LruResourceCache(cacheSizeBytes));
    }

    /**
     * Adds no components, so Glide keeps its defaults.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
