/*
 * Process-wide singleton that parses JSON with one shared Gson. The Type argument lets generic
 * targets such as ResponseEntity keep their type parameter.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 解析
 */
public final class JsonUtil {
    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
