package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public class ArrayTypeAdapterFactory implements AdapterFactory {
    @Override
    public final Node2 create(JsonConverter converter, TypeDescriptor typeToken) {
        Type type = typeToken.getType();
        // Returns null for anything that is neither a generic array type nor an array class.
        if (!(type instanceof GenericArrayType) && (!(type instanceof Class) || !((Class) type).isArray())) {
            return null;
        }
        Type componentType;
        if (type instanceof GenericArrayType) {
            // A generic array such as List<String>[] keeps its parameterized component type.
            componentType = ((GenericArrayType) type).getGenericComponentType();
        } else {
            componentType = ((Class<?>) type).getComponentType();
        }
        return new ArrayValueAdapter(converter, converter.getAdapter(TypeDescriptor.get(componentType)),
                Coroutines.getRawType(componentType));
    }
}
