/*
 * Function2 with two behaviours chosen by mode. Mode 0 compares two AppInfo entries using the
 * activity's selectedPackages and a Collator. Any other mode is a fold step that stores each
 * CoroutineContext element into the receiver array at the IntRef cursor and advances it. Receiver
 * and argument must have the types the chosen mode casts them to.
 */
package unnamed;

import com.belvetec.ang.dto.AppInfo;
import com.belvetec.ang.ui.AppPickerActivity;

import java.text.Collator;
import java.util.AbstractCollection;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class SortingFunction implements Function2
{
    public final Object receiver;
    public final Object argument;
    public final int mode;

    @Override
    public final Object invoke(Object obj,Object obj1)
    {
        switch(mode)
        {
        case 0:
        {
            AppPickerActivity activity = (AppPickerActivity) receiver;
            Collator collator = (Collator) argument;
            AppInfo info = (AppInfo) obj;
            AppInfo info1 = (AppInfo) obj1;
            AbstractCollection selected = activity.selectedPackages;
            boolean contains = selected.contains(info.getPackageName());
            boolean contains1 = selected.contains(info1.getPackageName());
            // For example, if both apps are selected and info is a system app while info1 is not,
            // the second test gives 1, so system apps sort last even among selected apps.
            int c1;
            // selected apps first, then non-system apps, then by name
            if(contains && !contains1)
            {
                c1 = -1;
            } else if(!contains && contains1 || info.isSystemApp() && !info1.isSystemApp())
            {
                c1 = 1;
            } else if(!info.isSystemApp() && info1.isSystemApp())
            {
                c1 = -1;
            } else
            {
                c1 = collator.compare(info.getAppName(), info1.getAppName());
            }
            return c1;
        }
        default:
        {
            CoroutineContext[] elements = (CoroutineContext[]) receiver;
            Ref.IntRef z = (Ref.IntRef) argument;
            Unit accumulator = (Unit) obj;
            CoroutineContext.Element element = (CoroutineContext.Element) obj1;
            // The cursor is post-incremented, so the first element lands at index 0, and the array
            // must hold every element.
            elements[z.element++] = element;
            return Unit.INSTANCE;
        }
        }
    }

    public SortingFunction(int i, Object obj, Object obj1)
    {
        super();
        mode = i;
        receiver = obj;
        argument = obj1;
    }
}
