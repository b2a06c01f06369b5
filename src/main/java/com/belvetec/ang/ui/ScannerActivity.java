package com.belvetec.ang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.benben.tuopeng.rocket.R;

import io.github.g00fy2.quickie.QRResult;
import io.github.g00fy2.quickie.ScanQRCode;

import unnamed.ActivityResultHandler;
import unnamed.ToastUtils;

/**
 * Scans a QR code with the camera (quickie's scanner), or decodes one from a picked image file
 * (ActivityResultHandler). The text comes back to the caller as SCAN_RESULT with RESULT_OK.
 */
public final class ScannerActivity extends AppCompatActivity {
    public static int REQUEST_CODE;

    public final ActivityResultLauncher<Void> cameraLauncher =
            registerForActivityResult(new ScanQRCode(), this::onScanResult);
    public final ActivityResultLauncher fileLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(4, this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraLauncher.launch(null);
    }

    private void onScanResult(Object result) {
        if (result instanceof QRResult.QRSuccess) {
            String text = ((QRResult.QRSuccess) result).getContent().getRawValue();
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            finish();
        } else if (!(result instanceof QRResult.QRUserCanceled)) {
            // An error or a refused camera closes the scanner with no result; after a cancel the screen stays,
            // with its menu to pick an image file instead.
            if (result instanceof QRResult.QRMissingPermission) {
                ToastUtils.show(this, R.string.toast_permission_denied);
            } else if (result instanceof QRResult.QRError) {
                ToastUtils.show(this, R.string.toast_failure);
            }
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.title_select_photo);
        return true;
    }

    /** The only menu item picks an image file to decode. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        fileLauncher.launch(Intent.createChooser(intent, getString(R.string.title_file_chooser)));
        return true;
    }
}
