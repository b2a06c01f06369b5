/*
 * Splits the input into the ranges that lie between successive pattern matches, computing one
 * range per advance call. state is -1 when nothing has been computed yet, 1 when range holds the
 * next piece, and 0 when the input is used up. hasNext and next call advance lazily, and next
 * resets state to -1 after handing a range out.
 */
package unnamed;

import java.util.Iterator;

public final class RegexMatchIterator implements Iterator, IteratorMarker {
    public final RegexInput source;
    public int state;
    public IntRange range;
    public int searchIndex;
    public int nextStart;
    public int matchCount;

    public RegexMatchIterator(RegexInput regexInput) {
        this.source = regexInput;
        this.state = -1;
        int length = regexInput.input.length();
        this.nextStart = LifecycleScopes.coerceIndex(0, 0, length);
        this.searchIndex = this.nextStart;
    }

    public final void advance() {
        int end;
        IntRange rangeBetween;
        CharSequence charSequence = this.source.input;
        int i = this.searchIndex;
        if (i < 0) {
            this.state = 0;
            this.range = null;
            return;
        }
        int i2 = this.source.limit;
        // With a positive limit, the rest of the input becomes the last piece once the count
        // reaches the limit, so limit 2 gives at most two pieces. A search index past the end,
        // left by an empty match at the end, also ends the split.
        if ((i2 > 0 && ++this.matchCount >= i2) || i > charSequence.length()) {
            IntRange intRange = IntRange.EMPTY;
            IntRange intRange2 = new IntRange(this.nextStart, charSequence.length() - 1, 1);
            this.range = intRange2;
            // -1 records that the closing piece has been emitted, so the next advance sets state
            // to 0.
            this.searchIndex = -1;
        } else {
            TextPatternFinder textPatternFinder = this.source.finder;
            // The pair holds a match start and its length. For "a,b" matching ",", the piece spans
            // from 0 up to 1 and nextStart becomes 2; the next failed search then yields 2..2.
            Pair pair = (Pair) textPatternFinder.find(charSequence, i);
            if (pair == null) {
                IntRange intRange3 = IntRange.EMPTY;
                IntRange intRange4 = new IntRange(this.nextStart, charSequence.length() - 1, 1);
                this.range = intRange4;
                this.searchIndex = -1;
            } else {
                int intValue = ((Number) pair.first).intValue();
                int intValue2 = ((Number) pair.second).intValue();
                end = this.nextStart;
                rangeBetween = LifecycleScopes.rangeBetween(end, intValue);
                this.range = rangeBetween;
                int i3 = intValue + intValue2;
                this.nextStart = i3;
                // An empty match must still move the search forward
                this.searchIndex = i3 + (intValue2 == 0 ? 1 : 0);
            }
        }
        this.state = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            advance();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            advance();
        }
        if (this.state != 0) {
            IntRange intRange = this.range;
            intRange.getClass();
            this.range = null;
            this.state = -1;
            return intRange;
        }
        Checks.throwNoSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
