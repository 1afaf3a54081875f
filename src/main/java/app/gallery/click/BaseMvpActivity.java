/*
 * Base activity that runs a fixed startup order in onCreate. It sets the layout from getLayoutId,
 * passes the launching Intent to parseIntent, and then calls initView and initData. As a result,
 * the layout and the intent data are in place before initView runs. It also holds a loading dialog
 * and a CompositeDisposable; onDestroy releases both, along with the presenter's lifecycle
 * observer.
 */
package app.gallery.click;

import android.content.Intent;
import android.os.Bundle;

import app.ui.nav.LoadingDialog;
import com.app.base.ui.presenter.BasePresenter;

import androidx.appcompat.app.AppCompatActivity;
import io.reactivex.disposables.CompositeDisposable;

/**
 * <p>
 * MVP 的 {@code Activity} 基类
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity {

    /**
     * mvp presenter
     */
    public P presenter;

    public LoadingDialog loadingDialog = null;

    /**
     * The field is cleared only after a showing dialog is dismissed; a dialog that exists but is
     * not showing stays referenced.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 展示等待对话框
     */
    public void showLoading(boolean isCanceledOnTouchOutside) {
        // A dialog that is already showing is kept, so repeated calls do not stack dialogs; a new
        // dialog uses the latest isCanceledOnTouchOutside.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, isCanceledOnTouchOutside);
            loadingDialog.show();
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public void parseIntent(Intent intent) {

    }

    public void initData() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = getLayoutId();
        // Zero or a negative id skips setContentView, which leaves the content for the subclass to
        // set.
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        // 解析 Intent 参数
        Intent intent = getIntent();
        if (intent != null) {
            parseIntent(intent);
        }

        presenter = null;
        if (presenter != null) {
            getLifecycle().addObserver(presenter);
        }

        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            getLifecycle().removeObserver(presenter);
            presenter = null;
        }
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        dismissLoading();
    }

    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
