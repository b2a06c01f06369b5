/*
 * Value type carrying a single text color, compared and hashed by that color alone.
 */
package unnamed;

public final class ColorStyleSpan {
    public final int color;

    public ColorStyleSpan(int color) {
        this.color = color;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ColorStyleSpan) {
            ColorStyleSpan colorStyleSpan = (ColorStyleSpan) other;
            if (this.color == colorStyleSpan.color) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // 923521 is 31 to the fourth power, so color 2 hashes to 1847042, and equal colors always
        // give equal hashes.
        return Integer.hashCode(this.color) * 923521;
    }

    @Override
    public final String toString() {
        // Only color is stored; the four style flags are printed as fixed false.
        return "StyleSpan(color=" + this.color + ", bold=false, italic=false, underline=false, strikethrough=false)";
    }
}
