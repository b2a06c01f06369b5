/*
 * View saved state that carries one expanded flag on top of the superclass state, with a
 * Parcelable creator for restoring it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ExpandableSavedState extends View.BaseSavedState
{

    public static final Parcelable.Creator<ExpandableSavedState> CREATOR = new SavedStateCreator(3);
    public boolean expanded;

    @Override
    public final void writeToParcel(Parcel parcel,int i)
    {
        super.writeToParcel(parcel, i);
        // The flag is written after the superclass data as a single byte, 1 for true and 0 for
        // false.
        byte byte0;
        if(expanded)
            byte0 = 1;
        else
            byte0 = 0;
        parcel.writeByte(byte0);
    }

    public ExpandableSavedState(Parcel parcel)
    {
        super(parcel);
    }

    public ExpandableSavedState(Parcelable parcelable)
    {
        super(parcelable);
    }
}
