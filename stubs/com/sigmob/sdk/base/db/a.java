// Stand-in for com.sigmob.sdk.base.db.a, an internal class of the Sigmob ad SDK, which is not
// available here. It holds only the members the tree's renamed SDK callbacks call; since the SDK's
// internals are absent, they do nothing.
package com.sigmob.sdk.base.db;

import android.database.sqlite.SQLiteDatabase;
import com.czhj.sdk.common.Database.SQLiteBuider;

public class a {
    public static final class a_2 {
    }

    public static void d(SQLiteDatabase database, SQLiteBuider.Insert insert, a_2 callback) {
    }
}
