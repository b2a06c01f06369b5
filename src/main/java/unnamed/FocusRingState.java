/*
 * Holds the settings from which FocusRingDrawable instances are built: per-edge insets, fractions
 * and types, corner values, minimum size, padding, a shape model and a state set. The copy
 * constructor clones another state, giving the new one its own padding, state set and, for two
 * shape model types, shape appearance. Both newDrawable overloads construct a FocusRingDrawable
 * from this state object, with or without resources. getChangingConfigurations merges this state's
 * flags with those of an optional delegate.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.focus.FocusRingDrawable;

import java.util.Arrays;

public final class FocusRingState extends Drawable.ConstantState {
        public Drawable.ConstantState delegate;
        public int changingConfigurations = 0;

        public boolean enabled = false;
        /**
         * Integer fields start at Integer.MIN_VALUE and float fields at NaN, so their starting
         * values differ from ordinary ones such as 0.
         */
        public int topInset = Integer.MIN_VALUE;
        public boolean visible = false;
        public int startInset = Integer.MIN_VALUE;
        public int endInset = Integer.MIN_VALUE;
        public int bottomInset = Integer.MIN_VALUE;
        public int layoutStart = Integer.MIN_VALUE;
        public float startFraction = Float.NaN;
        public int startType = Integer.MIN_VALUE;
        public float endFraction = Float.NaN;
        public int endType = Integer.MIN_VALUE;
        public float topFraction = Float.NaN;
        public int topType = Integer.MIN_VALUE;
        public float bottomFraction = Float.NaN;
        public int bottomType = Integer.MIN_VALUE;
        public float cornerFraction = Float.NaN;
        public int cornerType = Integer.MIN_VALUE;

        public ShapeModel shapeAppearanceModel = null;
        public int minWidth = Integer.MIN_VALUE;
        public int minHeight = Integer.MIN_VALUE;
        public Rect padding = null;
        /**
         * Starts as the FocusRingDrawable.q array itself; only the copy constructor, given a
         * non-null source, gives a state its own array.
         */
        public int[] stateSet = FocusRingDrawable.q;

        /**
         * A null source leaves every field at its initial value. Otherwise the delegate is shared
         * by reference, while padding and the state set are copied.
         */
        public FocusRingState(FocusRingState state) {
            if (state != null) {
                delegate = state.delegate;
                changingConfigurations = state.changingConfigurations;

                enabled = state.enabled;
                topInset = state.topInset;
                visible = state.visible;
                startInset = state.startInset;
                endInset = state.endInset;
                bottomInset = state.bottomInset;
                layoutStart = state.layoutStart;
                startFraction = state.startFraction;
                startType = state.startType;
                endFraction = state.endFraction;
                endType = state.endType;
                topFraction = state.topFraction;
                topType = state.topType;
                bottomFraction = state.bottomFraction;
                bottomType = state.bottomType;
                cornerFraction = state.cornerFraction;
                cornerType = state.cornerType;
                minWidth = state.minWidth;
                minHeight = state.minHeight;
                // Shape models with their own appearance are copied so the new state does not share it
                if (state.shapeAppearanceModel instanceof MaterialShapeModel) {
                    shapeAppearanceModel = ((MaterialShapeModel) state.shapeAppearanceModel).getShapeAppearance().copy();
                } else if (state.shapeAppearanceModel instanceof CornerShapeModel) {
                    shapeAppearanceModel = ((CornerShapeModel) state.shapeAppearanceModel).getShapeAppearance().copy();
                } else {
                    // Any other model type, or null, is shared by reference.
                    shapeAppearanceModel = state.shapeAppearanceModel;
                }
                // A null padding stays null in the copy.
                if (state.padding != null) {
                    padding = new Rect(state.padding);
                }
                // Requires the source's stateSet to be non-null, since its length is read; the
                // copy has the same length and contents.
                stateSet = Arrays.copyOf(state.stateSet, state.stateSet.length);
            }
        }

        @Override
        public int getChangingConfigurations() {
            // Bits combine by OR. For example, own flags 0x1 and delegate flags 0x4 give 0x5;
            // without a delegate, only this state's own flags count.
            int delegateConfigs = (delegate != null) ? delegate.getChangingConfigurations() : 0;
            return changingConfigurations | delegateConfigs;
        }

        @Override
        public Drawable newDrawable() {
            // Passes null resources and this state object itself, so each call yields a new
            // drawable built from the same state.
            return new FocusRingDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new FocusRingDrawable(this, res);
        }
    }
