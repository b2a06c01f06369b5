/*
 * Runs one of two actions on a captured target, chosen by caseId: id 0 cancels a task with
 * cancel(false), and every other id replaces an item model's list with the argument list and
 * notifies the model.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ResultCallbackLambda extends ContinuationBase implements Transform {
    public final int caseId;
    public final Object target;

    @Override
    public final Object invoke(Object arg) {
        int caseId = this.caseId;
        Object target = this.target;
        Unit unit = Unit.INSTANCE;
        switch (caseId) {
            case 0:
                ((CancellableTask) target).cancel(false);
                return unit;
            default:
                List list = (List) arg;
                ItemListModel model = (ItemListModel) target;
                ArrayList items = model.items;
                // Clearing and refilling the list in place keeps the model holding the same
                // ArrayList instance, so the model sees the new contents.
                items.clear();
                items.addAll(list);
                model.notifyItemsChanged();
                return unit;
        }
    }

    public ResultCallbackLambda(int caseId, Object target) {
        super(1);
        this.caseId = caseId;
        this.target = target;
    }
}
