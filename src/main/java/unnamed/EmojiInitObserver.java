package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class EmojiInitObserver implements DefaultLifecycleObserver {
    public final Lifecycle startupTask;

    public EmojiInitObserver(EmojiCompatInitializer emojiCompatInitializer, Lifecycle startupTask) {
        this.startupTask = startupTask;
    }

    /**
     * On the first resume posts the task on the main looper 500 ms later, then unregisters, so
     * later resumes post nothing. From API 28 the handler comes from HandlerCompat.createAsync.
     */
    @Override
    public final void onResume(LifecycleOwner owner) {
        Handler handler = Build.VERSION.SDK_INT >= 28 ? HandlerCompat.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> { if (EmojiCompat.isConfigured()) EmojiCompat.get().load(); }, 500L);
        this.startupTask.removeObserver(this);
    }
}
