/*
 * Swaps a placeholder Token header for the stored token before a request is sent. Only requests
 * that already carry the header are touched, and for form POSTs the fields named FIELD_EMPTY are
 * also dropped. Requests without the header, and methods other than GET, POST and PUT, go through
 * unchanged.
 */
package zzw.library.http.configuration;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import zzw.library.util.PreferenceUtils;

public class InsertSignInterceptor implements Interceptor {
    public static final String FIELD_EMPTY = "__empty_field__";
    public static final String FIELD_EMPTY_VALUE = "__empty_field_value__";

    /**
     * Header line in Name: value form; its value is only a marker, since intercept replaces it
     * with the stored token.
     */
    public static final String HEADER = "Token: 1";
    private static final String HEADER_NAME = "Token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(HEADER_NAME) != null) {
            String token = PreferenceUtils.getString("TOKEN");
            if ("GET".equals(request.method())) {
                HttpUrl url = request.url().newBuilder().build();
                // removeHeader comes first because addHeader appends and would otherwise leave
                // both the placeholder and the token; OkHttp's addHeader also throws on a null
                // value.
                request = request.newBuilder().removeHeader(HEADER_NAME).addHeader(HEADER_NAME, token)
                        .url(url)
                        .build();
            } else if ("POST".equals(request.method())) {

                if (request.body() instanceof FormBody) {
                    FormBody filterEmptyBody = newFormBodyBuilderAndFilterEmpty((FormBody) request.body()).build();
                    request = request.newBuilder().removeHeader(HEADER_NAME).addHeader(HEADER_NAME, token).post(filterEmptyBody)
                            .build();
                } else if (request.body() instanceof MultipartBody) {
                    // Multipart and other bodies are reattached unchanged; only the header
                    // differs.
                    request = request.newBuilder().removeHeader(HEADER_NAME).addHeader(HEADER_NAME, token).post(request.body())
                            .build();
                } else {
                    request = request.newBuilder().removeHeader(HEADER_NAME).addHeader(HEADER_NAME, token).post(request.body())
                            .build();
                }
            } else if ("PUT".equals(request.method())) {
                HttpUrl url = request.url().newBuilder().build();
                request = request.newBuilder().removeHeader(HEADER_NAME).addHeader(HEADER_NAME, token)
                        .url(url)
                        .build();
            }
        }
        return chain.proceed(request);
    }

    /**
     * Copies encoded names and values with addEncoded so nothing is encoded twice, while the check
     * uses the decoded name. Example: a=1, __empty_field__=x, b=2 becomes a=1&b=2.
     */
    private static FormBody.Builder newFormBodyBuilderAndFilterEmpty(FormBody body) {
        FormBody.Builder formBody = new FormBody.Builder();
        String name;
        //去除掉没用的name和value
        for (int i = 0; i < body.size(); i++) {
            name = body.name(i);
            if (!FIELD_EMPTY.equals(name)) {
                formBody.addEncoded(body.encodedName(i), body.encodedValue(i));
            }
        }
        return formBody;
    }

    /**
     * Writes the body into a buffer and reads it back as UTF-8; a null body gives an empty string,
     * and a write failure gives a fixed text instead of throwing.
     */
    private static String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null)
                body.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

}
