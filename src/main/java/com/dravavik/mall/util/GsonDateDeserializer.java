/*
 * Turns a JSON primitive holding epoch milliseconds, as a number or numeric string, into a Date.
 * Text that is not a whole number makes Long.valueOf throw NumberFormatException.
 */
package com.dravavik.mall.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonDateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return new Date(Long.valueOf(json.getAsJsonPrimitive().getAsString()));
    }
}
