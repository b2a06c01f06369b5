/*
 * Plain mutable holder for four edge values, an owner and two views, the menuState, sheet and
 * animator objects, saved arguments and five boolean flags, with no behaviour.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public final class ViewState {

   public int left;
   public int top;
   public int right;
   public int bottom;
   public Owner owner;
   public View anchorView;
   public View contentView;
   public xh1 menuState;
   public SheetState sheet;
   public Animator2 animator;
   public Bundle savedArgs;
   public boolean expanded;
   public boolean enabled;
   public boolean focused;
   public boolean pressed;
   public boolean visible;
}
