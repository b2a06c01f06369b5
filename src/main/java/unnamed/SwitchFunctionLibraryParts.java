package unnamed;

/**
 * Copies of library internals that stood in SwitchFunction: a Kotlin stdlib value unwrap (0), the
 * matched text of kotlin.text's private regex match result (1) and a typed name-value label (18).
 * No app path reaches them (the app constructs SwitchFunction only with ids 6, 15 and 16), and they
 * name private internals of those libraries, so this file is kept out of the build (left out); it
 * holds their lines unchanged, moved from SwitchFunction.
 */
final class SwitchFunctionLibraryParts {
    public final int id;

    public final Object invoke(Object p0) {
            switch (this.id) {
                case 0:
                    WrappedValue wrapped = (WrappedValue) p0;
                    return ValueMapper.map(wrapped.value);
                case 1:
                    RegexMatch match = (RegexMatch) p0;
                    String group = match.matcher.group();
                    return group;
                case 18:
                    NamedEntry namedEntry = (NamedEntry) p0;
                    return namedEntry.type.name() + ":" + namedEntry.value;
            }
        return null;
    }
}
