package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class TypeAdapterSelector implements TypeAdapterFactory {
    public final int kind;
    public final Node2 delegate;

    public TypeAdapterSelector(Node2 adapter, int i) {
        this.kind = i;
        this.delegate = adapter;
    }

    @Override
    public final Node2 create(JsonConverter gson, TypeToken typeToken) {
        int i = this.kind;
        Node2 adapter = this.delegate;
        Node2 result = null;
        // Kind 0 matches Number.class exactly, not subclasses such as Integer. Other kinds match
        // Calendar or GregorianCalendar exactly. Returning null declines the type.
        switch (i) {
            case 0:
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
        // Only kind 1 describes its types. Every other kind uses the default Object text.
        switch (kind) {
            case 1:
                return "Factory[type=" + Calendar.class.getName() + "+" + GregorianCalendar.class.getName() + ",adapter=" + this.delegate + "]";
            default:
                return super.toString();
        }
    }
}
