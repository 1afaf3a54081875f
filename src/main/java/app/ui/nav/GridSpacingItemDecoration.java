/*
 * Adds even spacing around items of a RecyclerView that uses a GridLayoutManager. Each gap is
 * split between neighbouring columns based on the item's column, position % spanCount. With
 * includeEdge the outer edges get spacing too; without it only the inner gaps do. Other layout
 * managers get no offsets.
 */
package app.ui.nav;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public final boolean includeEdge;

    public GridSpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
            // -1 when the view has no view holder
            int position = parent.getChildAdapterPosition(view);

            int column = position % spanCount;
            if (this.includeEdge) {
                // Example with spacing 30 and 3 spans: left/right offsets are 30/10, 20/20 and
                // 10/30, so every gap and both edges come to 30.
                outRect.left = this.spacing - column * this.spacing / spanCount;
                outRect.right = (column + 1) * this.spacing / spanCount;
                // Only the first row gets top spacing; bottom spacing on every row supplies the
                // gaps between rows.
                if (position < spanCount) {
                    outRect.top = this.spacing;
                }

                outRect.bottom = this.spacing;
            } else {
                // With the same 30 over 3 spans the offsets are 0/20, 10/10 and 20/0, so inner
                // gaps are 30 and outer edges get none.
                outRect.left = column * this.spacing / spanCount;
                outRect.right = this.spacing - (column + 1) * this.spacing / spanCount;
                // Rows after the first get top spacing, so there is none above the first row or
                // below the last.
                if (position >= spanCount) {
                    outRect.top = this.spacing;
                }
            }

        }
    }
}
