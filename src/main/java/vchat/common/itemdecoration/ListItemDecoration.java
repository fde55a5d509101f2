/*
 * Gives every item the same offset on all four sides.
 */
package vchat.common.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a list's items: half the space on each side of every item, so neighbours are a whole
 * space apart.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ListItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halves: a space of 5 gives 2 per side, so neighbours end 4 apart, and the first
        // and last items keep a half space at the list's edges.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
