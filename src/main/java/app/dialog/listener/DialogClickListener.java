/*
 * Wraps a dialog item-click listener so that the wrapped delegate is let go once the dialog's
 * window detaches. Callers build it with the real listener and then call bindDialog. That method
 * puts a window-attach observer on the dialog's decor view; on detach, the observer sets the
 * delegate to null and removes itself. From then on, onClick does nothing.
 */
package app.dialog.listener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;
import android.view.Window;

import app.base.util.Logger;

/**
 * 对话框 条目点击 事件监听器
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public DialogInterface.OnClickListener delegate;

    public DialogClickListener(DialogInterface.OnClickListener delegate) {
        this.delegate = delegate;
    }

    public DialogClickListener bindDialog(Dialog dialog) {
        // 判断引用对象是否有效
        final Window window = dialog.getWindow();
        if (window == null) {
            // A dialog with no window gets no observer, so the delegate is kept for as long as
            // this listener lives.
            return this;
        }

        final ViewTreeObserver viewTreeObserver = window.getDecorView().getViewTreeObserver();
        viewTreeObserver.addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener(){

            @Override
            public void onWindowAttached() {
            }

            @Override
            public void onWindowDetached() {
                // 1.1 清除代理监听器
                delegate = null;

                // 1.2 删除窗口监听器
                window.getDecorView().getViewTreeObserver().removeOnWindowAttachListener(this);

                Logger.log("DialogClickListener --> onWindowDetached");
            }
        });

        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delegate is null after the window detaches, so clicks that arrive later are dropped.
        if (delegate != null) {
            delegate.onClick(dialog, which);
        }
    }
}
