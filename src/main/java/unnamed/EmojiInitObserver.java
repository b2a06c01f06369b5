package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class EmojiInitObserver implements StartObserver {
    public final TransitionFactory startupTask;

    public EmojiInitObserver(EmojiCompatInitializer emojiCompatInitializer, TransitionFactory startupTask) {
        this.startupTask = startupTask;
    }

    /**
     * On the first resume posts the task on the main looper 500 ms later, then unregisters, so
     * later resumes post nothing. From API 28 the handler comes from cz.a.
     */
    @Override
    public final void onResume(d71 owner) {
        Handler handler = Build.VERSION.SDK_INT >= 28 ? cz.a(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
        handler.postDelayed(new s4(1), 500L);
        this.startupTask.removeObserver(this);
    }
}
