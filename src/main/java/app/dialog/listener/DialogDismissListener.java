/*
 * Forwards a dialog's dismiss event to a delegate, and lets go of that delegate when the dialog
 * window detaches. bindDialog adds a window-attach observer to the dialog's decor view; on detach,
 * it sets the delegate to null and unregisters itself. If the dialog has no window, no observer is
 * added and the delegate stays.
 */
package app.dialog.listener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;
import android.view.Window;

import app.base.util.Logger;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public DialogInterface.OnDismissListener delegate;

    public DialogDismissListener(DialogInterface.OnDismissListener delegate) {
        this.delegate = delegate;
    }

    public DialogDismissListener bindDialog(Dialog dialog) {
        // 判断引用对象是否有效
        final Window window = dialog.getWindow();
        if (window == null) {
            return this;
        }

        final ViewTreeObserver viewTreeObserver = window.getDecorView().getViewTreeObserver();
        viewTreeObserver.addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
            }

            @Override
            public void onWindowDetached() {
                // 1.1 清除代理监听器
                delegate = null;

                // 1.2 删除窗口监听器
                window.getDecorView().getViewTreeObserver().removeOnWindowAttachListener(this);

                Logger.log("DialogDismissListener --> onWindowDetached");
            }
        });

        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After the window detaches, the delegate is null and dismiss events are ignored.
        if (delegate != null) {
            delegate.onDismiss(dialog);
        }
    }
}
