// Stand-in for com.beizi.fusion.y, an internal class of the Beizi ad SDK, which is not available
// here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's internals
// are absent, they do nothing.
package com.beizi.fusion;

public class y {
    public static void a(y ad) {
    }

    public static void b(y ad) {
    }

    public static void c(y ad) {
    }

    public static void d(y ad) {
    }
}
