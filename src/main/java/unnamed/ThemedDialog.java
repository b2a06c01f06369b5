/*
 * Dialog base that routes content, titles, view lookups, menus and lifecycle steps through an
 * AppCompatDelegate, so AppCompat theming and widgets work inside a ComponentDialog. getDelegate
 * creates the delegate lazily and every call shares it. The constructor turns a theme id of 0 into
 * the context theme's dialogTheme attribute, sets that theme on the delegate and creates it. Key
 * events pass through KeyEventDispatcher, with superDispatchKeyEvent as the plain dialog path. The
 * action-mode callbacks do nothing, and no custom action mode is supplied.
 */
package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentDialog;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.KeyEventDispatcher;

import com.benben.tuopeng.rocket.R;

public abstract class ThemedDialog extends ComponentDialog implements AppCompatCallback {

    public AppCompatDelegate delegate;
    /**
     * The method reference lets the dispatcher reach Dialog's own dispatchKeyEvent without
     * re-entering the override, which would recurse.
     */
    public final KeyEventDispatcher.Component keyDispatcher = this::superDispatchKeyEvent;

    public ThemedDialog(ContextThemeWrapper context, int i) {
        // The theme must be known before super runs, hence the static helper; the body resolves
        // the same attribute again to pass it to the delegate.
        super(context, i == 0 ? resolveDialogTheme(context) : i);
        AppCompatDelegate delegate = this.getDelegate();
        if (i == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
            i = typedValue.resourceId;
        }
        delegate.setTheme(i);
        delegate.onCreate(null);
    }

    private static int resolveDialogTheme(ContextThemeWrapper context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
        return typedValue.resourceId;
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Sets the view tree's lifecycle and saved-state owners on the decor view before content
        // is added, so views that look them up can find them.
        this.initializeViewTreeOwners();
        AppCompatDelegate delegate = this.getDelegate();
        delegate.addContentView(view, layoutParams);
    }

    /**
     * Lazily created on first use; it may be called from the constructor, because the field has no
     * initializer that could overwrite it.
     */
    public final AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = AppCompatDelegate.create(this, this);
        }
        return this.delegate;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // The delegate is torn down only after the window is dismissed.
        this.getDelegate().onDestroy();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return KeyEventDispatcher.dispatchKeyEvent(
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
        AppCompatDelegate delegate = this.getDelegate();
        return delegate.findViewById(i);
    }

    @Override
    public final void invalidateOptionsMenu() {
        this.getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // installViewFactory must precede super.onCreate so the AppCompat factory is in place
        // before any layout is inflated.
        this.getDelegate().installViewFactory();
        super.onCreate(bundle);
        this.getDelegate().onCreate(bundle);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.getDelegate().onStop();
    }

    @Override
    public void setContentView(int i) {
        this.initializeViewTreeOwners();
        this.getDelegate().setContentView(i);
    }

    @Override
    public final void setTitle(int i) {
        super.setTitle(i);
        // The delegate takes text, so the resource id is resolved to a string first.
        this.getDelegate().setTitle(this.getContext().getString(i));
    }

    @Override
    public void setContentView(View view) {
        this.initializeViewTreeOwners();
        this.getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        this.initializeViewTreeOwners();
        this.getDelegate().setContentView(view, layoutParams);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        super.setTitle(charSequence);
        this.getDelegate().setTitle(charSequence);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null lets the default action mode start.
        return null;
    }
}
