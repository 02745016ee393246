/*
 * Converts objects to and from JSON with one shared Gson instance that handles only fields marked
 * @Expose.
 */
package com.telderix.qmsales;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MJsonUtil {
    public static Gson gson;
    public static GsonBuilder builder = new GsonBuilder();
    static {
        builder.excludeFieldsWithoutExposeAnnotation();
        gson = builder.create();
    }
    public static String ObjectToJsonString(Object object) {
        String jsonString = "";
        try {
            // A serialization failure returns an empty string, whereas JsonStringToObject lets
            // parse exceptions propagate.
            jsonString = gson.toJson(object);
        } catch (Exception e) {
        }

        return jsonString;
    }
    public static <T> T JsonStringToObject(String jsonString, Class<T> objectclass) {
        return gson.fromJson(jsonString, objectclass);
    }
}
