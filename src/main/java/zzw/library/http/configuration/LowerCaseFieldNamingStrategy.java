/*
 * Gives Gson each field's name lowercased under Locale.US as its JSON key, so userName becomes
 * username on any device locale.
 */
package zzw.library.http.configuration;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;
import java.util.Locale;

public class LowerCaseFieldNamingStrategy implements FieldNamingStrategy {
    public LowerCaseFieldNamingStrategy() {}

    /**
     * {@inheritDoc}
     */
    @Override
    public String translateName(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }
}
