/*
 * Abstract BaseHolder subtype whose only addition is DEFAULT_KIND, a constant set to 0.
 */
package unnamed;

public abstract class BaseNoticeHolder extends unnamed.BaseHolder {
    public static final int DEFAULT_KIND;
    
    static {
        DEFAULT_KIND = 0;
    }

}
