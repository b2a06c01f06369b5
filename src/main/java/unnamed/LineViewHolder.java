/*
 * Keeps the row views that LineListAdapter builds in code, passed in through the constructor so
 * binding needs no view lookups. The root goes to RecyclerView.ViewHolder as itemView, and the
 * seven child views become final fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/** The views of one line row, built in code by LineListAdapter. */
public final class LineViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView statusView;
    public final TextView pingView;
    public final MaterialButton connectButton;
    public final TextView badgeView;
    public final ImageView iconView;
    public final TextView adView;

    public LineViewHolder(View itemView, TextView titleView, TextView statusView, TextView pingView, MaterialButton connectButton, TextView badgeView, ImageView iconView, TextView adView) {
        // super stores itemView, the view that RecyclerView lays out, recycles and ties to this
        // holder.
        super(itemView);
        this.titleView = titleView;
        this.statusView = statusView;
        this.pingView = pingView;
        this.connectButton = connectButton;
        this.badgeView = badgeView;
        this.iconView = iconView;
        this.adView = adView;
    }
}
