/*
 * Builds a UTF-8 form body from the params in the order they were added, posts it over
 * HttpURLConnection, checks the HTTP status and then the reply's code, and decodes the result with
 * one shared Gson. execute blocks on the network, so it must run off the main thread. It reads the
 * base address from KlCore, which must be initialised first.
 */
package com.kevin.core.http.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kevin.core.app.KlCore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One request to the app's server: the params are posted as a form to the server's base address
 * plus the path. The reply is {"code":0,"message":"","data":{…},"time":…}; a code other than 0 is
 * an error reply and throws with the server's message. The data field, or the whole reply for an
 * {@link IOriginal} class, is decoded into the class asked for.
 */
public final class RestClient<T> {
    private static final Gson GSON = new Gson();
    private final String url;
    private final Map<String, Object> params;
    private final Class<T> cls;

    RestClient(String url, Map<String, Object> params, Class<T> cls) {
        this.url = url;
        this.params = params;
        this.cls = cls;
    }

    public static RestClientBuilder builder() {
        return RestClientBuilder.create();
    }

    public T execute() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each key and value is URL-encoded. For params country_code=+86 and mobile=123 the
            // body is country_code=%2B86&mobile=123, and a null value is sent as the text null.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        String host = KlCore.getApiHost();
        // Trailing slashes are cut from the base address, so a host ending in / plus the path /a/b
        // yields a single slash; the path is expected to start with /.
        HttpURLConnection connection = (HttpURLConnection) new URL(host.replaceAll("/+$", "") + url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 throws before the body is read, even another 2xx status.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            JsonObject reply = JsonParser.parseString(read(connection.getInputStream())).getAsJsonObject();
            // A reply without a code counts as success, while one with code 5 and no message
            // throws "error 5".
            int code = reply.has("code") ? reply.get("code").getAsInt() : 0;
            if (code != 0) {
                throw new IOException(reply.has("message") ? reply.get("message").getAsString() : "error " + code);
            }
            // A reply without a data field gives null from Gson rather than an error.
            JsonElement body = IOriginal.class.isAssignableFrom(cls) ? reply : reply.get("data");
            return GSON.fromJson(body, cls);
        } finally {
            // The connection is disconnected on every path, including the throws above.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only once all of them are in, so a multi-byte character split
            // across two buffers still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
