package unnamed;

/**
 * A click handler of the welfare native ad that hands the click on to the continuation waiting
 * for it. Hiding the ad clears the continuation, so a late click reaches nothing.
 */
public final class ContinuationClickHandler {
    public Object continuation;
}
