// Stand-in for com.sigmob.sdk.base.common.MiMarketManager, an internal class of the Sigmob ad SDK,
// which is not available here. It holds only the members the tree's renamed SDK callbacks call;
// since the SDK's internals are absent, they do nothing.
package com.sigmob.sdk.base.common;

public class MiMarketManager {
    public static final class DirectMailStatusReceiver {
        public static void a(Object extra, String tag) {
        }

        public static void b(Object extra, String tag) {
        }

        public static void c(Object extra, String tag) {
        }
    }
}
