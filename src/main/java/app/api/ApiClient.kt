/*
 * Builds one shared Retrofit ApiService over an OkHttp client whose first interceptor rewrites
 * every outgoing request. It appends common device and locale parameters plus a signature to the
 * query, sets JSON and session headers, and replaces any body with an encrypted form. On the way
 * back, 403 and 406 codes are reported to TokenObservable, and the response itself passes through
 * unchanged. Construction builds the OkHttp client, and initService must run before service is
 * read.
 */
package app.api

import android.content.pm.ApplicationInfo
import android.os.Build
import com.app.lib.common.Houdini
import com.squareup.moshi.Moshi
import com.t.p.XApplication
import com.t.p.helper.AppPreferences
import com.t.p.models.observable.TokenObservable
import json.AdapterFactory
import logging.Logger
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

class ApiClient {
    /**
     * Assigned only by initService; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: ApiService
    /**
     * In milliseconds, so 30 s for each of connect, read and write, and also as the cap on the
     * whole call.
     */
    private val TIMEOUT = 30000L
    /**
     * Declared before the init block because Kotlin runs property initializers and init blocks in
     * order. Placed after it, this would still be null when the builder adds it.
     */
    private val unAuthorizationInterceptor: Interceptor = Interceptor { chain -> intercept(chain) }
    private val HTTP_INTERCEPTOR_FORBIDDEN_403 = 403
    private val HTTP_SUBSCRIBE_EXPIRE_406 = 406
    // The Java system property vpn.api.baseUrl (e.g. "http://127.0.0.1:8089/") points the client
    // at another server; without it the given URL is used.
    private val BASE_URL: String = System.getProperty("vpn.api.baseUrl") ?: "https://api.service.example/"
    private val okHttpClient: OkHttpClient

    companion object {
        /**
         * Names the JVM getter instance() so that it does not clash with the explicit
         * getInstance() below, which would otherwise have the same signature.
         */
        @get:JvmName("instance")
        val instance: ApiClient by lazy { SingletonHolder.getInstance() }

        fun getInstance(): ApiClient = instance

        private val moshi: Moshi = Moshi.Builder().add(AdapterFactory()).build()

        fun getMoshi(): Moshi {
            return moshi
        }
    }

    private object SingletonHolder {
        private val holder = ApiClient()
        fun getInstance(): ApiClient {
            return holder
        }
    }

    /**
     * Each call builds a new Retrofit proxy and replaces service, reusing the same OkHttp client
     * and Moshi instance.
     */
    fun initService() {
        service = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(MoshiConverterFactory.create(getMoshi()))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
            .create(ApiService::class.java)
    }

    init {

        val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Logger.tag("OkHttp").warn(message)
            }
        })
        // Headers and bodies (session id, signature, device id) are logged only by a debuggable
        // build.
        logging.level = if (XApplication.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
        // Interceptors run in the order they are added, so the logger sees the request after
        // intercept has signed and encrypted it.
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(unAuthorizationInterceptor)
            .addInterceptor(logging)
            .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .callTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .build()

    }

    @Throws(IOException::class)
    private fun intercept(chain: Interceptor.Chain): Response {
        // One timestamp feeds both the signed parameters and the body encryption, so the two agree
        // for each request.
        val timestamp = System.currentTimeMillis()
        Logger.tag("OkHttp").info("authorizationInterceptor: $timestamp")
        val params = buildCommonParams(timestamp)
        // Only when the caller's URL already names vpnType or nodeType is that key signed, and its
        // value comes from VpnApi rather than from the URL.
        if (chain.request().url.queryParameterNames.contains("vpnType")
        ) {
            params["vpnType"] = VpnApi.getVpnType().toString()
        }
        if (chain.request().url.queryParameterNames.contains("nodeType")
        ) {
            params["nodeType"] = VpnApi.getNodeType().toString()
        }
        // sign receives only the map built here, not the caller's own query parameters or body.
        val sign: String = Houdini.getInstance().sign(params)
        var newRequest: Request =
            chain.request().newBuilder().run {
                val httpUrl = chain.request().url.newBuilder().apply {
                    params.forEach { (key, value) ->
                        addQueryParameter(key, value)
                    }
                    addQueryParameter("sign", sign)
                }.build()
                url(httpUrl)
                removeHeader("vpnType")
                // addHeader appends. For requests with a body, encryptBody later calls header,
                // which replaces this value.
                addHeader(
                    "Content-Type",
                    "application/json"
                )
                val sessionId: String? = AppPreferences.getInstance().sessionId
                if (sessionId != null) {
                    addHeader("clientSid", sessionId)
                }
                build()
            }
        newRequest = encryptBody(newRequest, timestamp)

        val response = chain.proceed(newRequest)
        Logger.tag("OkHttp").debug("response.code:${response.code}")
        //token过期
        when (response.code) {
            // Both cases only change the token status, and the response is still returned to the
            // caller. Other codes trigger nothing.
            HTTP_INTERCEPTOR_FORBIDDEN_403 -> {
                TokenObservable.getInstances()
                    .setTokenStatus(TokenObservable.TokenStatus.TOKEN_EXPIRE)
            }
            HTTP_SUBSCRIBE_EXPIRE_406 -> {
                TokenObservable.getInstances()
                    .setTokenStatus(TokenObservable.TokenStatus.SUBSCRIBE_EXPIRE)
            }
        }
        return response
    }

    /**
     * Builds a new map on each call, so intercept can add keys freely. With Locale en_US, r is
     * "US" and l is "en".
     */
    fun buildCommonParams(timeMillis: Long): MutableMap<String, String> {
        return mutableMapOf(
            "version_name" to "1.1.0",
            "version_code" to "2022052300",
            "r" to Locale.getDefault().country,
            "l" to Locale.getDefault().language,
            "d" to Build.MODEL,
            "timestamp" to timeMillis.toString(),
            "pkg" to XApplication.instance.packageName,
            "client_info" to XApplication.instance.deviceUuidValue
        )
    }

    /**
     * Body-less requests such as GETs are returned untouched. Otherwise the whole body is read as
     * UTF-8 text, encrypted with the timestamp and sent as application/json.
     */
    private fun encryptBody(request: Request, timestamp: Long): Request {
        // 获取原始请求体
        val oldBody = request.body ?: return request

        // 获取原来的内容
        val buffer = Buffer()
        oldBody.writeTo(buffer)
        val content = buffer.readUtf8()

        // 加密操作
        val encryptData = Houdini.getInstance().encrypt(
            timestamp,
            content
        )
        // 构建新的 RequestBody
        val newBody = encryptData.toRequestBody("application/json".toMediaType())

        // 返回新的 Request
        return request.newBuilder().run {
            header("Content-Type", "application/json")
            header("Content-Length", encryptData.length.toString())
            method(request.method, newBody)
            build()
        }
    }
}
