/*
 * Static Gson wrappers that create a fresh Gson instance on every call to parse or write JSON.
 */
package cn.bradalin.tmred.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    public static <T> T fromJson3(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    /**
     * Takes a Type so generic targets such as lists can be parsed.
     */
    public static <T> T fromJson2(String json, Type classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    public static <T> String toJson2(T obj) {
        return new Gson().toJson(obj);
    }
}
