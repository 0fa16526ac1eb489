// Stand-in for the maker's common library (com.hfd.common): turns a reply body into a bean with Gson.
package com.hfd.common.net;

import com.google.gson.Gson;

public class JsonGenericsSerializator {
    private final Gson gson = new Gson();

    public <T> T transform(String response, Class<T> classOfT) {
        return gson.fromJson(response, classOfT);
    }
}
