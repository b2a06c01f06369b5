package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.benben.tuopeng.rocket.R;

/**
 * Dialog that routes content, titles, menus and keys through a ThemeListener delegate created on
 * first use.
 */
public abstract class ThemedDialog extends BaseDialog implements DialogCallback {

    public ThemeListener delegate;
    public final KeyDispatcher keyDispatcher = new KeyDispatcher(this);

    public ThemedDialog(ContextThemeWrapper context, int i) {
        // Theme 0 means "use the context's dialogTheme attribute". The lookup is repeated below so
        // the delegate receives the resolved id, never 0.
        super(context, i == 0 ? resolveDialogTheme(context) : i);
        NightModeState delegate = this.getDelegate();
        if (i == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
            i = typedValue.resourceId;
        }
        ((ThemeListener) delegate).localNightMode = i;
        delegate.applyDelegate();
    }

    private static int resolveDialogTheme(ContextThemeWrapper context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        this.ensureSubDecor();
        NightModeState delegate = this.getDelegate();
        ((ThemeListener) delegate).ensureSubDecor();
        ((ViewGroup) ((ThemeListener) delegate).hostWindow.findViewById(android.R.id.content)).addView(view, layoutParams);
        ((ThemeListener) delegate).overlayObserver.register(((ThemeListener) delegate).window.getCallback());
    }

    public final NightModeState getDelegate() {
        // Every override goes through here, so after the first call the delegate is never null.
        if (this.delegate == null) {
            this.delegate = new ThemeListener(this.getContext(), this.getWindow(), this, this);
        }
        return this.delegate;
    }

    @Override
    public final void dismiss() {
        // The dialog is dismissed first, then the delegate is torn down.
        super.dismiss();
        this.getDelegate().onDestroy();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Keys pass through keyDispatcher. superDispatchKeyEvent gives it the plain dialog path
        // without re-entering this override.
        return KeyEventHelper.dispatchKeyEvent(
                this.keyDispatcher,
                this.getWindow().getDecorView(),
                this,
                keyEvent
        );
    }

    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final View findViewById(int i) {
        NightModeState delegate = this.getDelegate();
        ((ThemeListener) delegate).ensureSubDecor();
        return ((ThemeListener) delegate).window.findViewById(i);
    }

    @Override
    public final void invalidateOptionsMenu() {
        this.getDelegate().invalidateMenu();
    }

    @Override
    public void onCreate(Bundle bundle) {
        ThemeListener delegate = (ThemeListener) this.getDelegate();
        LayoutInflater inflater = LayoutInflater.from(delegate.context);
        // Same single-factory rule as for activities. It runs before super.onCreate so inflation
        // from there on can reach the delegate.
        if (inflater.getFactory() == null) {
            inflater.setFactory2(delegate);
        } else {
            inflater.getFactory2();
        }
        super.onCreate(bundle);
        this.getDelegate().applyDelegate();
    }

    @Override
    public final void onStop() {
        super.onStop();
        ThemeListener delegate = (ThemeListener) this.getDelegate();
        delegate.onStopped();
        // The timer may be null, so it is disabled only when one exists.
        AdTimeUtils timer = delegate.timer;
        if (timer != null) {
            timer.setEnabled(false);
        }
    }

    @Override
    public void setContentView(int i) {
        this.ensureSubDecor();
        this.getDelegate().setContentView(i);
    }

    @Override
    public final void setTitle(int i) {
        super.setTitle(i);
        // The delegate takes text, so the resource id is resolved to a string here.
        this.getDelegate().setTitle(this.getContext().getString(i));
    }

    @Override
    public void setContentView(View view) {
        this.ensureSubDecor();
        this.getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        this.ensureSubDecor();
        this.getDelegate().setContentView(view, layoutParams);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        this.getDelegate().setTitle(charSequence);
    }
}
