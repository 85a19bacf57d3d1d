/*
 * Bridges Retrofit calls and multipart uploads. Two enqueue helpers turn asynchronous results into
 * one callback with a success flag. Two reflection helpers turn any object's declared fields into
 * multipart request bodies, where each field's TYPE annotation decides whether it is sent as text
 * or as an image file.
 */
package com.alretor.whatsagif.api.feedApi

import com.alretor.whatsagif.api.GsonHelper
import com.alretor.whatsagif.api.HttpStatusCodes
import com.alretor.whatsagif.api.RetrofitCallBack
import com.alretor.whatsagif.api.interceptors.PartType
import com.alretor.whatsagif.api.interceptors.TYPE
import com.alretor.whatsagif.util.logger.Log
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueues the call and passes the parsed body and true to f. f is invoked only from onSuccess, so
 * outcomes routed to the other overrides do not reach it.
 */
fun <T, U> retrofit2.Call<T>.Callit(f: (T?, Boolean) -> U) {
    this.enqueue(object : RetrofitCallBack<T>() {
        override fun onSuccess(call: Call<T>, response: T) {
            f(response, true)
        }

        override fun onNotFound(call: Call<T>, response: Response<T>) {

        }

        override fun onUnauthorized(call: Call<T>, response: Response<T>) {

        }
    })
}

fun <T, U> retrofit2.Call<T>.CallitCode(f: (T?, Boolean, Int?, JSONObject?) -> U) {
    this.enqueue(object : Callback<T> {
        // A transport failure has no response, so f gets a null body, false and code -1.
        override fun onFailure(call: Call<T>, t: Throwable?) {
            t?.printStackTrace()
            f(null, false, -1, null)
        }

        override fun onResponse(call: Call<T>, response: Response<T>?) {
            // A missing response falls back to CODE_1992, so the code passed on is never null
            // here.
            val code = response?.code() ?: HttpStatusCodes.CODE_1992
            // Only exactly 200 counts as success; for example, 201 or 204 goes to the error
            // branch.
            if (code == 200) {
                f(response?.body(), true, code, null)
            } else {
                // A null error body or non-JSON text throws, and the catch still reports the code
                // with a null JSON object.
                try {
                    val json = JSONObject((response?.errorBody())!!.string())
                    f(response?.body(), false, code, json)
                } catch (e: Exception) {
                    f(response?.body(), false, code, null)
                }
            }
        }
    })
}

@Throws(IllegalAccessException::class)
fun Any.toRequest(): HashMap<String, RequestBody> {
    val map = HashMap<String, RequestBody>()
    // Only fields declared on this class itself are read. Values go through toString, so a null
    // field is sent as the text null.
    val fields = this::class.java.declaredFields
    fields?.forEach {
        if (!it.isSynthetic) {
            it.isAccessible = true
            // A field without a TYPE annotation counts as TEXT, and a PartType other than IMAGE or
            // TEXT adds nothing.
            var annotation = it.getAnnotation(TYPE::class.java)
            val type = annotation?.let {
                annotation.priority
            } ?: PartType.TEXT

            Log.oldLog(it.name, "Type=${type}=> ${it.get(this)}=>${it.name}")

            if (type == PartType.IMAGE) {
                // The field value is used as a file path, and the map key is the field name.
                val file = File(it.get(this).toString())
                map[it.name] = RequestBody.create(MediaType.parse(GsonHelper.IMAGE), file)
                Log.oldLog(it.name, file.absolutePath)
            } else if (type == PartType.TEXT) {
                map[it.name] = RequestBody.create(MediaType.parse(GsonHelper.MULTIPART_FORM_DATA), it.get(this).toString())
            }
        }

    }
    return map
}

@Throws(IllegalAccessException::class)
fun Any.toRequestParts(): List<MultipartBody.Part> {
    val list = ArrayList<MultipartBody.Part>()
    val fields = this::class.java.declaredFields
    fields?.forEach {
        if (!it.isSynthetic) {
            it.isAccessible = true
            var annotation = it.getAnnotation(TYPE::class.java)
            val type = annotation?.let {
                annotation.priority
            } ?: PartType.TEXT

            Log.oldLog(it.name, "Type=${type}=> ${it.get(this)}=>${it.name}")

            if (type == PartType.IMAGE) {
                // A blank image path adds no part; otherwise the file's own name becomes the
                // part's filename.
                if (!it.get(this).toString().isBlank()) {
                    val file = File(it.get(this).toString())
                    list.add(MultipartBody.Part.createFormData(it.name, file.name, RequestBody.create(MediaType.parse("image/*"), file)))
                    Log.oldLog(it.name, file.absolutePath)
                }
            } else if (type == PartType.TEXT) {
                list.add(MultipartBody.Part.createFormData(it.name, it.get(this).toString()))
            }
        }

    }
    return list
}
