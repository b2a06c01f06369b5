/*
 * Holds the suspended state of a MainActivity suspend call. The saved fields keep its locals
 * across suspension, and each resume stores the result and calls MainActivity.resumeSuspended with
 * this same object.
 */
package unnamed;

import com.belvetec.ang.ui.MainActivity;

public final class MainActivityContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
	public final MainActivity activity;
	public Object result;
	public int resultState;
	public int savedFlags;
	public int savedIndex;
	public int savedCount;
	public int savedLimit;

	public MainActivityContinuation(MainActivity activity, kotlin.coroutines.Continuation continuation) {
		super(continuation);
		this.activity = activity;
	}

	@Override
	public final Object invokeSuspend(Object object) {
		this.result = object;
		// Setting the sign bit of resultState flags that this object is being resumed with a
		// result.
		this.resultState |= Integer.MIN_VALUE;
		return MainActivity.resumeSuspended(this.activity, this);
	}
}
