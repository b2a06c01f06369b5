/*
 * Gson type adapter whose subclasses return another adapter from unwrap.
 */
package unnamed;

import com.google.gson.TypeAdapter;

public abstract class AbstractWrapper extends TypeAdapter {
    public abstract TypeAdapter unwrap();
}
