/*
 * Toolbar navigation click handler: a navigation listener set on the toolbar takes precedence,
 * otherwise the toolbar's activity handles the click as a back press.
 */
package app.ui.nav;

import android.view.View;

import com.app.base.ui.view.Toolbar;

public class ToolbarNavigationClickListener implements View.OnClickListener {
    public final Toolbar toolbar;

    public ToolbarNavigationClickListener(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void onClick(View v) {
        if (this.toolbar.navigationClickListener != null) {
            this.toolbar.navigationClickListener.onClick(v);
        } else if (this.toolbar.activity != null) {
            this.toolbar.activity.onBackPressed();
        }

    }
}
