/*
 * Passes every request on unchanged: intercept reads the method, but neither branch alters the
 * request, so chain.proceed receives it as it arrived.
 */
package zzw.library.http.configuration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import zzw.library.App;

public class DataParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request.body();
        if ("GET".equals(request.method())) {

        } else if ("POST".equals(request.method())) {

        }
        return chain.proceed(request);
    }


    /**
     * Gson serializes the String as a JSON string literal, so abc becomes "abc" with quotes;
     * nothing is URL-encoded.
     */
    private String toEncodedJson(String value) throws UnsupportedEncodingException {
        return App.app().getGson().toJson(value);
    }


}
