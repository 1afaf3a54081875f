/*
 * Base for screens that inflate a layout from getLayoutId, then run initView on that view and
 * initData once the host activity exists. It keeps the host as callbacks between attach and
 * detach. It collects Rx subscriptions in disposables and clears them when the view is destroyed.
 * It times how long the page is visible and reports each span to MonitorPointManager under the
 * class's simple name. Loading UI is delegated to the host, and only when the host is a
 * BaseMvpActivity.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.base.ui.presenter.BasePresenter;

import app.social.MonitorPointManager;

import app.gallery.click.BaseMvpActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Subclasses supply getLayoutId and initView; initData defaults to doing nothing.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    /**
     * Wall-clock millis when the page last became visible; both duration reports subtract it from
     * the current time.
     */
    public long startTime;
    public AppCompatActivity callbacks;
    public P presenter;
    public CompositeDisposable disposables = new CompositeDisposable();

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() here is the view returned by onCreateView, so initView runs on the inflated
        // layout before initData.
        this.initView(getView());
        this.initData();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API levels below 23 the host is stored from this overload as well; it too must be an
        // AppCompatActivity.
        if (Build.VERSION.SDK_INT < 23) {
            this.callbacks = (AppCompatActivity) activity;
        }

    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, otherwise this cast throws ClassCastException on attach.
        this.callbacks = (AppCompatActivity) context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(this.getLayoutId(), container, false);
        this.presenter = null;
        if (this.presenter != null) {
            this.getLifecycle().addObserver(this.presenter);
        }

        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is dropped together with the view, so a recreated view starts without one.
        if (this.presenter != null) {
            this.getLifecycle().removeObserver(this.presenter);
            this.presenter = null;
        }

        // clear() disposes what was added and keeps the container, so a view created again can
        // still addDisposable.
        if (this.disposables != null) {
            this.disposables.clear();
        }

        // Dismissing here means a loading indicator started for this view does not outlive it.
        this.hideLoading();
    }

    public void onDetach() {
        super.onDetach();
        // Cleared so no host reference is held after detach; callbacks is only non-null between
        // attach and detach.
        this.callbacks = null;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, the visibility clock restarts. When hidden, the time since then is reported:
        // shown at 10,000 ms and hidden at 12,500 ms reports 2,500.
        if (!hidden) {
            this.startTime = System.currentTimeMillis();
        } else {
            MonitorPointManager.INSTANCE.recordPageDuration(this.getClass().getSimpleName(), System.currentTimeMillis() - this.startTime);
        }

    }

    public void onPause() {
        // A hidden fragment already reported its span in onHiddenChanged, so only a visible one
        // reports on pause, which avoids counting the same span twice.
        if (!this.isHidden()) {
            MonitorPointManager.INSTANCE.recordPageDuration(this.getClass().getSimpleName(), System.currentTimeMillis() - this.startTime);
        }

        super.onPause();
    }

    public void onResume() {
        // Resuming while hidden leaves startTime alone; onHiddenChanged(false) restarts it when
        // the page is shown.
        if (!this.isHidden()) {
            this.startTime = System.currentTimeMillis();
        }

        super.onResume();
    }

    public abstract int getLayoutId();

    public abstract void initView(View v);

    public void initData() {
    }

    public void addDisposable(Disposable disposable) {
        // Null is ignored; added disposables are disposed by clear() in onDestroyView.
        if (disposable != null) {
            this.disposables.add(disposable);
        }

    }

    public void hideLoading() {
        // Skipped when not added, since getActivity() can be null then; hosts other than
        // BaseMvpActivity are left untouched.
        if (this.isAdded()) {
            FragmentActivity activity = this.getActivity();
            if (activity instanceof BaseMvpActivity) {
                ((BaseMvpActivity)activity).dismissLoading();
            }

        }
    }

    public void setLoadingVisible(boolean visible) {
        // Same guards as hideLoading; visible is passed straight to the host's showLoading.
        if (this.isAdded()) {
            FragmentActivity activity = this.getActivity();
            if (activity instanceof BaseMvpActivity) {
                ((BaseMvpActivity)activity).showLoading(visible);
            }

        }
    }
}
