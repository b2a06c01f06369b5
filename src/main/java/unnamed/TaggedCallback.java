/*
 * Pairs a tag with a kind number and serves two roles. As a value source, produce throws a
 * TaggedException carrying the tag. As an extra-adding callback, onAddExtra forwards its argument
 * and the tag to one static handler chosen by kind. Kinds 4 through 17 each map to their own
 * handler; any other kind shares the default.
 */
package unnamed;

import com.sigmob.sdk.base.common.MiMarketManager;
import com.sigmob.sdk.base.common.q;

/**
 * 基于 switch 分发，为不同 addExtra 方法提供 tag 注入。
 */
public final class TaggedCallback implements ValueSource, com.sigmob.sdk.base.common.ad.a {
    public final int kind;
    public final String tag;

    /**
     * The arguments arrive as tag then kind, the reverse of the field order.
     */
    public TaggedCallback(String tag, int kind) {
        this.kind = kind;
        this.tag = tag;
    }

    @Override
    public Object produce() {
        // produce never returns normally; the caller receives the tag only through the thrown
        // exception.
        throw new TaggedException(tag);
    }

    // 即时 tag 注入的 addExtra 用法
    @Override
    public void onAddExtra(Object arg) {
        String currentTag = tag;
        switch (kind) {
            case 4:
                MiMarketManager.DirectMailStatusReceiver.a(arg, currentTag);
                break;
            case 5:
                MiMarketManager.DirectMailStatusReceiver.c(arg, currentTag);
                break;
            case 6:
                MiMarketManager.DirectMailStatusReceiver.b(arg, currentTag);
                break;
            case 7:
                com.sigmob.sdk.base.common.ad.a(arg, currentTag);
                break;
            case 8:
                com.sigmob.sdk.newInterstitial.f.d(arg, currentTag);
                break;
            case 9:
                com.sigmob.sdk.videoAd.g.d(arg, currentTag);
                break;
            case 10:
                com.sigmob.sdk.base.common.i.d(arg, currentTag);
                break;
            case 11:
                com.sigmob.sdk.base.common.i.c(arg, currentTag);
                break;
            case 12:
                q.d(arg, currentTag);
                break;
            case 13:
                q.g(arg, currentTag);
                break;
            case 14:
                q.a(arg, currentTag);
                break;
            case 15:
                q.b(arg, currentTag);
                break;
            case 16:
                q.h(arg, currentTag);
                break;
            case 17:
                q.c(arg, currentTag);
                break;
            default:
                // Unlisted kinds are not rejected; kinds such as 0 to 3 or 18 all land in this
                // handler.
                com.sigmob.sdk.base.common.w.p(arg, currentTag);
                break;
        }
    }
}
