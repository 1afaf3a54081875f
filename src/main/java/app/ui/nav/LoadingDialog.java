/*
 * Dialog styled with LoadingDialogTheme that shows the dialog_loading layout; the constructor flag
 * decides whether the user can cancel it.
 */
package app.ui.nav;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.app.base.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, boolean isCancelable) {
        super(context, R.style.LoadingDialogTheme);
        this.setCancelable(isCancelable);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set in onCreate, so the layout is inflated when the dialog is first
        // shown.
        this.setContentView(R.layout.dialog_loading);
    }
}
