/*
 * Collects a path and form params for RestClient. The params keep the order they were added in,
 * and a repeated key keeps its first position but takes the last value.
 */
package com.kevin.core.http.net;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RestClientBuilder {
    private String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public static RestClientBuilder create() {
        return new RestClientBuilder();
    }

    /**
     * The path on the server, such as /xchat/common/commonApi/AppStart.
     */
    public RestClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RestClientBuilder params(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public <T> RestClient<T> build(Class<T> cls) {
        // The params are copied, so later calls on this builder don't change a client that was
        // already built.
        return new RestClient<>(url, new LinkedHashMap<>(params), cls);
    }
}
