/*
 * Sets up Glide for the whole app. applyOptions sizes a least-recently-used memory cache and a 200
 * MB disk cache in the app's internal cache directory. registerComponents sends network URL loads
 * through an OkHttp client that uses the NetSource timeouts. Manifest scanning is switched off, so
 * this annotated module is the only configuration source.
 */
package sen.yuan.magic.magic_core.app_module

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule

import java.io.InputStream
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import sen.yuan.magic.magic_core.source.net.NetSource

@GlideModule
class MyGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val defaultMemoryCacheSize: Long
        // 内存缓存大小为计算值的1.6倍
        val memoryCalculator = MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2f)
                .build()
        // Worked example: if the calculator gives 20 MB for two screens, the cache gets 32 MB;
        // toLong drops any fraction of a byte.
        defaultMemoryCacheSize = (memoryCalculator.memoryCacheSize * 1.6).toLong()

        // Once the total size goes over the limit, the cache evicts the least recently used
        // resources.
        builder.setMemoryCache(LruResourceCache(defaultMemoryCacheSize))
        // Set internal disk cache.200M
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "cacheFolderName", 1024 * 1024 * 200))//200M
    }


    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // 使用 OkHttp 加载网络图片
        val client = OkHttpClient.Builder()
                .connectTimeout(NetSource.HTTP_CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(NetSource.HTTP_WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(NetSource.HTTP_READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .build()
        // Using replace instead of append means every GlideUrl-to-InputStream load goes through
        // this client and its timeouts, not through Glide's default URL loader.
        registry.replace(GlideUrl::class.java, InputStream::class.java,
                OkHttpUrlLoader.Factory(client))
    }

    /**
     * Returning false stops Glide from scanning AndroidManifest.xml for older GlideModule entries.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
