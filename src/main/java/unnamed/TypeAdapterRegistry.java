package unnamed;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Static holder for the built-in adapters and factories. Every field is final and set once in the
 * static block, so a field may only be read after the line that assigns it.
 */
public abstract class TypeAdapterRegistry
{
    public static final SingleTypeFactory CLASS_FACTORY;
    public static final SingleTypeFactory BIT_SET_FACTORY;
    public static final BooleanTextAdapter BOOLEAN_TEXT;
    public static final PrimitiveTypeFactory BOOLEAN_FACTORY;
    public static final PrimitiveTypeFactory BYTE_FACTORY;
    public static final PrimitiveTypeFactory SHORT_FACTORY;
    public static final PrimitiveTypeFactory INTEGER_FACTORY;
    public static final SingleTypeFactory ATOMIC_INTEGER_FACTORY;
    public static final SingleTypeFactory ATOMIC_BOOLEAN_FACTORY;
    public static final SingleTypeFactory ATOMIC_INTEGER_ARRAY_FACTORY;
    public static final NumberAdapter NUMBER;
    public static final PrimitiveTypeFactory CHARACTER_FACTORY;
    public static final TextDecimalAdapter TEXT_DECIMAL;
    public static final TextIntegerAdapter TEXT_INTEGER;
    public static final TextNumberAdapter TEXT_NUMBER;
    public static final SingleTypeFactory STRING_FACTORY;
    public static final SingleTypeFactory STRING_BUILDER_FACTORY;
    public static final SingleTypeFactory STRING_BUFFER_FACTORY;
    public static final SingleTypeFactory URL_FACTORY;
    public static final SingleTypeFactory URI_FACTORY;
    public static final SingleTypeFactory INET_ADDRESS_FACTORY;
    public static final SingleTypeFactory UUID_FACTORY;
    public static final SingleTypeFactory CURRENCY_FACTORY;
    public static final AdapterFactory COMPOSITE_VALUE_FACTORY;
    public static final SingleTypeFactory LOCALE_FACTORY;
    public static final DataElementAdapter DATA_ELEMENT_ADAPTER;
    public static final SingleTypeFactory DATA_ELEMENT_FACTORY;
    public static final TypeFactory DEFAULT_FACTORY;

