package unnamed;

/**
 * Base of the parsers that turn one share or config format into a ProfileItem.
 */
public abstract class FormatParser {
}
