/*
 * Forwards a dialog's show event to a delegate that can be replaced. Once DialogShowDetachListener
 * has set that delegate to null on window detach, onShow does nothing.
 */
package app.dialog.listener;

import android.content.DialogInterface;

/**
 * 对话框 显示状态 监听器
 */
public class DialogShowListener implements DialogInterface.OnShowListener {

    /**
     * 代理监听器
     */
    public DialogInterface.OnShowListener delegate;

    public DialogShowListener(DialogInterface.OnShowListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (delegate != null) {
            delegate.onShow(dialogInterface);
        }
    }
}
