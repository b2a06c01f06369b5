/*
 * Saved view state holding a selected key color, stroke color and stroke width, parceled after the
 * superclass state.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(22);
    public int selectedKeyColor;
    public int selectedStrokeColor;
    public int selectedStrokeWidth;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Superclass state goes first, and the parcel constructor reads it first via super(parcel,
        // null), so the three ints must keep this order on both sides.
        super.writeToParcel(out, flags);
        out.writeInt(this.selectedKeyColor);
        out.writeInt(this.selectedStrokeColor);
        out.writeInt(this.selectedStrokeWidth);
    }

    public SavedState(Parcel parcel) {
        super(parcel, null);
        this.selectedKeyColor = parcel.readInt();
        this.selectedStrokeColor = parcel.readInt();
        this.selectedStrokeWidth = parcel.readInt();
    }

    public SavedState() {
        // Starts from the empty superclass state; the three ints stay at Java's default 0 until
        // set.
        super(AbsSavedState.EMPTY_STATE);
    }
}
