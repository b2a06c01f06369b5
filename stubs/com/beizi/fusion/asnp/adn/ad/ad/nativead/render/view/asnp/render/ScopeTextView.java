// Stand-in for com.beizi.fusion.asnp.adn.ad.ad.nativead.render.view.asnp.render.ScopeTextView, an
// internal class of the Beizi ad SDK, which is not available here. It holds only the members the
// tree's renamed SDK callbacks call; since the SDK's internals are absent, they do nothing.
package com.beizi.fusion.asnp.adn.ad.ad.nativead.render.view.asnp.render;

public class ScopeTextView {
    public static void a(ScopeTextView view, String first, String second) {
    }
}
