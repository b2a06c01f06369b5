/*
 * Looks up each view of the about screen once from one root and keeps it in a final field, so
 * callers reach every row without calling findViewById again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.benben.tuopeng.rocket.R;

/** The views of activity_about: one row per action, the backup summary, version and app id. */
public final class AboutBinding {
    /**
     * The inflated layout's top view. Every other field was found under it.
     */
    public final View root;
    public final Toolbar toolbar;
    public final TextView backupSummaryText;
    public final LinearLayout backupLayout;
    public final LinearLayout shareLayout;
    public final LinearLayout restoreLayout;
    public final LinearLayout webDavSettingsLayout;
    public final LinearLayout webDavBackupLayout;
    public final LinearLayout webDavRestoreLayout;
    public final LinearLayout sourceLayout;
    public final LinearLayout channelLayout;
    public final LinearLayout privacyPolicyLayout;
    public final LinearLayout feedbackLayout;
    public final TextView versionText;
    public final TextView appIdText;

    /**
     * Each field holds whatever findViewById returns for its id. An id that is missing under this
     * root leaves that field null instead of failing here.
     */
    public AboutBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.backupSummaryText = root.findViewById(R.id.tv_backup_summary);
        this.backupLayout = root.findViewById(R.id.layout_backup);
        this.shareLayout = root.findViewById(R.id.layout_share);
        this.restoreLayout = root.findViewById(R.id.layout_restore);
        this.webDavSettingsLayout = root.findViewById(R.id.layout_webdav_settings);
        this.webDavBackupLayout = root.findViewById(R.id.layout_webdav_backup);
        this.webDavRestoreLayout = root.findViewById(R.id.layout_webdav_restore);
        this.sourceLayout = root.findViewById(R.id.layout_source_code);
        this.channelLayout = root.findViewById(R.id.layout_channel);
        this.privacyPolicyLayout = root.findViewById(R.id.layout_privacy_policy);
        this.feedbackLayout = root.findViewById(R.id.layout_feedback);
        this.versionText = root.findViewById(R.id.tv_version);
        this.appIdText = root.findViewById(R.id.tv_app_id);
    }

    /**
     * Inflates with a null parent and attachToRoot false, so the returned root has no parent yet.
     * The caller attaches it, for example with setContentView(binding.root).
     */
    public static AboutBinding inflate(LayoutInflater inflater) {
        // The constructor runs all the lookups right after inflation, so every field is set before
        // inflate returns.
        return new AboutBinding(inflater.inflate(R.layout.activity_about, null, false));
    }
}
