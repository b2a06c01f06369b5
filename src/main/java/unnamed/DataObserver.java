/*
 * Declares the callbacks a subclass must implement to hear of whole-set or ranged changes and
 * moves; only the restoration-policy hook has a default, empty body.
 */
package unnamed;

/**
 * 数据集变化观察者抽象基类。
 */
public abstract class DataObserver {

    public abstract void onChanged();

    public abstract void onItemRangeChanged(int positionStart, int positionEnd, Object payload);

    public abstract void onItemRangeMoved(int fromPosition, int toPosition, int itemCount);

    public abstract void onItemRangeInserted(int positionStart, int positionEnd);

    public abstract void onItemRangeRemoved(int positionStart, int positionEnd);

    public void onStateRestorationPolicyChanged() {}
}