    static {
        // Class, BitSet, the atomic types and Currency get their adapter wrapped with nullSafe().
        // String, StringBuilder, StringBuffer, URL, URI, InetAddress, UUID and Locale pass their
        // adapter unwrapped.
        Class<Class> classType = Class.class;
        NullSafeAdapter classAdapter = new ClassAdapter().nullSafe();
        // Most factories pass 0 as the third argument. Only INET_ADDRESS_FACTORY,
        // COMPOSITE_VALUE_FACTORY and DATA_ELEMENT_FACTORY pass 1.
        CLASS_FACTORY = new SingleTypeFactory(classType, classAdapter, 0);
        Class<BitSet> bitSetType = BitSet.class;
        NullSafeAdapter bitSetAdapter = new BitSetAdapter().nullSafe();
        BIT_SET_FACTORY = new SingleTypeFactory(bitSetType, bitSetAdapter, 0);
        // BOOLEAN_TEXT is a separate adapter. BOOLEAN_FACTORY is built from booleanAdapter, not
        // from BOOLEAN_TEXT.
        BooleanAdapter booleanAdapter = new BooleanAdapter();
        BOOLEAN_TEXT = new BooleanTextAdapter();
        // One adapter instance is given with both the primitive and the boxed class, for example
        // boolean and Boolean.
        BOOLEAN_FACTORY = new PrimitiveTypeFactory(boolean.class, Boolean.class, booleanAdapter);
        ByteAdapter byteAdapter = new ByteAdapter();
        BYTE_FACTORY = new PrimitiveTypeFactory(byte.class, Byte.class, byteAdapter);
        ShortAdapter shortAdapter = new ShortAdapter();
        SHORT_FACTORY = new PrimitiveTypeFactory(short.class, Short.class, shortAdapter);
        IntegerAdapter integerAdapter = new IntegerAdapter();
        INTEGER_FACTORY = new PrimitiveTypeFactory(int.class, Integer.class, integerAdapter);
        Class<AtomicInteger> atomicIntegerType = AtomicInteger.class;
        NullSafeAdapter atomicIntegerAdapter = new AtomicIntegerAdapter().nullSafe();
        ATOMIC_INTEGER_FACTORY = new SingleTypeFactory(atomicIntegerType, atomicIntegerAdapter, 0);
        Class<AtomicBoolean> atomicBooleanType = AtomicBoolean.class;
        NullSafeAdapter atomicBooleanAdapter = new AtomicBooleanAdapter().nullSafe();
        ATOMIC_BOOLEAN_FACTORY = new SingleTypeFactory(atomicBooleanType, atomicBooleanAdapter, 0);
        Class<AtomicIntegerArray> atomicIntegerArrayType = AtomicIntegerArray.class;
        NullSafeAdapter atomicIntegerArrayAdapter = new AtomicIntegerArrayAdapter().nullSafe();
        ATOMIC_INTEGER_ARRAY_FACTORY = new SingleTypeFactory(atomicIntegerArrayType, atomicIntegerArrayAdapter, 0);
        // NUMBER is published as a bare adapter with no factory around it.
        NUMBER = new NumberAdapter();
        new DecimalNumberAdapter();
        new WideDecimalAdapter();
        CharacterAdapter characterAdapter = new CharacterAdapter();
        CHARACTER_FACTORY = new PrimitiveTypeFactory(char.class, Character.class, characterAdapter);
        StringAdapter stringAdapter = new StringAdapter();
        // The three text adapters are exposed only as fields. No factory is built for them here.
        TEXT_DECIMAL = new TextDecimalAdapter();
        TEXT_INTEGER = new TextIntegerAdapter();
        TEXT_NUMBER = new TextNumberAdapter();
        STRING_FACTORY = new SingleTypeFactory(String.class, stringAdapter, 0);
        Class<StringBuilder> stringBuilderType = StringBuilder.class;
        StringBuilderAdapter stringBuilderAdapter = new StringBuilderAdapter();
        STRING_BUILDER_FACTORY = new SingleTypeFactory(stringBuilderType, stringBuilderAdapter, 0);
        Class<StringBuffer> stringBufferType = StringBuffer.class;
        StringBufferAdapter stringBufferAdapter = new StringBufferAdapter();
        STRING_BUFFER_FACTORY = new SingleTypeFactory(stringBufferType, stringBufferAdapter, 0);
        Class<URL> urlType = URL.class;
        UrlAdapter urlAdapter = new UrlAdapter();
        URL_FACTORY = new SingleTypeFactory(urlType, urlAdapter, 0);
        Class<URI> uriType = URI.class;
        UriAdapter uriAdapter = new UriAdapter();
        URI_FACTORY = new SingleTypeFactory(uriType, uriAdapter, 0);
        Class<InetAddress> inetAddressType = InetAddress.class;
        InetAddressAdapter inetAddressAdapter = new InetAddressAdapter();
        INET_ADDRESS_FACTORY = new SingleTypeFactory(inetAddressType, inetAddressAdapter, 1);
        Class<UUID> uuidType = UUID.class;
        UuidAdapter uuidAdapter = new UuidAdapter();
        UUID_FACTORY = new SingleTypeFactory(uuidType, uuidAdapter, 0);
        Class<Currency> currencyType = Currency.class;
        NullSafeAdapter currencyAdapter = new CurrencyAdapter().nullSafe();
        CURRENCY_FACTORY = new SingleTypeFactory(currencyType, currencyAdapter, 0);
        CompositeValueAdapter compositeValueAdapter = new CompositeValueAdapter();
        // Unlike SingleTypeFactory, AdapterFactory is constructed without a target class.
        COMPOSITE_VALUE_FACTORY = new AdapterFactory(compositeValueAdapter, 1);
        Class<Locale> localeType = Locale.class;
        LocaleAdapter localeAdapter = new LocaleAdapter();
        LOCALE_FACTORY = new SingleTypeFactory(localeType, localeAdapter, 0);
        // This must be assigned before the next line, because DATA_ELEMENT_FACTORY reuses the same
        // shared INSTANCE.
        DATA_ELEMENT_ADAPTER = DataElementAdapter.INSTANCE;
        DATA_ELEMENT_FACTORY = new SingleTypeFactory(DataElement.class, DATA_ELEMENT_ADAPTER, 1);
        // This is assigned last and taken from TypeFactories instead of being built here.
        DEFAULT_FACTORY = TypeFactories.DEFAULT;
    }
}
