package unnamed;

import com.windmill.sdk.WindMillAdRequest;

/**
 * What a WindMill ad logs its load stages with: the session it loads for, the validator that
 * filters the logged fields, and the SDK request once made (BackgroundTaskCallable case 1).
 */
public final class AdLoader {
    public final AdShowSession placement;
    public final AdEventValidator validator;
    public WindMillAdRequest request;

    public AdLoader(AdShowSession placement, AdEventValidator validator) {
        this.placement = placement;
        this.validator = validator;
    }
}
