package com.dorvofen.core.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvofen.core.exceptions.EncryptionException;
import com.dorvofen.core.exceptions.NoInternetException;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * Builds the Retrofit services of the library's web services.
 */
public final class ServerUtilities {

    /**
     * Leaves out bitmaps (a map entity's bitmap is drawn, never sent); Gson cannot reflect on
     * the platform's Bitmap.
     */
    private static final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return clazz == Bitmap.class;
                }
            })
            .create();

    private ServerUtilities() {
    }

    /**
     * Builds a service for the URL whose requests carry the given body: for "POST" as the JSON
     * request body, for "GET" URL-encoded as the whole query.
     *
     * @param context application context
     * @param body the body; a String is taken as JSON text, anything else is converted with Gson
     * @param url the base URL of the service
     * @param method "POST" or "GET"
     * @param service the Retrofit interface
     * @return the service
     * @throws NoInternetException when no network is connected
     * @throws EncryptionException when the body cannot be encoded
     */
    public static Object getRestService(Context context, Object body, String url, String method,
            Class service) throws NoInternetException, EncryptionException {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            throw new NoInternetException("No network is connected");
        }

        String json = body instanceof String ? (String) body : gson.toJson(body);
        String query;
        try {
            query = encodeString(json);
        } catch (UnsupportedEncodingException e) {
            throw new EncryptionException("Cannot encode the request body", e);
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(url)
                .setClient(new BodyClient(method, json, query))
                .setConverter(new GsonConverter(gson))
                .build();
        return restAdapter.create(service);
    }

    /**
     * URL-encodes a string as UTF-8.
     */
    public static String encodeString(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Puts the body on each request before handing it to the {@link UrlConnectionClient}.
     */
    private static class BodyClient implements Client {
        private final Client client = new UrlConnectionClient();
        private final String method;
        private final String json;
        private final String query;

        BodyClient(String method, String json, String query) {
            this.method = method;
            this.json = json;
            this.query = query;
        }

        @Override
        public Response execute(Request request) throws IOException {
            if ("GET".equals(method)) {
                request = new Request(request.getMethod(), request.getUrl() + "?" + query,
                        request.getHeaders(), null);
            } else {
                request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                        new TypedByteArray("application/json; charset=UTF-8", json.getBytes("UTF-8")));
            }
            return client.execute(request);
        }
    }
}
