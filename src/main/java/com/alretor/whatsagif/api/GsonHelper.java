/*
 * Builds the one-entry map that ApiServices sends as query parameters; the two constants are MIME
 * type strings.
 */
package com.alretor.whatsagif.api;

import java.util.HashMap;

public class GsonHelper {
    public static final String IMAGE = "image/*";
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    public static HashMap<String, String> getJsonMap(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
