package com.belvetec.ang.ui;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.ScannerResultCallback;

/**
 * The scan shortcut: asks for the camera, runs ScannerActivity and imports what it read
 * (ScannerResultCallback), then goes on to MainActivity.
 */
public final class ScScannerActivity extends AppCompatActivity {
    public final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ScannerResultCallback(this, 0));
    public final ActivityResultLauncher scanLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ScannerResultCallback(this, 1));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionLauncher.launch("android.permission.CAMERA");
    }
}
