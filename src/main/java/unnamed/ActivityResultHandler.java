/*
 * Dispatches a finished activity result to the branch chosen by kind, and each branch casts the
 * stored target to the activity it serves. For the about screen, a returned URI is handed to a
 * coroutine. For the routing editor, the chosen package names are shown joined by commas.
 * Otherwise a picked image is size-checked, decoded with downsampling, scanned for a QR string and
 * returned as the scanner's result. Every branch ignores results whose code is not RESULT_OK, and
 * the image path reports its failures by toast instead of throwing.
 */
package unnamed;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.LifecycleCoroutineScope;

import com.benben.tuopeng.rocket.R;
import com.belvetec.ang.ui.AboutActivity;
import com.belvetec.ang.ui.RoutingEditActivity;
import com.belvetec.ang.ui.ScannerActivity;

import java.io.InputStream;
import java.util.Collections;

/**
 * Handles an activity result according to kind, and target must match it: 0 an AboutActivity, 1 a
 * QRScannerActivity, 2 a ResultListener, 3 a RoutingEditActivity, any other value a
 * ScannerActivity. A mismatched target fails with ClassCastException.
 * The lines of kinds 1 and 2 copy quickie and Coil internals and stand in
 * ActivityResultHandlerLibraryParts, out of the build; those kinds now reach the last branch.
 */
public final class ActivityResultHandler implements ResultCallback {
    /**
     * Selects the branch in onActivityResult and is fixed at construction, so one handler always
     * serves the same kind.
     */
    public final int kind;
    /**
     * Cast on each call to the class that the kind expects.
     */
    public final Object target;

