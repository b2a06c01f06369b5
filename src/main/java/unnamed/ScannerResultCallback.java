/*
 * Handles two activity results for the scanner screen, chosen by kind. Kind 0 gets a permission
 * request's granted flag and opens ScannerActivity or gives up. Any other kind gets the scan
 * result, checks the text and launches a coroutine with it. Each failure path shows a toast and
 * closes the screen.
 */
package unnamed;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.ui.ScScannerActivity;
import com.belvetec.ang.ui.ScannerActivity;

public final class ScannerResultCallback implements ResultCallback {
	public final int kind;
	public final ScScannerActivity activity;
	public ScannerResultCallback(ScScannerActivity activity, int i) {
		this.kind = i;
		this.activity = activity;
	}
	@Override
	public final void onActivityResult(Object _result) {
		int kind = this.kind;
		ScScannerActivity activity = this.activity;
		switch (kind) {
			case 0:
				if (((Boolean) _result).booleanValue())
					activity.scanLauncher.launch(new Intent(activity, ScannerActivity.class));
				else {
					ToastUtils.showShort(activity, R.string.toast_permission_denied);
					activity.finish();
				}
				return;
			default:
				ActivityResult result = (ActivityResult) _result;
				// -1 is Activity.RESULT_OK; a cancelled scan or any other code closes the screen
				// without a toast.
				if (result.getResultCode() == -1) {
					Intent data = result.getData();
					String rawValue = (String) (data != null ? data.getStringExtra("SCAN_RESULT") : null);
					if (rawValue == null) rawValue = "";
					// Rejects blank text and text longer than 65536 characters; for example, a
					// 70000-character scan shows the invalid-config toast.
					if (TextChecks.isBlank(rawValue) || rawValue.length() > 65536) {
						ToastUtils.showLong(activity, R.string.toast_config_file_invalid);
						activity.finish();
					} else {
						// The job runs in the activity's lifecycle scope, so it is cancelled when
						// the activity is destroyed.
						CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), null, null, new LaunchBlock(activity, rawValue, null, 25), 3);
					}
				} else activity.finish();
				return;
		}
	}
}
