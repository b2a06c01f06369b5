/*
 * Writes a number as a header defined by the subclass, followed by a value padded with leading
 * zeros.
 */
package unnamed;

public abstract class ZeroPaddedFormatter extends BaseFormatter {
    public ZeroPaddedFormatter(RuleSet ruleSet) {
        super(ruleSet);
    }

    public final void writeNumber(StringBuilder buffer, int size, int number) {
        int value = RuleHolder.combine(size, number, (RuleSet) ((RuleHolder) holder).rules);

        // pads the computed value with leading zeros to six digits
        writeHeader(buffer, value);
        int temp = computeValue(value);
        int radix = 100000;
        int count = 5;
        // Appends one zero for each of the five places from 100000 down to 10 that temp does not
        // reach. For example, 42 gets four zeros and then "42", giving 000042.
        while (count-- > 0) {
            if (temp / radix == 0) {
                buffer.append('0');
            }
            radix /= 10;
        }
        buffer.append(temp);
    }

    public abstract void writeHeader(StringBuilder buffer, int value);

    public abstract int computeValue(int value);
}
