/*
 * Uses one shared Gson instance to turn objects into JSON text and JSON text back into an instance
 * of a given class.
 */
package llkj.utils;

import com.google.gson.Gson;

/**
 * Gson 解析工具
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
