// Stand-in for com.czhj.sdk.common.Database.SQLiteBuider, an internal class of the Sigmob ad SDK's
// common library (czhj), which is not available here. It holds only the members the tree's renamed
// SDK callbacks call; since the SDK's internals are absent, they do nothing.
package com.czhj.sdk.common.Database;

public class SQLiteBuider {
    public static final class Insert {
    }
}
