package unnamed;

/**
 * Copies of library internals that stood in ResultMapper: Kotlin stdlib regex match value, a
 * coroutine-context element / sink check, attribute parent / name-value formatting and a
 * Void-to-null-symbol mapping of the same copied code. No app path reaches them (the app
 * constructs ResultMapper only with variants 2, 3, 6 and 24), and they name private internals of
 * those libraries, so this file is kept out of the build (left out); it holds their lines
 * unchanged, moved from ResultMapper.
 */
final class ResultMapperLibraryParts {
    public final int variant;

    public final Object invoke(Object input) {
        switch (this.variant) {
            case 5:
                MatchHolder match = (MatchHolder) input;
                match.getClass();
                String group = match.matcher.group();
                group.getClass();
                return group;
            case 9:
                Element element = (Element) input;
                return element instanceof ByteSink ? (ByteSink) element : null;
            case 18:
                Attribute attribute = (Attribute) input;
                attribute.getClass();
                Object parent = attribute.parent;
                return parent instanceof Attribute ? (Attribute) parent : null;
            case 19:
                Attribute namedAttribute = (Attribute) input;
                namedAttribute.getClass();
                return namedAttribute.name + "=" + namedAttribute.value;
            case 28:
                Void ignored = (Void) input;
                return NullResult.INSTANCE;
        }
        return null;
    }
}
