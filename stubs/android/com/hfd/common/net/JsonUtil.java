// Stand-in for the maker's common library (com.hfd.common): Gson parsing.
package com.hfd.common.net;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
