/*
 * Static helpers that run work against a RoomDatabase, either blocking or in a coroutine context
 * taken from the database's coroutine scope, and that forward cursor queries to z50.
 */
package unnamed

import android.database.Cursor
import android.os.CancellationSignal
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

object DbCoroutineUtils {

    // Context of the database's coroutine scope; not available from inside a transaction element when db.k() holds
    @JvmStatic
    suspend fun getDispatcher(db: RoomDatabase): CoroutineContext? {
        if (db.k()) {
            // If db.k() holds and the current context has an element under ju2.a, oq1.e() runs and
            // null is returned, so executeSuspending's context!! then throws NullPointerException.
            if (coroutineContext[ju2.a] == null) {
                return db.coroutineScope.coroutineContext
            }
            oq1.e()
            return null
        }
        return db.coroutineScope.coroutineContext
    }

    @JvmStatic
    fun executeBlocking(db: RoomDatabase, readOnly: Boolean, inTransaction: Boolean, block: zr0): Any? {
        db.a()
        db.b()
        return n92.n(v50(null, block, db, readOnly, inTransaction))
    }

    @JvmStatic
    suspend fun executeSuspending(db: RoomDatabase, readOnly: Boolean, block: ia3): Any? {
        // When all three checks hold, the block goes through db.r with readOnly instead of a
        // context switch.
        if (db.k() && db.n() && db.l()) {
            return db.r(readOnly, y50(null, block, db, readOnly))
        }
        val context = getDispatcher(db)
        return withContext(context!!, w50(null, block, db, readOnly))
    }

    @JvmStatic
    @Throws(IOException::class)
    fun query(db: RoomDatabase, query: nn2, copyCursor: Boolean): Cursor {
        return z50.query(db, query, copyCursor)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun query(db: RoomDatabase, query: nn2, copyCursor: Boolean, signal: CancellationSignal?): Cursor {
        return z50.query(db, query, copyCursor, signal)
    }
}
