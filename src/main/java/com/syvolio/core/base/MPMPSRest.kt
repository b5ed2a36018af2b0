package com.syvolio.core.base

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.peltafen.common.http.exception.DealException
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.utils.MUserManager
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * The REST client of the app. Requests go to the server set in [MpsUrlConstants.domain] (DebugUtils.init puts
 * the selected Configuration there) with the session token of [MUserManager.getToken] in the "token" header.
 * Replies are the envelope [HttpPSResponse]: a service method declared as `Flowable<HttpPSResponse<T>>` gets the
 * envelope, any other `Flowable<T>` gets its data; a code other than [HttpPSResponse.SUCCESS_CODE] ends the call
 * with [DealException] (code, msg, data as JSON).
 */
class MPMPSRest private constructor() {

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(MpsUrlConstants.domain)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ServerInterceptor())
                .build()
        )
        .addConverterFactory(EnvelopeConverterFactory(Gson()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    /** Sends each request to the server configured now and adds the session token. */
    private class ServerInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val server = HttpUrl.get(MpsUrlConstants.domain)
            val builder = request.newBuilder().url(
                request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
            )
            val token = MUserManager.getToken()
            if (!token.isNullOrEmpty()) builder.header("token", token)
            return chain.proceed(builder.build())
        }
    }

    private class EnvelopeConverterFactory(private val gson: Gson) : Converter.Factory() {
        private val gsonFactory = GsonConverterFactory.create(gson)

        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)

        override fun responseBodyConverter(
            type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
        ): Converter<ResponseBody, *> {
            val wholeEnvelope = getRawType(type) == HttpPSResponse::class.java
            return Converter<ResponseBody, Any> { body -> body.use { convert(it.string(), type, wholeEnvelope) } }
        }

        private fun convert(json: String, type: Type, wholeEnvelope: Boolean): Any {
            val envelope = gson.fromJson(json, JsonObject::class.java)
            val code = envelope.get("code")?.takeUnless { it.isJsonNull }?.asString
            val data = envelope.get("data")?.takeUnless { it.isJsonNull }
            if (code != HttpPSResponse.SUCCESS_CODE) {
                val msg = envelope.get("msg")?.takeUnless { it.isJsonNull }?.asString
                throw DealException(code, msg, data?.let { text(it) })
            }
            if (wholeEnvelope) return gson.fromJson(envelope, type)
            if (type == String::class.java) return data?.let { text(it) } ?: ""
            // a Flowable cannot carry null: no data reads as an empty object or list
            return gson.fromJson(data ?: gson.fromJson(if (isList(type)) "[]" else "{}", JsonElement::class.java), type)
        }

        private fun text(data: JsonElement) = if (data.isJsonPrimitive) data.asString else data.toString()

        private fun isList(type: Type) = Collection::class.java.isAssignableFrom(getRawType(type))
    }

    companion object {
        private var instance: MPMPSRest? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): MPMPSRest = instance ?: MPMPSRest().also { instance = it }
    }
}
