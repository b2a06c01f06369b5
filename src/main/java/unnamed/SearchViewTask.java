/*
 * Runnable that acts on a SearchView by mode: mode 0 calls s on it, and any other mode calls
 * cancel(null) on its Q value only when that value is a ClearListener.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewTask implements Runnable
{
    public final int mode;
    public final SearchView searchView;

    @Override
    public final void run()
    {
        switch(mode)
        {
        case 0:
            searchView.s();
            break;
        default:
            PendingAction action = searchView.Q;
            if(action instanceof ClearListener)
                action.cancel(null);
            break;
        }
    }

    public SearchViewTask(SearchView r, int i)
    {
        mode = i;
        searchView = r;
    }
}
