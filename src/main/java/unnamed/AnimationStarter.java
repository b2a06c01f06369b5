/*
 * Runs one batch of pending item animations for an ItemAnimatorImpl, with animationType choosing
 * the batch kind: 0 for moves, 1 for changes and any other value for additions. For each entry it
 * adds the view holder to the owner's matching running-animation list, starts a
 * ViewPropertyAnimator with the owner's duration for that kind, and attaches a listener that is
 * given the holder and its view. After the loop the batch list is cleared and removed from the
 * owner's matching pending list, so one instance handles one batch.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimationStarter implements Runnable {
    /**
     * Chooses the branch in run(): 0 animates moves, 1 animates changes and anything else animates
     * additions.
     */
    public final int animationType;
    public final ItemAnimatorImpl owner;
    /**
     * The element type depends on animationType: ItemHolderInfo for moves, ChangeInfo for changes,
     * and view holders for additions.
     */
    public final ArrayList items;

    public AnimationStarter(ItemAnimatorImpl owner, ArrayList items, int i) {
        this.animationType = i;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        int animationType = this.animationType;
        ArrayList list = this.items;
        switch (animationType) {
            case 0:
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ItemHolderInfo moveInfo = (ItemHolderInfo) it.next();
                    ItemAnimatorImpl animator = this.owner;
                    androidx.recyclerview.widget.o viewHolder = moveInfo.holder;
                    int left = moveInfo.left;
                    int top = moveInfo.top;
                    int right = moveInfo.right;
                    int bottom = moveInfo.bottom;
                    View view = viewHolder.itemView;
                    // Each delta is the end coordinate minus the start coordinate. For example,
                    // left 10 and right 40 give deltaX 30, and equal top and bottom give deltaY 0,
                    // so only X gets a translation target of 0.
                    int deltaX = right - left;
                    int deltaY = bottom - top;
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }
                    // View.animate() returns the same animator for a view each time, so the
                    // translation targets set above belong to this animation.
                    ViewPropertyAnimator animate = view.animate();
                    // The holder is registered as running before start() so that the listener
                    // built below can find it.
                    animator.moveAnimations.add(viewHolder);
                    // The deltas go to the listener unchanged; the animator itself only moves the
                    // view toward translation 0.
                    animate.setDuration(animator.moveDuration).setListener(new MoveAnimatorListener(animator, viewHolder, deltaX, view, deltaY, animate)).start();
                }
                list.clear();
                this.owner.pendingMoves.remove(list);
                return;
            case 1:
                Iterator changeIterator = list.iterator();
                while (changeIterator.hasNext()) {
                    ChangeInfo changeInfo = (ChangeInfo) changeIterator.next();
                    ArrayList changeAnimations = this.owner.changeAnimations;
                    long duration = this.owner.changeDuration;
                    androidx.recyclerview.widget.o oldHolder = changeInfo.oldHolder;
                    // Either holder may be null, and only a side whose view exists is animated.
                    View oldView = oldHolder == null ? null : oldHolder.itemView;
                    androidx.recyclerview.widget.o newHolder = changeInfo.newHolder;
                    View newView = newHolder == null ? null : newHolder.itemView;
                    if (oldView != null) {
                        // The old view slides by the change in position while it fades out. For
                        // example, fromLeft 0 and toLeft 50 move it 50 pixels to the right.
                        ViewPropertyAnimator oldAnimation = oldView.animate().setDuration(duration);
                        changeAnimations.add(changeInfo.oldHolder);
                        oldAnimation.translationX(changeInfo.toLeft - changeInfo.fromLeft);
                        oldAnimation.translationY(changeInfo.toTop - changeInfo.fromTop);
                        // The last listener argument is 0 for the old view and 1 for the new view,
                        // so one listener class handles both sides.
                        oldAnimation.alpha(0.0f).setListener(new ChangeAnimatorListener(this.owner, changeInfo, oldAnimation, oldView, 0)).start();
                    }
                    if (newView != null) {
                        ViewPropertyAnimator newAnimation = newView.animate();
                        changeAnimations.add(changeInfo.newHolder);
                        // The new view animates from its current translation back to 0 and fades
                        // in to full opacity, using the same duration as the old view.
                        newAnimation.translationX(0.0f).translationY(0.0f).setDuration(duration).alpha(1.0f).setListener(new ChangeAnimatorListener(this.owner, changeInfo, newAnimation, newView, 1)).start();
                    }
                }
                // The batch is emptied only after every entry has been started.
                list.clear();
                this.owner.pendingChanges.remove(list);
                return;
            default:
                Iterator addIterator = list.iterator();
                while (addIterator.hasNext()) {
                    androidx.recyclerview.widget.o viewHolder = (androidx.recyclerview.widget.o) addIterator.next();
                    ItemAnimatorImpl animator = this.owner;
                    View view = viewHolder.itemView;
                    ViewPropertyAnimator animate = view.animate();
                    animator.addAnimations.add(viewHolder);
                    // An addition is a fade to alpha 1 over the owner's addDuration.
                    animate.alpha(1.0f).setDuration(animator.addDuration).setListener(new AddAnimatorListener(animator, viewHolder, view, animate)).start();
                }
                // The batch is cleared and then taken off pendingAdds, as in the other two
                // branches.
                list.clear();
                this.owner.pendingAdds.remove(list);
                return;
        }
    }
}
