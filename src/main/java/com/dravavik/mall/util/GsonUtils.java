/*
 * Converts between JSON and objects, typed lists, maps and string lists. Every conversion except
 * fromJsonPlain builds a new Gson per call with GsonDateDeserializer registered for Date. fromJson
 * and toJson(Object) print failures and return null, and the map and string list parsers return an
 * empty list on a failure. fromJsonList, fromJsonPlain, toJson(Object, Type) and toJsonOrThrow let
 * Gson's exceptions reach the caller. ListParameterizedType supplies the runtime List<X> type that
 * fromJsonList needs.
 */
package com.dravavik.mall.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    /**
     * A null result can mean malformed input or input that Gson itself maps to null, and callers
     * cannot tell the two apart.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateDeserializer())
                    .create();
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateDeserializer())
                .create();
        // The built ParameterizedType keeps the element class, so elements decode as that type
        // rather than as generic maps.
        return gson.fromJson(json, new ListParameterizedType(type));
    }

    /**
     * Without the Date adapter, Date fields here follow Gson's default date parsing.
     */
    public static Object fromJsonPlain(String json, Class clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, clazz);
    }

    // 转成json
    public static String toJson(Object obj) {
        Gson gson = null;
        String json = null;
        try {
            gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateDeserializer())
                    .create();
            json = gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The empty list survives only when parsing throws. If Gson returns null, for example for null
     * input, that null is returned instead. Numbers inside the maps come back as Double under
     * Gson's default handling of Object.
     */
    public static List<Map<String, Object>> fromJsonToMapList(String json) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateDeserializer()).create();
            mapList = gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapList;
    }

    public static List<String> fromJsonToStringList(String json) {
        List<String> list = new ArrayList<>();
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateDeserializer()).create();
            list = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * JsonParser parses leniently, so some text that is not strict JSON, such as a bare word,
     * still returns true.
     */
    public static boolean isValidJson(String json) {
        try {
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * Describes List<X> with no owner type, since List is a top-level interface.
     */
    static class ListParameterizedType<X> implements ParameterizedType {

        private Class<?> wrapped;

        public ListParameterizedType(Class<X> wrapper) {
            this.wrapped = wrapper;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{wrapped};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    public static String toJson(Object obj,Type type) {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,new GsonDateDeserializer()).create();
        return gson.toJson(obj,type);
    }

    public static String toJsonOrThrow(Object obj) {
        return new GsonBuilder().registerTypeAdapter(Date.class,new GsonDateDeserializer()).create().toJson(obj);
    }

}
