/*
 * Builds one Gson in a static initializer with DateTimeAdapter registered for Joda DateTime, and
 * hands that same instance to every caller.
 */
package com.dorberix.musicdownloader.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public class GsonHolder {

    private static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter());
        gson = gsonBuilder.create();
    }

    public static Gson getGson() {
        return gson;
    }
}
