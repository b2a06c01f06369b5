package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.ui.AppPickerActivity;

import java.util.List;

public final class AppPickerSource implements ClickCallback {
    public final int kind;
    public final AppPickerActivity activity;

    public AppPickerSource(AppPickerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        // Kind 0 inflates the picker layout. Its root is the RecyclerView, passed as both binding
        // arguments.
        if (kind == 0) {
            View view = activity.getLayoutInflater().inflate(R.layout.activity_app_picker, null, false);
            RecyclerView recyclerView = (RecyclerView) view;
            // A null root goes to Checks.throwNullPointer with "rootView" instead of building the binding.
            if (view != null) {
                return new ActivityAppPickerBinding(recyclerView, recyclerView);
            }
            Checks.throwNullPointer("rootView");
            return null;
        }
        List stringArrayListExtra = activity.getIntent().getStringArrayListExtra("selected_packages");
        // A missing selected_packages extra yields EmptyItems.INSTANCE, so this branch never returns null.
        if (stringArrayListExtra == null) {
            return EmptyItems.INSTANCE;
        }
        return stringArrayListExtra;
    }
}
