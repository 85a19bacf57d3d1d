/*
 * Base for callbacks on ApiServices calls. Subclasses fill in the three abstract handlers, and
 * onResponse picks one by status code, on whatever thread Retrofit's callback executor uses.
 */
package com.alretor.whatsagif.api;

import com.alretor.whatsagif.util.logger.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a 200 to onSuccess with its body, a 404 to onNotFound and a 401 to onUnauthorized; other
 * codes and transport failures are only logged.
 */
public abstract class RetrofitCallBack<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, T response);

    public abstract void onNotFound(Call<T> call, Response<T> response);

    public abstract void onUnauthorized(Call<T> call, Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        switch (response.code()) {
            case 200:
                // Only exactly 200 counts as success; a 201 or 204 falls to the default branch and
                // is only logged.
                onSuccess(call, response.body());
                break;
            case 404:
                onNotFound(call, response);
                break;
            case 401:
                onUnauthorized(call, response);
                break;
            default:
                Log.e("RetrofitCallBack", call.request().url() + " answered " + response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // No subclass method runs on a transport failure, so a caller waiting on onSuccess hears
        // nothing.
        Log.e("RetrofitCallBack", call.request().url() + " failed: " + t);
    }
}
