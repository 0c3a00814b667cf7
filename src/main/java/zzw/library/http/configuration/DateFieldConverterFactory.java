package zzw.library.http.configuration;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Writes Date parameters (query, path, field) as "yyyy-MM-dd HH:mm:ss"; other types are left to the
 * next factory.
 */
public class DateFieldConverterFactory extends Converter.Factory {

    public static DateFieldConverterFactory create() {
        return new DateFieldConverterFactory();
    }

    private DateFieldConverterFactory() {
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == Date.class) {
            return (Converter<Date, String>) value -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(value);
        }
        return null;
    }
}
