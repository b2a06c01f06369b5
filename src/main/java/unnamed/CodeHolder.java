/*
 * Carries one integer code as a BaseStatus.
 */
package unnamed;

public final class CodeHolder extends BaseStatus {
    public final int code;

    public CodeHolder(int i) {
        this.code = i;
    }
}
