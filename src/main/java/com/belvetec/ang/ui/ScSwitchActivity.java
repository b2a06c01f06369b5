package com.belvetec.ang.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.CoroutineBlock;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;

/** The on/off shortcut: toggles the VPN (CoroutineBlock kind 8) and closes; with no line selected it shows the tile's hint. */
public final class ScSwitchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moveTaskToBack(true);
        CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(this), null, null, new CoroutineBlock(this, null, 8), 3);
    }
}
