/*
 * A Gson factory that supplies an adapter for both plain array classes and generic array types. It
 * returns null for every other type, so that Gson goes on to its other factories.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.bind.ArrayTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

public class ArrayTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public final TypeAdapter create(Gson converter, TypeToken typeToken) {
        Type type = typeToken.getType();
        // A Class that is not an array, such as String, fails both tests and is declined.
        if (!(type instanceof GenericArrayType) && (!(type instanceof Class) || !((Class) type).isArray())) {
            return null;
        }
        Type componentType;
        if (type instanceof GenericArrayType) {
            componentType = ((GenericArrayType) type).getGenericComponentType();
        } else {
            componentType = ((Class<?>) type).getComponentType();
        }
        // The element adapter comes from the same Gson, so elements use whatever adapters it has
        // registered; for List<String>[] the component is List<String> and its raw class is List.
        return new ArrayTypeAdapter(converter, converter.getAdapter(TypeToken.get(componentType)),
                $Gson$Types.getRawType(componentType));
    }
}
