/*
 * Supplier whose get returns a different value per classId: the Libv2ray version string, a random
 * int, millisecond readings of System.nanoTime, an ISO-8601 instant, a random UUID, Unit after
 * forcing class initialization, the main dispatcher's immediate variant, fresh MutableLiveData
 * holders, or MMKV stores by ID. Ids without a case, such as 2, 8, 9, 12 or 13, fall to the
 * default branch. That branch removes duplicate server configs when the setting asks for it,
 * writes the shorter list back to storage, and returns the list. Each call builds a new value.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import androidx.lifecycle.MutableLiveData;

import com.tencent.mmkv.MMKV;
import com.belvetec.ang.handler.AppConfigHandler;
import com.belvetec.ang.service.TProxyService;

import java.lang.reflect.Method;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.random.Random;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import libv2ray.Libv2ray;

public final class SupplierTask implements ClickCallback {
    public final int classId;

    public SupplierTask(int i) {
        this.classId = i;
    }

    @Override // unnamed.ClickCallback
    public final Object get() {
        // Unlisted ids, negatives and ids above 28 all reach the default branch.
        switch (this.classId) {
            case 0:
                String strCheckVersionX = Libv2ray.checkVersionX();
                // getClass throws NullPointerException if the native call returned null.
                strCheckVersionX.getClass();
                return strCheckVersionX;
            case 1:
                Random randomSource = Random.Default;
                // nextInt(2147418112) yields 0 to 2147418111, so adding 65536 gives 65536 up to
                // 2147483647, the largest int, with no overflow.
                return Integer.valueOf(randomSource.nextInt(2147418112) + 65536);
            case 3:
                // nanoTime has an arbitrary origin, so this millisecond value is only meaningful
                // as a difference between two readings.
                return Long.valueOf(System.nanoTime() / 1000000L);
            case 4:
                // Instant.toString gives ISO-8601 text in UTC.
                String string = Instant.now().toString();
                string.getClass();
                return string;
            case 5:
                String string2 = UUID.randomUUID().toString();
                string2.getClass();
                return string2;
            case 6:
                DefaultLogger defaultLogger = AdManager.defaultLogger;
                return null;
            case 7:
                return Long.valueOf(System.nanoTime() / 1000000L);
            case 10:
                // Loads and initializes the TProxyService class.
                try {
                    // ClassNotFoundException is rethrown undeclared rather than wrapped.
                    Class.forName(TProxyService.class.getName(), true, TProxyService.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw sneakyThrow(e);
                }
                return kotlin.Unit.INSTANCE;
            case 11:
                CoroutineDispatcher defaultDispatcher2 = Dispatchers.getDefault();
                // The immediate dispatcher runs work in place when already on the main thread
                // instead of posting it again.
                return Dispatchers.getMain().getImmediate();
            case 14:
                return kotlin.Unit.INSTANCE;
            case 15:
                return kotlin.Unit.INSTANCE;
            case 16:
                return new MutableLiveData();
            case 17:
                // Ids 17, 23 and 24 start at FALSE; the other LiveData cases start with no value,
                // so getValue returns null until something is set.
                return new MutableLiveData(Boolean.FALSE);
            case 18:
                return new MutableLiveData();
            case 19:
                return new MutableLiveData();
            case 20:
                return new MutableLiveData();
            case 21:
                return new MutableLiveData();
            case 22:
                return new MutableLiveData();
            case 23:
                return new MutableLiveData(Boolean.FALSE);
            case 24:
                return new MutableLiveData(Boolean.FALSE);
            case 25:
                return new MutableLiveData();
            case 26:
                // Mode 2 is MMKV's multi-process mode, for the ASSET, SETTING and
                // SUBSCRIPTION_REPLACEMENT_JOURNAL stores.
                return MMKV.mmkvWithID("ASSET", 2);
            case 27:
                return MMKV.mmkvWithID("SETTING", 2);
            case 28:
                return MMKV.mmkvWithID("SUBSCRIPTION_REPLACEMENT_JOURNAL", 2);
            default:
                // Duplicates are found by element equality through a set; five configs with two
                // repeats become three, the sizes differ, and the list under ANG_CONFIGS is
                // rewritten. Equal sizes skip the write. The cast assumes getServerList returns an
                // ArrayList.
                if (AppConfigHandler.shouldDeduplicateConfigs()) {
                    List configs = AppConfigHandler.getServerList();
                    List distinctConfigs = CollectionUtils.toList(CollectionUtils.toSet(configs));
                    ArrayList arrayList = new ArrayList(distinctConfigs);
                    if (arrayList.size() != ((ArrayList) configs).size()) {
                        AppConfigHandler.mainStorage().encode("ANG_CONFIGS", JsonParser.DEFAULT.toJson(arrayList));
                    }
                    return arrayList;
                }
                // Null tells the caller that deduplication is turned off.
                return null;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
