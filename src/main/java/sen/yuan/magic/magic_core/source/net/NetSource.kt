/*
 * Builds, on first access, the single OkHttp client and Retrofit instance from which API
 * interfaces are created. The init block puts a header interceptor, a logging interceptor and a
 * disk response cache into the client, then hands that client to Retrofit along with the base URL,
 * a Gson converter and an RxJava call adapter. The token and device id are read from delegated
 * properties, and init(apis) turns an interface into a callable implementation.
 */
package sen.yuan.magic.magic_core.source.net

import android.util.Log
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.CustomGsonConverterFactory
import sen.yuan.magic.magic_core.MagicDelegates
import sen.yuan.magic.magic_core.commonX

/**
 * 网络大工厂
 *
 *
 * 获取 token  : Authorization
 * 获取 推送服务 Id : X-Device-Id
 */
object NetSource {
    /**
     * Read once when the object initializes; the "api.host" system property overrides the default.
     */
    val API_HOST_URL: String = System.getProperty("api.host", "https://app-host.example/") // base URL, must end with "/"

    /**
     * Whether url, resolved against API_HOST_URL as Retrofit resolves it, lies under API_HOST_URL: the only place
     * the token that every request carries may go.
     */
    fun onApiHost(url: String): Boolean =
            HttpUrl.get(API_HOST_URL).let { base -> base.resolve(url)?.toString()?.startsWith(base.toString()) == true }
    val API_PARTNER: String = "demo_partner"//接口渠道名称
    val RESPONSE_CACHE_FILE: String = "reponse_cache"//okhttp应答缓存
    val RESPONSE_CACHE_SIZE: Int = 30 * 1024 * 1024//okhttp应答缓存大小 30MB
    val HTTP_CONNECT_TIMEOUT: Int = 60
    val HTTP_READ_TIMEOUT: Int = 60
    val HTTP_WRITE_TIMEOUT: Int = 60

    /**
     * The header interceptor reads token and registrationID on each request, so a new value
     * applies to the next call without rebuilding the client.
     */
    var token: String by MagicDelegates.preference("")
    var registrationID: String by MagicDelegates.preference("test")//推送服务Id

    val okHttpClient: OkHttpClient

    val restAdapter: Retrofit

    /**
     * okHttpClient must be assigned before restAdapter, which takes it as its client;
     * commonX.baseApp must be ready before NetSource is first touched.
     */
    init {
        //网络应答缓存目录
        val responseCacheDir = File(commonX.baseApp.cacheDir, RESPONSE_CACHE_FILE)

        //logcat日志
        val loggingInterceptor = HttpLoggingInterceptor {
            Log.e("http_resopnse", "resopnse = $it")
        }.apply {
            // BASIC logs only request and response lines, so headers such as Authorization and
            // bodies are not printed.
            level = HttpLoggingInterceptor.Level.BASIC
        }

        /*头部参数*/
        val headerRequest = Interceptor {

            // header() replaces any header of the same name already on the request rather than
            // adding a second one.
            val request = it.request().newBuilder()
                    .header("Authorization", "Bearer $token")//获取 token
                    .header("X-Device-Id", registrationID)//获取 推送服务 Id
                    .header("X-App-Version", commonX.packageInfo.versionName)//版本信息
                    .header("X-App-Os", "android")
                    .header("X-App-Partner", API_PARTNER)
                    .header("User-Agent", "${System.getProperty("http.agent")} AgentX/${commonX.packageInfo.versionName}")
                    .build()

            it.proceed(request)
        }

        // Application interceptors run in the order added, so the logging interceptor sees the
        // request after the headers are set; the cache stores up to 30 MB under
        // cacheDir/reponse_cache.
        okHttpClient = RetrofitUrlManager.getInstance()
                .with(OkHttpClient.Builder()
                        .addInterceptor(headerRequest)
                        .addInterceptor(loggingInterceptor)//http打印日志
                        .cache(Cache(responseCacheDir, RESPONSE_CACHE_SIZE.toLong()))//okhttp自带应答缓存
                        .connectTimeout(HTTP_CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)//连接超时
                        .readTimeout(HTTP_READ_TIMEOUT.toLong(), TimeUnit.SECONDS)//读取超时
                        .writeTimeout(HTTP_WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS))//写入超时
                .build()

        // Lenient Gson accepts slightly malformed JSON, and the RxJava adapter lets interface
        // methods return Observables.
        restAdapter = Retrofit.Builder()
                .baseUrl(API_HOST_URL)
                .addConverterFactory(CustomGsonConverterFactory.create(GsonBuilder().setLenient().create()))//json解析
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .build()
    }

    /**
     * Unrelated to the object's init block; each call asks Retrofit for an implementation of the
     * given interface, e.g. NetSource.init(SomeApi::class.java).
     */
    fun <T> init(apis: Class<T>): T {
        return restAdapter.create(apis)
    }
}
