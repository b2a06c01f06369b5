// Stand-in for com.beizi.fusion.q, an internal class of the Beizi ad SDK, which is not available
// here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's internals
// are absent, they do nothing.
package com.beizi.fusion;

import com.beizi.fusion.asnp.adn.ad.model.impl.trace.AdTraceModel;
import com.beizi.fusion.asnp.adn.ad.model.impl.trace.InitTraceModel;

public class q {
    public static void b(q owner, u7 source, InitTraceModel model) {
    }

    public static void c(q owner, u7 source, AdTraceModel model) {
    }
}
