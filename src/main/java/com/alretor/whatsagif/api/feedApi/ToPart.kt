/*
 * Turns a subclass's declared fields into a map of multipart request bodies keyed by field name.
 * setsubObject must be called first with the object itself; it captures that object's fields by
 * reflection, and toRequest then reads their values from it. Fields marked IMAGE become file
 * bodies, while TEXT or unannotated fields become string bodies.
 */
package com.alretor.whatsagif.api.feedApi

import com.alretor.whatsagif.api.GsonHelper
import com.alretor.whatsagif.api.interceptors.PartType
import com.alretor.whatsagif.api.interceptors.TYPE
import com.alretor.whatsagif.util.logger.Log

import java.io.File
import java.lang.reflect.Field
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

open class ToPart {
    /**
     * Object whose field values toRequest reads; stays null until setsubObject runs.
     */
    var mObj: ToPart?=null;
    /**
     * Stays empty until setsubObject runs, so toRequest on an unset instance returns an empty map.
     */
    private var fields = arrayOf<Field>()
    fun setsubObject(obj: ToPart) {
        // declaredFields covers only fields declared directly in obj's class, not ones inherited
        // from ToPart.
        fields = obj.javaClass.declaredFields;
        mObj = obj
    }

    fun toRequest(): HashMap<String, RequestBody> {
        val hashMap = HashMap<String, RequestBody>()
        if (fields != null) {
            for (field in fields) {
                if (!field.isSynthetic) {
                    // Needed because Kotlin backing fields are private.
                    field.isAccessible = true
                    val annotation = field.getAnnotation(TYPE::class.java)
                    // Fields without the TYPE annotation are sent as text.
                    var type = PartType.TEXT
                    if (annotation != null)
                        type = annotation.priority
                    Log.oldLog(field.name, "Type=" + type + "=> " + field.get(mObj) + "=>" + field.name)
                    if (type === PartType.IMAGE) {
                        // The value's string form is taken as a file path, so "/sdcard/a.gif"
                        // uploads that file's contents.
                        val file = File(field.get(mObj).toString())
                        hashMap[field.name] = RequestBody.create(MediaType.parse(GsonHelper.MULTIPART_FORM_DATA), file)
                    } else if (type === PartType.TEXT) {
                        hashMap[field.name] = RequestBody.create(MediaType.parse(GsonHelper.MULTIPART_FORM_DATA), field.get(mObj).toString())
                    }
                }
            }
        }
        return   hashMap;
    }


}
