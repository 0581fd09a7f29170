/*
 * Both getters pass the URL through localUrl, then reuse the cached Retrofit unless its base URL
 * differs, in which case a new one replaces it; so a change to api.host takes effect at the next
 * getter call.
 */
package com.example.asabri_cli.api_model

import android.os.Handler
import android.os.Looper
import okhttp3.HttpUrl
import retrofit2.Retrofit

/**
 * Keeps one Retrofit for the app's server and one for the biometric service. Callbacks are handed
 * to the main looper, so they may touch the views.
 */
object RetrofitClient {
    private var retrofit: Retrofit? = null
    private var retrofit_BIOID: Retrofit? = null

    fun getClient(url: String): Retrofit? {
        val baseUrl = localUrl(url)
        // Each field keeps its own base URL, so alternating the two services rebuilds neither as
        // long as their URLs stay the same.
        if (retrofit?.baseUrl()?.toString() != baseUrl) retrofit = build(baseUrl)
        return retrofit
    }

    fun getClient_BIOID(url: String): Retrofit? {
        val baseUrl = localUrl(url)
        if (retrofit_BIOID?.baseUrl()?.toString() != baseUrl) retrofit_BIOID = build(baseUrl)
        return retrofit_BIOID
    }

    private fun build(baseUrl: String): Retrofit {
        val mainHandler = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .callbackExecutor { mainHandler.post(it) }
            .build()
    }

    /**
     * The system property api.host (e.g. http://127.0.0.1:8080) points a run or a test at a local
     * server: it takes the scheme, host and port, and the base URL keeps its path.
     */
    private fun localUrl(url: String): String {
        // With no property the URL is returned unchanged; a property that HttpUrl cannot parse
        // throws IllegalArgumentException.
        val host = HttpUrl.get(System.getProperty("api.host") ?: return url)
        return HttpUrl.get(url).newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build().toString()
    }
}
