/*
 * Lets Retrofit send Params objects used as string-valued parameters as JSON text produced by the
 * shared Gson.
 */
package zzw.library.http.configuration;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonParamsConverterFactory extends Converter.Factory {

    public static GsonParamsConverterFactory create(Gson gson) {
        return new GsonParamsConverterFactory(gson);
    }
    
    private Gson mGson;

    private GsonParamsConverterFactory(Gson gson) {
        mGson = gson;
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only plain Class types qualify; a parameterized type or a non-Params class gets null,
        // which makes Retrofit ask the next factory or fall back to toString.
        if (type instanceof Class && Params.class.isAssignableFrom((Class<?>) type)) {
            return new GsonParamsConverter(mGson, type);
        }
        return null;
    }

    private static class GsonParamsConverter implements Converter<Params, String> {

        private Gson mGson;
        private final Type mType;

        private GsonParamsConverter(Gson gson, Type type) {
            mGson = gson;
            mType = type;
        }

        @Override public String convert(Params value) throws IOException {
            // Uses the declared parameter type, not value.getClass(), to pick the Gson adapter.
            return mGson.toJson(value,mType);
        }
    }
}
