package unnamed;

import android.content.DialogInterface;

import com.belvetec.ang.ui.RoutingSettingActivity;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Confirms importing a preset ruleset: the preset at index is stored off the main thread, then the list reloads.
 */
public final class ImportRulesetsListener implements DialogInterface.OnClickListener {
    public final RoutingSettingActivity activity;
    public final int index;

    public ImportRulesetsListener(RoutingSettingActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), Dispatchers.getIO(), null, (scope, continuation) ->
                LaunchBlockKt.launchBlockRoutingSave((CoroutineScope) scope, activity, index, (Continuation) continuation), 2);
    }
}
