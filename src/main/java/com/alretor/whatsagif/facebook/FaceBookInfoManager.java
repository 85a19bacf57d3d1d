package com.alretor.whatsagif.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in SharedPreferences "facebook" under "userId". Sign-in itself is a
 * service that is not part of this app; until something writes that id, no one is signed in.
 */
public class FaceBookInfoManager {
    private final SharedPreferences pref;

    public FaceBookInfoManager(Context context) {
        pref = context.getSharedPreferences("facebook", Context.MODE_PRIVATE);
    }

    /**
     * A new instance on each call. They all read the same preferences file, so none holds stale
     * state.
     */
    public static FaceBookInfoManager get(Context context) {
        return new FaceBookInfoManager(context);
    }

    /**
     * "" when no one is signed in.
     */
    public String getUserId() {
        return pref.getString("userId", "");
    }

    /**
     * False until an id is stored under "userId".
     */
    public boolean isSignedIn() {
        return !getUserId().isEmpty();
    }
}
