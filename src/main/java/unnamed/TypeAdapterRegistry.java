/*
 * Builds a set of Gson type adapters and factories once, in a static initializer, from adapters
 * that Gson's TypeAdapters already provides. Each factory pairs a Java type, or a primitive with
 * its boxed type, with its adapter, so a Gson instance given these factories can read and write
 * those types. Some members are bare adapters with no factory, for callers to register or use
 * directly. The class has only static members.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

public abstract class TypeAdapterRegistry
{
    /**
     * Gson's CLASS adapter throws UnsupportedOperationException on both read and write, so Class
     * values fail loudly rather than being serialized.
     */
    public static final TypeAdapterFactory CLASS_FACTORY;
    public static final TypeAdapterFactory BIT_SET_FACTORY;
    /**
     * Reads booleans that arrive as strings; no factory is built for it here.
     */
    public static final TypeAdapter BOOLEAN_TEXT;
    public static final TypeAdapterFactory BOOLEAN_FACTORY;
    public static final TypeAdapterFactory BYTE_FACTORY;
    public static final TypeAdapterFactory SHORT_FACTORY;
    public static final TypeAdapterFactory INTEGER_FACTORY;
    public static final TypeAdapterFactory ATOMIC_INTEGER_FACTORY;
    public static final TypeAdapterFactory ATOMIC_BOOLEAN_FACTORY;
    public static final TypeAdapterFactory ATOMIC_INTEGER_ARRAY_FACTORY;
    /**
     * Gson's LONG adapter, exposed without a factory.
     */
    public static final TypeAdapter NUMBER;
    public static final TypeAdapterFactory CHARACTER_FACTORY;
    /**
     * TEXT_DECIMAL, TEXT_INTEGER and TEXT_NUMBER hold the BigDecimal, BigInteger and
     * LazilyParsedNumber adapters, also without factories.
     */
    public static final TypeAdapter TEXT_DECIMAL;
    public static final TypeAdapter TEXT_INTEGER;
    public static final TypeAdapter TEXT_NUMBER;
    public static final TypeAdapterFactory STRING_FACTORY;
    public static final TypeAdapterFactory STRING_BUILDER_FACTORY;
    public static final TypeAdapterFactory STRING_BUFFER_FACTORY;
    public static final TypeAdapterFactory URL_FACTORY;
    public static final TypeAdapterFactory URI_FACTORY;
    public static final TypeAdapterFactory INET_ADDRESS_FACTORY;
    public static final TypeAdapterFactory UUID_FACTORY;
    public static final TypeAdapterFactory CURRENCY_FACTORY;
    public static final TypeAdapterFactory COMPOSITE_VALUE_FACTORY;
    public static final TypeAdapterFactory LOCALE_FACTORY;
    /**
     * Kept as a field of its own because DATA_ELEMENT_FACTORY is built from it.
     */
    public static final TypeAdapter DATA_ELEMENT_ADAPTER;
    public static final TypeAdapterFactory DATA_ELEMENT_FACTORY;
    public static final TypeAdapterFactory DEFAULT_FACTORY;

    static {
        Class<Class> classType = Class.class;
        TypeAdapter classAdapter = TypeAdapters.CLASS;
        // Most factories match their one class exactly. Only INET_ADDRESS_FACTORY and
        // DATA_ELEMENT_FACTORY also match subclasses (a type hierarchy factory).
        CLASS_FACTORY = TypeAdapters.newFactory(classType, classAdapter);
        Class<BitSet> bitSetType = BitSet.class;
        TypeAdapter bitSetAdapter = TypeAdapters.BIT_SET;
        BIT_SET_FACTORY = TypeAdapters.newFactory(bitSetType, bitSetAdapter);
        TypeAdapter booleanAdapter = TypeAdapters.BOOLEAN;
        BOOLEAN_TEXT = TypeAdapters.BOOLEAN_AS_STRING;
        // The two-class form matches both the primitive and the boxed type, so a boolean field and
        // a Boolean field share one adapter.
        BOOLEAN_FACTORY = TypeAdapters.newFactory(boolean.class, Boolean.class, booleanAdapter);
        TypeAdapter byteAdapter = TypeAdapters.BYTE;
        BYTE_FACTORY = TypeAdapters.newFactory(byte.class, Byte.class, byteAdapter);
        TypeAdapter shortAdapter = TypeAdapters.SHORT;
        SHORT_FACTORY = TypeAdapters.newFactory(short.class, Short.class, shortAdapter);
        TypeAdapter integerAdapter = TypeAdapters.INTEGER;
        INTEGER_FACTORY = TypeAdapters.newFactory(int.class, Integer.class, integerAdapter);
        Class<AtomicInteger> atomicIntegerType = AtomicInteger.class;
        TypeAdapter atomicIntegerAdapter = TypeAdapters.ATOMIC_INTEGER;
        ATOMIC_INTEGER_FACTORY = TypeAdapters.newFactory(atomicIntegerType, atomicIntegerAdapter);
        Class<AtomicBoolean> atomicBooleanType = AtomicBoolean.class;
        TypeAdapter atomicBooleanAdapter = TypeAdapters.ATOMIC_BOOLEAN;
        ATOMIC_BOOLEAN_FACTORY = TypeAdapters.newFactory(atomicBooleanType, atomicBooleanAdapter);
        Class<AtomicIntegerArray> atomicIntegerArrayType = AtomicIntegerArray.class;
        TypeAdapter atomicIntegerArrayAdapter = TypeAdapters.ATOMIC_INTEGER_ARRAY;
        ATOMIC_INTEGER_ARRAY_FACTORY = TypeAdapters.newFactory(atomicIntegerArrayType, atomicIntegerArrayAdapter);
        NUMBER = TypeAdapters.LONG;
        TypeAdapter characterAdapter = TypeAdapters.CHARACTER;
        CHARACTER_FACTORY = TypeAdapters.newFactory(char.class, Character.class, characterAdapter);
        // Fetched here but used only after the three numeric adapters are assigned. Each line is a
        // plain read of a static field, so this order changes nothing.
        TypeAdapter stringAdapter = TypeAdapters.STRING;
        TEXT_DECIMAL = TypeAdapters.BIG_DECIMAL;
        TEXT_INTEGER = TypeAdapters.BIG_INTEGER;
        TEXT_NUMBER = TypeAdapters.LAZILY_PARSED_NUMBER;
        STRING_FACTORY = TypeAdapters.newFactory(String.class, stringAdapter);
        Class<StringBuilder> stringBuilderType = StringBuilder.class;
        TypeAdapter stringBuilderAdapter = TypeAdapters.STRING_BUILDER;
        STRING_BUILDER_FACTORY = TypeAdapters.newFactory(stringBuilderType, stringBuilderAdapter);
        Class<StringBuffer> stringBufferType = StringBuffer.class;
        TypeAdapter stringBufferAdapter = TypeAdapters.STRING_BUFFER;
        STRING_BUFFER_FACTORY = TypeAdapters.newFactory(stringBufferType, stringBufferAdapter);
        Class<URL> urlType = URL.class;
        TypeAdapter urlAdapter = TypeAdapters.URL;
        URL_FACTORY = TypeAdapters.newFactory(urlType, urlAdapter);
        Class<URI> uriType = URI.class;
        TypeAdapter uriAdapter = TypeAdapters.URI;
        URI_FACTORY = TypeAdapters.newFactory(uriType, uriAdapter);
        Class<InetAddress> inetAddressType = InetAddress.class;
        TypeAdapter inetAddressAdapter = TypeAdapters.INET_ADDRESS;
        // Hierarchy matching lets concrete subclasses such as Inet4Address and Inet6Address use
        // this adapter, which exact matching on InetAddress would miss.
        INET_ADDRESS_FACTORY = TypeAdapters.newTypeHierarchyFactory(inetAddressType, inetAddressAdapter);
        Class<UUID> uuidType = UUID.class;
        TypeAdapter uuidAdapter = TypeAdapters.UUID;
        UUID_FACTORY = TypeAdapters.newFactory(uuidType, uuidAdapter);
        Class<Currency> currencyType = Currency.class;
        TypeAdapter currencyAdapter = TypeAdapters.CURRENCY;
        CURRENCY_FACTORY = TypeAdapters.newFactory(currencyType, currencyAdapter);
        TypeAdapter compositeValueAdapter = TypeAdapters.CALENDAR;
        // Unlike the others, this factory serves two classes, Calendar and GregorianCalendar.
        COMPOSITE_VALUE_FACTORY = TypeAdapters.newFactoryForMultipleTypes(Calendar.class, GregorianCalendar.class, compositeValueAdapter);
        Class<Locale> localeType = Locale.class;
        TypeAdapter localeAdapter = TypeAdapters.LOCALE;
        LOCALE_FACTORY = TypeAdapters.newFactory(localeType, localeAdapter);
        DATA_ELEMENT_ADAPTER = TypeAdapters.JSON_ELEMENT;
        // Hierarchy matching lets JsonObject, JsonArray, JsonPrimitive and JsonNull all share the
        // one element adapter.
        DATA_ELEMENT_FACTORY = TypeAdapters.newTypeHierarchyFactory(JsonElement.class, DATA_ELEMENT_ADAPTER);
        // This is assigned last and taken from TypeAdapters instead of being built here.
        DEFAULT_FACTORY = TypeAdapters.ENUM_FACTORY;
    }
}
