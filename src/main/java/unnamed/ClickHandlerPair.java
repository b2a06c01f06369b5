package unnamed;

/** The two click handlers of the welfare native ad. */
public final class ClickHandlerPair {
    public final Object firstHandler;
    public final Object secondHandler;

    public ClickHandlerPair(Object firstHandler, Object secondHandler) {
        this.firstHandler = firstHandler;
        this.secondHandler = secondHandler;
    }
}
