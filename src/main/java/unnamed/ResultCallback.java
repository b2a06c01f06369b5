/*
 * A marker interface that extends ActivityResultCallback without adding any members.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;

public interface ResultCallback extends ActivityResultCallback {
}
