// Stand-in for com.beizi.fusion.u7, an internal class of the Beizi ad SDK, which is not available
// here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's internals
// are absent, they do nothing.
package com.beizi.fusion;

public class u7 {

}
