package unnamed;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.SeekBarPreference;

import com.benben.tuopeng.rocket.R;

/**
 * Forwards key events from a preference's view to its seek bar.
 */
public final class SeekBarKeyListener
        implements View.OnKeyListener {

    public final SeekBarPreference preference;

    public SeekBarKeyListener(final SeekBarPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            // Only key down events are handled.
            return false;
        }

        if (!preference.isAdjustable()
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Left and right keys are ignored when the preference is not adjustable
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Select and enter keys are not passed on to the seek bar
            return false;
        }

        // The seek bar is read on each key press; if it is absent, the key is logged and left
        // unhandled.
        final View seekBar = view.findViewById(R.id.seekbar);
        if (seekBar == null) {
            Log.e("SeekBarPreference", "SeekBar view is null and hence cannot be adjusted.");
            return false;
        }
        // The seek bar's result is returned so keys it does not consume reach other handlers.
        return seekBar.onKeyDown(keyCode, event);
    }
}
