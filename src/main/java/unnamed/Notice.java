/*
 * Immutable value holding a notice text, with its style fixed at ResultKind.ERROR. equals compares
 * text only, and hashCode is 31 times the text's hash plus ERROR's hash, so a text hashing to 2
 * gives 62 plus that value.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data of a notice. Its style is always ERROR.
 */
public final class Notice {
    public final String text;

    public Notice(String text) {
        this.text = text;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Notice) {
            Notice other = (Notice) o;
            if (Intrinsics.areEqual(text, other.text)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = text.hashCode() * 31;
        return ResultKind.ERROR.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "Notice(text=" + text + ", style=" + ResultKind.ERROR + ")";
    }
}
