/*
 * Holds the fill state of one layout pass and supplies the next view from either the scrap list or
 * the Recycler. Without a scrap list, it takes the view at currentPosition from the Recycler and
 * steps by itemDirection. With a scrap list, it returns the scrapped view at currentPosition and
 * moves currentPosition to the nearest other scrapped position ahead in itemDirection, or to -1
 * when there is none.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class LayoutState {
    public int		available;
    public int		currentPosition;
    public boolean	isPreLayout;
    public int		itemDirection;
    public int		layoutDirection;
    public int		lastScrollDelta;
    public int		offset;
    public int		scrollingOffset;
    public int		extraFill;
    public int		unusedPixels;
    public List		scrapList;
    public boolean	isRecycling;


    public final void assignPositionFromScrapList(View view) {
        int viewLayoutPosition;
        int i = Integer.MAX_VALUE;
        int size = this.scrapList.size();
        View nextFocus = null;
        for (int i2 = 0; i2 < size; i2++) {
            View itemView = ((RecyclerView.ViewHolder) this.scrapList.get(i2)).itemView;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The distance is (position − currentPosition) × itemDirection. For example,
            // currentPosition 5, direction −1 and position 3 give a distance of 2. Negative
            // distances lie behind and are skipped, and a distance of 0 ends the search at once.
            if (itemView != view && !params.isItemRemoved() && (viewLayoutPosition = (params.getViewLayoutPosition() - this.currentPosition) * this.itemDirection) >= 0 && viewLayoutPosition < i) {
                nextFocus = itemView;
                if (viewLayoutPosition == 0) {
                    break;
                }
                i = viewLayoutPosition;
            }
        }
        if (nextFocus == null) {
            this.currentPosition = -1;
        } else {
            this.currentPosition =  ((RecyclerView.LayoutParams) nextFocus.getLayoutParams()).getViewLayoutPosition();
        }
    }

    public final View nextView(RecyclerView.Recycler recycler) {
        if (this.scrapList != null) {
            int size = this.scrapList.size();
            for (int i = 0; i < size; i++) {
                View view = ((RecyclerView.ViewHolder) this.scrapList.get(i)).itemView;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (!params.isItemRemoved() && this.currentPosition == params.getViewLayoutPosition()) {
                    assignPositionFromScrapList(view);
                    return view;
                }
            }
            // Returns null when no non-removed scrapped view sits at currentPosition.
            return null;
        }
        View view = recycler.getViewForPosition(this.currentPosition);
        this.currentPosition += this.itemDirection;
        return view;
    }
}
