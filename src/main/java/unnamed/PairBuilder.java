package unnamed;

import com.github.mangstadt.vinnie.SyntaxStyle;

import java.util.ArrayList;

/**
 * The strings list can hold a SyntaxStyle first, ahead of the pair answers.
 */
public final class PairBuilder {
    public final ArrayList strings = new ArrayList();
    
    public final ArrayList ints = new ArrayList();

    public PairBuilder(final SyntaxStyle answer) {
        this.strings.add(answer);
    }

    /**
     * Adds to both lists, so their entries line up in order.
     */
    public void addPair(final int[] indexArray, final String answer) {
        this.ints.add(indexArray);
        this.strings.add(answer);
    }

    public PairBuilder() {}
}
