/*
 * Gson factory that offers its single delegate adapter for one family of types chosen by kind:
 * kind 0 for Number, and any other kind for Calendar and GregorianCalendar. For every other type
 * it returns null, which makes Gson try the next factory.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class TypeAdapterSelector implements TypeAdapterFactory {
    public final int kind;
    public final TypeAdapter delegate;

    public TypeAdapterSelector(TypeAdapter adapter, int i) {
        this.kind = i;
        this.delegate = adapter;
    }

    @Override
    public final TypeAdapter create(Gson gson, TypeToken typeToken) {
        int i = this.kind;
        TypeAdapter adapter = this.delegate;
        TypeAdapter result = null;
        switch (i) {
            case 0:
                // The raw type is compared by identity, so Integer or Double do not match; only a
                // declared Number type does.
                if (typeToken.getRawType() == Number.class) {
                    result = adapter;
                }
                return result;
            default:
                Class rawType = typeToken.getRawType();
                if (rawType == Calendar.class || rawType == GregorianCalendar.class) {
                    result = adapter;
                }
                return result;
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 1:
                // Only kind 1 has a descriptive string. Other kinds, including those that select
                // calendars, fall back to Object.toString.
                return "Factory[type=" + Calendar.class.getName() + "+" + GregorianCalendar.class.getName() + ",adapter=" + this.delegate + "]";
            default:
                return super.toString();
        }
    }
}
