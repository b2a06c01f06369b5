// Stand-in for com.czhj.sdk.common.utils.RomUtils, an internal class of the Sigmob ad SDK's common
// library (czhj), which is not available here. It holds only the members the tree's renamed SDK
// callbacks call; since the SDK's internals are absent, they do nothing.
package com.czhj.sdk.common.utils;

public class RomUtils {
    public static void getRomInfo() {
    }
}
