// Stand-in for com.beizi.fusion.asnp.adn.ad.model.impl.trace.AdTraceModel, an internal class of the
// Beizi ad SDK, which is not available here. It holds only the members the tree's renamed SDK
// callbacks call; since the SDK's internals are absent, they do nothing.
package com.beizi.fusion.asnp.adn.ad.model.impl.trace;

public class AdTraceModel {

}
