/*
 * Keeps a themed date picker's state across recreation. onCreate reads the theme and calendar
 * constraints from saved state or from the arguments, and onSaveInstanceState writes the same
 * three keys back.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.CalendarConstraints;

public final class DatePickerFragment<S> extends Fragment {
    public CalendarConstraints constraints;
    public int themeResId;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state wins over the fragment arguments, and the arguments are read without a null
        // check, so they must be set before a first creation.
        Bundle arguments = bundle == null ? getArguments() : bundle;
        this.themeResId = arguments.getInt("THEME_RES_ID_KEY");
        // Only a bundle with no date selector is accepted; a stored selector goes to
        // Failures.fail, and the constraints stay unset.
        if (arguments.getParcelable("DATE_SELECTOR_KEY") == null) {
            this.constraints = (CalendarConstraints) arguments.getParcelable("CALENDAR_CONSTRAINTS_KEY");
            return;
        }
        Failures.fail();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        layoutInflater.cloneInContext(new ContextThemeWrapper(getContext(), this.themeResId));
        throw null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("THEME_RES_ID_KEY", this.themeResId);
        // The selector key is written as null so that a restore from this bundle passes the check
        // in onCreate.
        bundle.putParcelable("DATE_SELECTOR_KEY", null);
        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", this.constraints);
    }
}
