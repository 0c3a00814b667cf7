package com.bridavel.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridavel.ui.login.PwLoginActivity;

import zzw.library.App;

public class RouterUtil {

    /**
     * Opens the login screen as a new task, so the screens behind it (MainActivity never finishes
     * on Back) are cleared.
     */
    public static void startLoginActivity(Activity activity) {
        Context context = activity != null ? activity : App.instance;
        Intent intent = new Intent(context, PwLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