    public ActivityResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Every branch casts obj to ActivityResult, so callers must pass one.
        switch (this.kind) {
            case 0: {
                AboutActivity aboutActivity = (AboutActivity) this.target;
                ActivityResult result = (ActivityResult) obj;
                Intent intent = result.getData();
                Uri data = intent != null ? intent.getData() : null;
                // -1 is RESULT_OK, so a cancelled pick or an intent without a URI ends here with
                // no effect.
                if (result.getResultCode() != -1 || data == null) {
                    return;
                }
                LifecycleCoroutineScope lifecycleScope = CoroutinesKt.lifecycleScope(aboutActivity);
                kotlinx.coroutines.CoroutineDispatcher ioDispatcher = DispatcherHolder.IO;
                // Handling of the URI is passed to LaunchBlock on the IO dispatcher, off the main
                // thread, within the activity's lifecycle scope.
                CoroutineBuilders.launch(lifecycleScope, ioDispatcher, null, new LaunchBlock(aboutActivity, data, null, 0), 2);
                return;
            }
            case 3: {
                RoutingEditActivity routingEditActivity = (RoutingEditActivity) this.target;
                ActivityResult result3 = (ActivityResult) obj;
                if (result3.getResultCode() == -1) {
                    Intent intent3 = result3.getData();
                    // A missing intent or extra becomes an empty list, so the field is still
                    // rewritten, from no packages.
                    Iterable stringArrayListExtra = intent3 != null ? intent3.getStringArrayListExtra("selected_packages") : null;
                    Iterable packages = stringArrayListExtra == null ? Collections.emptyList() : stringArrayListExtra;
                    TextView packagesText = routingEditActivity.getBinding().processEdit;
                    // For example, packages a and b are joined as "a,b" before formatting.
                    packagesText.setText(NetUtils.formatText(CollectionUtils.joinToString(packages, ",", null, null, null, 62)));
                    return;
                }
                return;
            }
            default: {
                ScannerActivity scannerActivity = (ScannerActivity) this.target;
                ActivityResult result4 = (ActivityResult) obj;
                int i5 = ScannerActivity.REQUEST_CODE;
                Intent intent4 = result4.getData();
                Uri data2 = intent4 != null ? intent4.getData() : null;
                if (result4.getResultCode() != -1 || data2 == null) {
                    return;
                }
                try {
                    // Only the size is needed here, so the descriptor is closed straight after,
                    // and closeFinally closes it before rethrowing if getLength fails.
                    AssetFileDescriptor assetFileDescriptorOpenAssetFileDescriptor = scannerActivity.getContentResolver().openAssetFileDescriptor(data2, "r");
                    long length;
                    if (assetFileDescriptorOpenAssetFileDescriptor == null) {
                        // A descriptor that cannot be opened gives -1, like a provider that
                        // reports an unknown length, and both pass the size check below.
                        length = -1L;
                    } else {
                        try {
                            length = assetFileDescriptorOpenAssetFileDescriptor.getLength();
                        } catch (Throwable th) {
                            kotlin.jdk7.AutoCloseableKt.closeFinally(assetFileDescriptorOpenAssetFileDescriptor, th);
                            throw th;
                        }
                        assetFileDescriptorOpenAssetFileDescriptor.close();
                    }
                    // Files over 20,971,520 bytes are rejected before any pixels are decoded.
                    if (length > 20971520) {
                        ToastUtils.showToast(scannerActivity, R.string.toast_config_file_invalid);
                        return;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels,
                    // and its stream is closed afterwards.
                    options.inJustDecodeBounds = true;
                    InputStream inputStreamOpenInputStream = scannerActivity.getContentResolver().openInputStream(data2);
                    try {
                        BitmapFactory.decodeStream(inputStreamOpenInputStream, null, options);
                    } catch (Throwable th2) {
                        kotlin.jdk7.AutoCloseableKt.closeFinally(inputStreamOpenInputStream, th2);
                        throw th2;
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(inputStreamOpenInputStream, null);
                    // Zero or negative dimensions mean BitmapFactory could not read the data as an
                    // image.
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        ToastUtils.showToast(scannerActivity, R.string.toast_decoding_failed);
                        return;
                    }
                    long j = 1;
                    // Doubles the sample size until the sampled pixel count is at most 4,194,304;
                    // a 4000×3000 image gives 12,000,000 at 1 and 2000×1500 = 3,000,000 at 2, so
                    // inSampleSize becomes 2.
                    while ((options.outWidth / j) * (options.outHeight / j) > 4194304) {
                        j *= 2;
                    }
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = (int) j;
                    // A second stream is opened because the bounds pass consumed the first.
                    InputStream inputStreamOpenInputStream2 = scannerActivity.getContentResolver().openInputStream(data2);
                    Bitmap bitmapDecodeStream;
                    try {
                        bitmapDecodeStream = BitmapFactory.decodeStream(inputStreamOpenInputStream2, null, options2);
                    } catch (Throwable th3) {
                        kotlin.jdk7.AutoCloseableKt.closeFinally(inputStreamOpenInputStream2, th3);
                        throw th3;
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(inputStreamOpenInputStream2, null);
                    String strDecode;
                    try {
                        // The bitmap is recycled whether decoding returns or throws, so its pixel
                        // memory is released at once.
                        strDecode = QrDecoder.decode(bitmapDecodeStream);
                    } finally {
                        if (bitmapDecodeStream != null) {
                            bitmapDecodeStream.recycle();
                        }
                    }
                    // Only non-blank text of at most 65,536 characters counts as a scan.
                    if (strDecode != null && !StringUtils.isBlank(strDecode) && strDecode.length() <= 65536) {
                        Intent intent5 = new Intent();
                        intent5.putExtra("SCAN_RESULT", strDecode);
                        // RESULT_OK with a SCAN_RESULT extra hands the text back to whoever
                        // launched the scanner.
                        scannerActivity.setResult(-1, intent5);
                        scannerActivity.finish();
                        return;
                    }
                    ToastUtils.showToast(scannerActivity, R.string.toast_decoding_failed);
                    return;
                } catch (OutOfMemoryError e) {
                    Log.e("Shadowrocket", "QR image is too large to decode safely", e);
                    ToastUtils.showToast(scannerActivity, R.string.toast_decoding_failed);
                    return;
                } catch (Exception e2) {
                    Log.e("Shadowrocket", "Failed to decode QR code from file", e2);
                    ToastUtils.showToast(scannerActivity, R.string.toast_decoding_failed);
                    return;
                }
            }
        }
    }
}
