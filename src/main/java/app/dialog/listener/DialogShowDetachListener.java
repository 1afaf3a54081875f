/*
 * Window-attach observer used with DialogShowListener. When its window detaches, it sets the held
 * listener's delegate to null and unregisters itself from the decor view's observer. After that,
 * the show delegate can no longer be called.
 */
package app.dialog.listener;

import android.view.ViewTreeObserver;
import android.view.Window;

import app.base.util.Logger;

public class DialogShowDetachListener implements ViewTreeObserver.OnWindowAttachListener {

    /**
     * 持有者引用
     */
    public final DialogShowListener listener;

    /**
     * 窗口引用
     */
    public final Window window;

    public DialogShowDetachListener(final DialogShowListener listener, Window window) {
        this.listener = listener;
        this.window = window;
    }

    @Override
    public void onWindowAttached() {
    }

    @Override
    public void onWindowDetached() {
        // 1.1 清除代理监听器
        listener.delegate = null;

        // 1.2 删除窗口监听器
        window.getDecorView().getViewTreeObserver().removeOnWindowAttachListener(this);
        Logger.log("DialogShowListener --> onWindowDetached");
    }
}
