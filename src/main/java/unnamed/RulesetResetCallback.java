package unnamed;

import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.RulesetItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Checks each imported routing rule before the rulesets are replaced: a rule may send traffic to a
 * built-in outbound or to a usable stored profile. A rule naming any other outbound refuses the
 * whole import and raises the flag, so the screen says the node needs a subscription.
 */
public final class RulesetResetCallback implements Function1<Object, Boolean> {
    public final ProfileStore profiles;
    public final Ref.BooleanRef missingProfile;
    public final int kind;

    public RulesetResetCallback(ProfileStore profiles, Ref.BooleanRef missingProfile, int kind) {
        this.profiles = profiles;
        this.missingProfile = missingProfile;
        this.kind = kind;
    }

    @Override
    public Boolean invoke(Object item) {
        RulesetItem rule = (RulesetItem) item;
        String outbound = rule.getOutboundTag();
        String tag = outbound == null ? "" : StringsKt.trim((CharSequence) outbound).toString();
        if (StringsKt.isBlank(tag) || OutboundTags.BUILT_IN.contains(tag)) {
            return true;
        }
        // A rule names a server by its remarks, as the rule editor offers and stores it.
        ProfileItem profile = this.profiles.findByRemarks(tag);
        if (profile != null && ProfileStore.isUsable(profile)) {
            return true;
        }
        this.missingProfile.element = true;
        return false;
    }
}
