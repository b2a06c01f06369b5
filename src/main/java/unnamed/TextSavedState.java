/*
 * Saved view state that carries one string through a Parcel. writeToParcel writes the superclass
 * state first and then the text, the same order in which the Parcel constructor reads them back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class TextSavedState extends AbsSavedState {

    public static final Parcelable.Creator<TextSavedState> CREATOR = new SavedStateCreator(12);
    public String text;

    public TextSavedState(Parcel parcel) {
        // A null class loader is passed for reading the superclass state.
        super(parcel, null);
        this.text = parcel.readString();
    }

    public TextSavedState() {
        super(AbsSavedState.EMPTY_STATE);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.text);
    }
}
