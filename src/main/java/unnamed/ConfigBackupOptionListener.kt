package unnamed

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.belvetec.ang.handler.AppConfigHandler
import com.belvetec.ang.ui.AboutActivity
import com.benben.tuopeng.rocket.R
import kotlinx.coroutines.launch

/**
 * A choice in the backup or restore dialog (config_backup_options): 0 local, 1 WebDAV. Backing up
 * locally writes the archive to the backup directory; restoring locally opens the file picker. The
 * WebDAV choices need a saved WebDAV config and run BackupRestoreCoroutine.
 */
class ConfigBackupOptionListener(private val backup: Boolean, private val activity: AboutActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == 0) {
            if (backup) activity.lifecycleScope.launch { AboutVersionCheck(activity, null, 0).invoke(this) }
            else activity.openFilePicker()
            return
        }
        val config = AppConfigHandler.getWebDavConfig()
        if (config == null) {
            ToastUtils.toast(activity, R.string.toast_failure)
            activity.showWebDavDialog()
            return
        }
        activity.lifecycleScope.launch { BackupRestoreCoroutine(activity, config, if (backup) 0 else 1).run() }
    }
}
