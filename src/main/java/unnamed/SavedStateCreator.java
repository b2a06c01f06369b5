package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR shared by the view SavedState classes: kind 3 builds ExpandableSavedState, kind 12
 * builds TextSavedState, kind 22 builds SavedState.
 */
public final class SavedStateCreator implements Parcelable.Creator {
    public final int kind;

    public SavedStateCreator(int i) {
        this.kind = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 3: {
                ExpandableSavedState state = new ExpandableSavedState(parcel);
                // ExpandableSavedState.writeToParcel puts the flag as one byte after the base state.
                state.expanded = parcel.readByte() == 1;
                return state;
            }
            case 22:
                return new SavedState(parcel);
            default:
                return new TextSavedState(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 3:
                return new ExpandableSavedState[size];
            case 22:
                return new SavedState[size];
            default:
                return new TextSavedState[size];
        }
    }
}
