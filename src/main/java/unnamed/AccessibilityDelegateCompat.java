/*
 * Forwards each accessibility callback to a wrapped platform delegate (mBridge), which defaults to
 * one shared plain delegate. performAccessibilityAction resolves an action in three stages. It
 * first tries custom actions stored in a view tag, then the delegate, then a clickable-span
 * fallback keyed by a span id. getAccessibilityNodeProvider wraps any provider the delegate
 * supplies. Each instance also builds an adapter that holds a reference back to it.
 */
package unnamed;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeProvider;

import com.benben.tuopeng.rocket.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Helper for accessing {@link View.AccessibilityDelegate}.
 */
public class AccessibilityDelegateCompat {
    /**
     * A single delegate with default platform behaviour, shared by every instance made with the
     * no-argument constructor.
     */
    public static final View.AccessibilityDelegate DEFAULT_DELEGATE =
            new View.AccessibilityDelegate();
    public final View.AccessibilityDelegate mBridge;

    /**
     * Created per instance and given a reference to this wrapper.
     */
    public final TaggedAccessibilityDelegate adapter;

    public AccessibilityDelegateCompat() {
        this(DEFAULT_DELEGATE);
    }

    public AccessibilityDelegateCompat(View.AccessibilityDelegate delegate) {
        this.mBridge = delegate;
        this.adapter = new TaggedAccessibilityDelegate(this);
    }

    public boolean dispatchPopulateEvent(View host, AccessibilityEvent event) {
        return mBridge.dispatchPopulateAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        mBridge.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoCompat info) {
        // Unwraps the compat node info to the platform object it carries.
        mBridge.onInitializeAccessibilityNodeInfo(host, info.info);
    }

    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        mBridge.onPopulateAccessibilityEvent(host, event);
    }

    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child,
                                                   AccessibilityEvent event) {
        return mBridge.onRequestSendAccessibilityEvent(host, child, event);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Custom actions come from a tag on the host view. A missing tag is treated as an empty
        // list, so the loop is skipped and the delegate handles the action.
        List<AccessibilityActionEntry> actions =
            (List<AccessibilityActionEntry>) host.getTag(R.id.tag_accessibility_actions);
        if (actions == null) {
            actions = Collections.emptyList();
        }
        boolean actionPerformed = false;
        // Only the first entry registered for this action id is considered.
        for (int i = 0; i < actions.size(); i++) {
            final AccessibilityActionEntry entry = actions.get(i);
            if (entry.getId() != action) {
                continue;
            }
            final Class expectedArguments = entry.argumentClass;
            final ViewCommand viewCommand = entry.command;
            if (viewCommand != null) {
                // When an argument class is declared, it is instantiated through its no-argument
                // constructor. Every outcome of that block ends in an exception that is caught and
                // logged, and the command below still runs.
                if (expectedArguments != null) {
                    try {
                        if (expectedArguments.getDeclaredConstructor().newInstance() == null) {
                            throw new NullPointerException();
                        }
                        throw new ClassCastException();
                    } catch (Exception ex) {
                        Log.e("A11yActionCompat", "Failed to execute command with argument class ViewCommandArgument: " + expectedArguments.getName(), ex);
                    }
                }
                // A matching entry with a null command leaves actionPerformed false, so the action
                // falls through to the delegate.
                actionPerformed = viewCommand.perform(host);
            }
            break;
        }
        boolean performed = actionPerformed;
        if (!performed) {
            // The delegate is consulted only when no custom command reported success.
            performed = this.mBridge.performAccessibilityAction(host, action, args);
        }
        // The span fallback runs only for the clickable-span action id, only when args were
        // supplied, and only after both earlier stages failed.
        if (!performed && action == R.id.accessibility_action_clickable_span && args != null) {
            // With no id in the bundle, -1 is used as the lookup key. That key finds nothing
            // unless a span was stored under -1.
            final int spanId = args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
            final SparseArray sparseArray = (SparseArray) host.getTag(R.id.tag_accessibility_clickable_spans);
            boolean clicked = false;
            if (sparseArray != null) {
                // Spans are held weakly. A span that has been garbage-collected yields null, and
                // no click happens.
                final WeakReference weakReference = (WeakReference) sparseArray.get(spanId);
                if (weakReference != null) {
                    final ClickableSpan clickableSpan = (ClickableSpan) weakReference.get();
                    if (clickableSpan != null) {
                        // The span is clicked only if it is still among the ClickableSpans of the
                        // host's current text. If the text was replaced and the span is gone,
                        // clicked stays false.
                        final CharSequence text = host.createAccessibilityNodeInfo().getText();
                        ClickableSpan[] spans = null;
                        if (text instanceof Spanned) {
                            spans = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
                        }
                        for (int n = 0; spans != null && n < spans.length; n++) {
                            if (clickableSpan.equals(spans[n])) {
                                clickableSpan.onClick(host);
                                clicked = true;
                                break;
                            }
                        }
                    }
                }
            }
            // This overwrites performed, which can only be false inside this block, so the result
            // is simply whether a span was clicked.
            performed = clicked;
        }
        return performed;
    }

    public void sendAccessibilityEvent(View host, int eventType) {
        mBridge.sendAccessibilityEvent(host, eventType);
    }

    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        mBridge.sendAccessibilityEventUnchecked(host, event);
    }

    public TextViewAutoSizeHelper getAccessibilityNodeProvider(View host) {
        AccessibilityNodeProvider provider = mBridge.getAccessibilityNodeProvider(host);
        // Returns null when the delegate supplies no provider. Otherwise the provider is wrapped
        // with the code 1.
        if (provider != null) {
            return new TextViewAutoSizeHelper(1, provider);
        }
        return null;
    }
}
