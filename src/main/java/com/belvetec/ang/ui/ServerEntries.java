package com.belvetec.ang.ui;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.handler.AppConfigHandler;

import unnamed.ActivityLaunchTask;
import unnamed.CoroutineBuilders;
import unnamed.CoroutinesKt;
import unnamed.NetUtils;

/**
 * Where the user reaches the server editors: the settings tab's "servers" entry (import from the
 * clipboard, or add a server of each type) and a long click on a line (edit it).
 */
public final class ServerEntries {
    private static final EConfigType[] TYPES = {EConfigType.VMESS, EConfigType.VLESS, EConfigType.TROJAN,
            EConfigType.SHADOWSOCKS, EConfigType.SOCKS, EConfigType.HTTP, EConfigType.WIREGUARD, EConfigType.HYSTERIA2,
            EConfigType.CUSTOM, EConfigType.POLICYGROUP, EConfigType.PROXYCHAIN};

    private ServerEntries() {
    }

    /** The editor of a type: a new profile when guid is null, else the stored one. */
    public static Intent editorIntent(Context context, EConfigType type, String guid) {
        Class<?> editor = type == EConfigType.CUSTOM ? ServerCustomConfigActivity.class
                : type == EConfigType.POLICYGROUP ? ServerGroupActivity.class
                : type == EConfigType.PROXYCHAIN ? ServerProxyChainActivity.class : ServerActivity.class;
        Intent intent = new Intent(context, editor).putExtra("createConfigType", type.getValue());
        // With a session running, the editors keep the selected line from being deleted (their "isRunning" extra).
        return guid == null ? intent : intent.putExtra("guid", guid).putExtra("isRunning", unnamed.VpnSessionManager.isRunning());
    }

    /** A line's editor, or null when the line is not stored. */
    public static Intent editIntent(Context context, String guid) {
        ProfileItem profile = AppConfigHandler.getProfile(guid);
        return profile == null || profile.configType == null ? null : editorIntent(context, profile.configType, guid);
    }

    /** The servers entry: import from the clipboard (loadConfig, ScreenTasks.kt) or add a server of a type. */
    public static void showMenu(MainActivity activity) {
        String[] items = new String[TYPES.length + 1];
        items[0] = "从剪贴板导入";
        for (int i = 0; i < TYPES.length; i++) {
            items[i + 1] = "添加 " + TYPES[i].name();
        }
        new AlertDialog.Builder(activity).setTitle("服务器").setItems(items, (dialog, which) -> {
            if (which > 0) {
                activity.startActivity(editorIntent(activity, TYPES[which - 1], null));
            } else if (activity.launchJob == null) {
                ActivityLaunchTask task = new ActivityLaunchTask(true, activity, NetUtils.getClipboardText(activity));
                // Stored before it starts, as the connect's launch job is (its end clears it).
                kotlinx.coroutines.Job job = activity.launchJob = CoroutineBuilders.launch(CoroutinesKt.lifecycleScope(activity), null,
                        kotlinx.coroutines.CoroutineStart.LAZY, task, 1);
                job.start();
            }
        }).show();
    }
}
