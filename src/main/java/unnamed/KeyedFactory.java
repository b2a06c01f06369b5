/*
 * Key factory with two type families chosen by kind. Kind 0 uses PrimaryMimeType and NamedKey and
 * builds keys itself. Any other kind uses AudioMimeType and AudioKey and hands the create calls
 * back to BaseKeyFactory. Every lookup, constructor and create method switches on the same kind,
 * so one instance never mixes the two families. Both createFromCache and createWithContext send
 * kind 0 through createInternal.
 */
package unnamed;

public final class KeyedFactory extends BaseKeyFactory {
    public final int kind;

    public KeyedFactory(int kind, Class cls, String str) {
        // The superclass always gets 0 as its first argument, whatever kind is.
        super(0, cls, str);
        this.kind = kind;
    }

    @Override
    public KeyEntry createFromCache(String str, KeySource keySource, KeyContext keyContext, KeyOptions keyOptions) {
        switch (kind) {
            case 0: return createInternal(str, keySource, keyContext, keyOptions);
            default: return super.createFromCache(str, keySource, keyContext, keyOptions);
        }
    }

    @Override
    public final MediaType2 lookupByName(String str) {
        switch (kind) {
            // The exact lookup puts the name in the third of three slots and leaves the other two
            // null.
            case 0: return (PrimaryMimeType) PrimaryMimeType.TYPE.lookupExact(new String[]{null, null, str});
            default: return (AudioMimeType) AudioMimeType.TYPE.lookupExact(new String[]{null, null, str});
        }
    }

    @Override
    public final MediaType2 lookupByPrefix(String str) {
        switch (kind) {
            // The prefix lookup passes the string in the second slot, while the suffix lookup
            // below uses the first slot.
            case 0: return (PrimaryMimeType) PrimaryMimeType.TYPE.lookupPartial(new String[]{null, str, null});
            default: return (AudioMimeType) AudioMimeType.TYPE.lookupPartial(new String[]{null, str, null});
        }
    }

    @Override
    public final MediaType2 lookupBySuffix(String str) {
        switch (kind) {
            case 0: return (PrimaryMimeType) PrimaryMimeType.TYPE.lookupPartial(new String[]{str, null, null});
            default: return (AudioMimeType) AudioMimeType.TYPE.lookupPartial(new String[]{str, null, null});
        }
    }

    @Override
    public final TypedKey newStringKey(String str, MediaType2 mimeType) {
        switch (kind) {
            case 0: return new NamedKey(str, (PrimaryMimeType) mimeType);
            default: return new AudioKey(str, (AudioMimeType) mimeType);
        }
    }

    @Override
    public final TypedKey newBytesKey(byte[] bArr, MediaType2 mimeType) {
        switch (kind) {
            case 0: return new NamedKey(bArr, (PrimaryMimeType) mimeType);
            default: return new AudioKey(bArr, (AudioMimeType) mimeType);
        }
    }

    @Override
    public TypedKey createWithContext(String str, KeySource keySource, KeyContext keyContext, KeyOptions keyOptions) {
        switch (kind) {
            case 0: return createInternal(str, keySource, keyContext, keyOptions);
            default: return super.createWithContext(str, keySource, keyContext, keyOptions);
        }
    }

    @Override
    public TypedKey createWithMode(String str, KeyMode keyMode, MediaType2 mimeType) {
        switch (kind) {
            case 0: {
                PrimaryMimeType type = (PrimaryMimeType) mimeType;
                int ordinal = keyMode.ordinal();
                NamedKey key = null;
                // modes 0 and 1 build the key field by field, mode 2 through the constructor
                if (ordinal != 0 && ordinal != 1) {
                    if (ordinal == 2) {
                        key = new NamedKey(str, type);
                    }
                } else {
                    key = new NamedKey();
                    key.name = str;
                    key.data = null;
                    key.parsed = null;
                    key.type = type;
                }
                return key;
            }
            default: return super.createWithMode(str, keyMode, mimeType);
        }
    }

    public NamedKey createInternal(String str, KeySource keySource, KeyContext keyContext, KeyOptions keyOptions) {
        String normalized = KeyNames.normalize(str);
        // A RESOLVED source gets a new key whose type comes from resolveType with the normalized
        // name, the context and the options' mode. Its data and parsed fields stay null.
        if (keySource == KeySource.RESOLVED) {
            PrimaryMimeType type = (PrimaryMimeType) resolveType(normalized, keyContext, (KeyMode) keyOptions.mode);
            NamedKey key = new NamedKey();
            key.name = normalized;
            key.data = null;
            key.parsed = null;
            key.type = type;
            return key;
        }
        // Every other source goes through createKey, whose result must be a NamedKey or the cast
        // throws ClassCastException.
        return (NamedKey) createKey(normalized, keySource, keyContext, (KeyMode) keyOptions.mode);
    }
}
