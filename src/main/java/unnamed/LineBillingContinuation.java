/*
 * Coroutine continuation for MainActivity.fetchLineBilling. When resumed, invokeSuspend stores the
 * result, sets the top bit of label and calls fetchLineBilling again, passing null and this
 * object.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.belvetec.ang.ui.MainActivity;

public final class LineBillingContinuation extends ContinuationImpl
{
    public final MainActivity activity;
    public int label;
    public WelfareLineBilling billing;
    public String firstString;
    public String secondString;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj)
    {
        result = obj;
        // mark this call as a resumption
        label |= 0x80000000;
        return MainActivity.fetchLineBilling(activity, null, this);
    }

    public LineBillingContinuation(MainActivity mainactivity, Continuation continuation2)
    {
        super(continuation2);
        activity = mainactivity;
    }
}
