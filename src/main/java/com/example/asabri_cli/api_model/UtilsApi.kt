/*
 * Builds BaseApiService instances for two fixed base URLs: the main API and the BWS extension
 * host.
 */
package com.example.asabri_cli.api_model

object UtilsApi {
    private const val BASE_URL = "https://api.pension-service.example/"

    private const val testing_dev = "http://192.168.0.104:3030/"
    private const val dev_testing1 = "http://192.168.0.119:3131/"
    private const val BWS_URL = "https://bwsase.bioid.com/extension/"

    fun getAPIService(): BaseApiService{
        // The !! throws NullPointerException if getClient returns null.
        return RetrofitClient.getClient(BASE_URL)!!.create(BaseApiService::class.java)
    }


    fun getBWSApi_Service(): BaseApiService {
        // This is the same interface on a different base, so the relative biometric paths land
        // under extension.
        return RetrofitClient.getClient_BIOID(BWS_URL)!!.create(BaseApiService::class.java)
    }

}
