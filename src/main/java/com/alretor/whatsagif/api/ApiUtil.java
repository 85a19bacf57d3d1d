package com.alretor.whatsagif.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtil {
    /**
     * The feed server's address, a setting: the system property feed.url, or port 8080 of this
     * machine.
     */
    public static String baseUrl() {
        // The default ends in "/", as Retrofit requires of a base URL. A feed.url value needs the
        // same slash so that posts/new resolves under it.
        return System.getProperty("feed.url", "http://localhost:8080/");
    }

    public static ApiServices getServices(Context context) {
        // A new Retrofit on every call reads feed.url again, so a changed property applies from
        // the next call.
        final Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                // Answers arrive on the main thread, where the callers touch their views.
                .callbackExecutor(main::post)
                .build()
                .create(ApiServices.class);
    }
}
