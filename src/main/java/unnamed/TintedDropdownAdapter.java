/*
 * ArrayAdapter for an ExposedMenu dropdown that highlights the row whose text equals the menu's
 * current text. updateColors builds two ColorStateLists from menu.tint and menu.color and caches
 * them in fields. The constructor calls it once, and it must be called again after either menu
 * value changes, because getView only reads the cached lists. getView paints the matching row with
 * menu.color, wrapped in a ripple when a ripple color exists.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.material.focus.FocusRingDrawable;

public final class TintedDropdownAdapter extends ArrayAdapter
{
    public ColorStateList backgroundTint;
    public ColorStateList rippleColor;
    public final ExposedMenu menu;

    @Override
    public final View getView(int i,View view,ViewGroup viewgroup)
    {
        View view1 = super.getView(i, view, viewgroup);
        if(view1 instanceof TextView)
        {
            TextView textView = (TextView)view1;
            ExposedMenu exposedmenu = menu;
            boolean selected = exposedmenu.getText().toString().contentEquals(textView.getText());
            // Every row that doesn't match gets a null background, which also clears a highlight
            // left on a recycled view.
            Drawable drawable = null;
            if(selected && exposedmenu.color != 0)
            {
                drawable = new ColorDrawable(exposedmenu.color);
                // rippleColor is non-null exactly when menu.tint was non-null at the last
                // updateColors call.
                if(rippleColor != null)
                {
                    drawable.setTintList(backgroundTint);
                    RippleDrawable ripple = new RippleDrawable(rippleColor, drawable, null);
                    FocusRingDrawable ring = FocusRingDrawable.e(getContext(), ripple, null);
                    if(ring != null)
                    {
                        int[] states = exposedmenu.ringStates;
                        ring.o.x = states;
                    }
                    drawable = ripple;
                }
            }
            textView.setBackground(drawable);
        }
        return view1;
    }

    public final void updateColors()
    {
        ColorStateList tint = menu.tint;
        ColorStateList colorstatelist = null;
        if(tint != null)
        {
            // Pressed rows ripple in the tint's pressed color, or 0 if the tint defines none; the
            // empty state set matches everything else and maps to 0, which is transparent.
            int[][] states = new int[2][];
            int ai[] = new int[2];
            int ai2[] = {android.R.attr.state_pressed};
            ai[0] = tint.getColorForState(ai2, 0);
            ai[1] = 0;
            states[0] = ai2;
            states[1] = new int[0];
            colorstatelist = new ColorStateList(states, ai);
        }
        rippleColor = colorstatelist;
        colorstatelist = null;
        if(menu.color != 0 && menu.tint != null)
        {
            ColorStateList colorstatelist2 = menu.tint;
            // ColorStateList uses the first state set that matches, so selected wins over hovered,
            // and the empty set last is the fallback that gives plain menu.color; both restricted
            // sets exclude the pressed state.
            int[][] states = new int[3][];
            int ai1[] = new int[3];
            int ai3[] = {android.R.attr.state_hovered, -android.R.attr.state_pressed};
            int ai4[] = {android.R.attr.state_selected, -android.R.attr.state_pressed};
            int i = colorstatelist2.getColorForState(ai4, 0);
            int j = colorstatelist2.getColorForState(ai3, 0);
            ai1[0] = ColorUtil.withAlpha(i, menu.color);
            ai1[1] = ColorUtil.withAlpha(j, menu.color);
            ai1[2] = menu.color;
            states[0] = ai4;
            states[1] = ai3;
            states[2] = new int[0];
            colorstatelist = new ColorStateList(states, ai1);
        }
        backgroundTint = colorstatelist;
    }

    public TintedDropdownAdapter(ExposedMenu exposedmenu, Context context, int i, String as[])
    {
        super(context, i, as);
        menu = exposedmenu;
        updateColors();
    }
}
