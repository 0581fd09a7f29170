/*
 * Declares the app's HTTP calls as a Retrofit interface: form-encoded POSTs and plain GETs whose
 * relative paths resolve against the base URL of whichever Retrofit instance creates the service.
 * Every method returns a Call<ResponseBody>, so nothing is sent until the caller executes or
 * enqueues it, and the raw body is left for the caller to parse. Most methods take the
 * authorization header value as a string argument, which Retrofit sends as given.
 */
package com.example.asabri_cli.api_model

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface BaseApiService {
    /**
     * Needs neither a token nor an authorization header. Only uuid and device_info go in the form
     * body.
     */
    @POST("apkapi/CLI/GetToken")
    @FormUrlEncoded
    fun GetToken(
            @Field("uuid")uuid:String,
            @Field("device_info")device_info:String): Call<ResponseBody>

    @POST("apkapi/CLI/GetAuth")
    @FormUrlEncoded
    fun GetAuth(
            @Field("uuid")uuid:String,
            @Field("token")token:String,
            @Field("ops_by")ops_by:String): Call<ResponseBody>

    @POST("apkapi/CLI/GetRetired")
    @FormUrlEncoded
    fun GetRetired(
        @Header("authorization")authenticate:String,
        @Field("token")token:String,
        @Field("retired_id")retired_id:String,
        @Field("geotag")geotag:String,
        @Field("geoaddr") geo_address:String): Call<ResponseBody>

    /**
     * Form fields are encoded into the body in parameter order. The header is sent separately
     * wherever it sits in the list.
     */
    @POST("apkapi/CLI/HistoryRetired")
    @FormUrlEncoded
    fun HistoryRetired(
        @Field("token")token:String,
        @Field("retired_id")retired_id:String,
        @Field("page_from")page_from:String,
        @Field("page_to")page_to:String,
        @Field("report_type")report_type:String,
        @Field("geotag")geotag:String,
        @Header("authorization")authorization:String,
        @Field("geoaddr") geo_address:String): Call<ResponseBody>

    @POST("WEB/Utils/GetDataWebConfig")
    @FormUrlEncoded
    fun GetDataWebConfig(
        @Field("token")token:String,
        @Field("type")type:String,
        @Field("flag")flag:String,
        @Header("authorization")authorization: String): Call<ResponseBody>

    /**
     * Takes no parameters and no header, so it can be called without any credential.
     */
    @GET("apkapi/CLI/GetVersioning")
    fun CheckVersion(): Call<ResponseBody>

    /**
     * The paths verify, upload, token and passivelivedetection are relative. They resolve against
     * the base URL of the instance used, so on the BWS instance verify becomes the extension path
     * plus verify.
     */
    @GET("verify")
    fun Authen(@Header("authorization") authorization: String): Call<ResponseBody>

    @GET("apkapi/CLI/GetConfigContact")
    fun GetConfigContact(@Header("authorization") authorization: String
    ): Call<ResponseBody>

    /**
     * trait goes into the URL query string. body is sent as the raw request body with the media
     * type the RequestBody carries.
     */
    @POST("upload")
    fun UploadAuthen(
        @Query("trait") trait: String,
        @Body body: RequestBody,
        @Header("authorization") authorization: String
    ): Call<ResponseBody>

    /**
     * All four values go into the query string, which Retrofit URL-encodes by default.
     */
    @GET("token")
    fun BioIDToken(
        @Query("task") task: String,
        @Query("livedetection") livedetection: String,
        @Query("id") id: String,
        @Query("bcid") bcid: String,
        @Header("authorization") authorization: String
    ): Call<ResponseBody>

    @POST("passivelivedetection")
    fun PassiveAuthen(
        @Body body: RequestBody,
        @Header("authorization") authorization: String
    ): Call<ResponseBody>

    /**
     * The leading slash makes this path resolve from the host root and drop any base path. On the
     * BWS base URL this gives host/apkapi/OPS/BioIDReqRes rather than a path under extension.
     */
    @POST("/apkapi/OPS/BioIDReqRes")
    @FormUrlEncoded
    fun BioIDReqRes(
        @Field("token")token:String,
        @Field("trx_code")trx_code:String,
        @Field("trx_type")trx_type:String,
        @Field("bioid_code")bioid_code:String,
        @Field("retired_code")retired_code:String,
        @Field("action_code")action_code:String,
        @Field("action_type")action_type:String,
        @Field("card_id")card_id:String,
        @Field("ops_by")ops_by:String,
        @Header("authorization")authorization:String
    ):Call<ResponseBody>


    /**
     * retired_image is a String form field, so image data must already be encoded as text by the
     * caller.
     */
    @POST("apkapi/OPS/AuthenticationRetired")
    @FormUrlEncoded
    fun AuthenticationRetired(
        @Field("uuid")uuid:String,
        @Field("token")token:String,
        @Field("retired_id")retired_id:String,
        @Field("geotag")geotag:String,
        @Field("retired_image")retired_image:String,
        @Header("authorization")authenticate:String,
        @Field("geoaddr") geo_address:String,
        @Field("nik") nik:String,
        @Field("phone")phone:String,
        @Field("source") source:String,
        @Field("verify_code") verify_code:String,
    ):Call<ResponseBody>

}
