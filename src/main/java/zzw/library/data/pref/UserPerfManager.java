/*
 * Preference manager backed by the private "user_pref" SharedPreferences file instead of the
 * default one, using App's Gson.
 */
package zzw.library.data.pref;

import android.content.Context;

import javax.inject.Inject;

import zzw.library.App;
import zzw.library.data.AppScope;

@AppScope
public class UserPerfManager extends BasePrefManager {

    @Inject UserPerfManager(Context context) {
        super(context, context.getSharedPreferences("user_pref", Context.MODE_PRIVATE), App.app().getGson());
    }

}
