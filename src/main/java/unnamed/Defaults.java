/*
 * Holds one shared LiveData flag whose initial value is false.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

public abstract class Defaults {
    public static final MutableLiveData disabledFlag = new MutableLiveData(Boolean.FALSE);
}
