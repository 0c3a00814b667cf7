/*
 * Base for the app's activities: onCreate registers the activity with RxActivityTool, optionally
 * paints a light status bar, inflates the subclass layout and runs initData then initView;
 * onDestroy disposes every subscription added to disposable and unregisters the activity.
 */
package zzw.library.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tamsiree.rxkit.RxActivityTool;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseMvpActivity<P extends BaseMvpPresenter> extends AppCompatActivity implements BaseMvpView {

    /**
     * Subclasses add their Rx subscriptions here; onDestroy disposes them together, and anything
     * added after that is disposed at once.
     */
    protected CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxActivityTool.addActivity(this);
        if (isSetImmersionBar()) {
            // a white status bar with dark icons
            getWindow().setStatusBarColor(Color.WHITE);
            // This call replaces every other system UI flag on the decor view with the
            // light-status-bar flag alone.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getLayoutId());
        // initView reads what initData sets (the extras, a screen's TYPE)
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        disposable.dispose();
        RxActivityTool.removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract boolean isSetImmersionBar();
}
