/*
 * Gson adapter that reads and writes Joda DateTime values as ISO-8601 strings.
 */
package com.dorberix.musicdownloader.common.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimeAdapter implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) {
        // Parsing keeps the offset given in the text, then withZone shifts to the device zone
        // without changing the instant.
        return DateTime.parse(json.getAsString()).withZone(DateTimeZone.getDefault());
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // toString prints ISO-8601 with the zone offset, which deserialize can read back.
        return new JsonPrimitive(src.toString());
    }
}
