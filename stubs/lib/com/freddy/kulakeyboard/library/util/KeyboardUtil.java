// Stand-in for the KulaKeyboard library (com.freddy.kulakeyboard.library), which no registry
// serves: written from the app's calls (KeyboardToggleListener, KeyBoardShowRunnable,
// ShowKeyboardRunnable).
package com.freddy.kulakeyboard.library.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows and hides the soft keyboard through InputMethodManager. */
public class KeyboardUtil {

    /** Focuses the field and opens the soft keyboard on it. */
    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
