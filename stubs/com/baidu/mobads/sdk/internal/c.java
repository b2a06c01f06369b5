// Stand-in for com.baidu.mobads.sdk.internal.c, an internal service registry of the Baidu mobads
// ad SDK, which is not available here. It holds no services: every lookup yields null.
package com.baidu.mobads.sdk.internal;

public final class c {
    private static final c instance = new c();

    private c() {
    }

    public static c a() {
        return instance;
    }

    public Entry a(String key) {
        return new Entry();
    }

    public static final class Entry {
        public Object a() {
            return null;
        }
    }
}
