package unnamed;

import android.content.Intent;
import android.view.View;

import com.belvetec.ang.ui.AppPickerActivity;
import com.belvetec.ang.ui.RoutingEditActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

/**
 * Clicks on the routing rule editor: kind 0 opens the app picker for the process field, any other
 * kind opens the outbound tag suggestions.
 */
public final class RoutingClickListener implements View.OnClickListener {
    public final RoutingEditActivity activity;
    public final int kind;

    public RoutingClickListener(RoutingEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            // The apps already listed start out selected.
            ArrayList<String> selected = new ArrayList<>();
            List<String> parts = StringsKt.split(activity.getBinding().processEdit.getText(), new String[]{","}, false, 0);
            for (String part : parts) {
                String entry = StringsKt.trim((CharSequence) part).toString();
                if (entry.length() > 0) {
                    selected.add(entry);
                }
            }
            activity.resultLauncher.launch(new Intent(activity, AppPickerActivity.class).putStringArrayListExtra("selected_packages", selected));
            return;
        }
        activity.getBinding().outboundTagEdit.showDropDown();
    }
}
