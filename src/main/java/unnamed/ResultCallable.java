/*
 * Single-method supplier that hands its caller an OkHttp Call object.
 */
package unnamed;

import okhttp3.Call;

public interface ResultCallable {

    Call call();
}
