/*
 * Base for the app's fragments: inflates getLayoutId() without attaching it to the container, then
 * calls initView before initData once the view exists, so unlike BaseMvpActivity the views are
 * ready when initData runs.
 */
package zzw.library.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseMvpFragment<P extends BaseMvpPresenter> extends Fragment implements BaseMvpView {

    protected CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Main-thread handler for delayed UI work; onDestroy removes every pending callback and
     * message, since a null token matches all of them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // False leaves attaching to the fragment manager; true would give the view a parent before
        // the fragment adds it.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        disposable.dispose();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public abstract void initData();
}
