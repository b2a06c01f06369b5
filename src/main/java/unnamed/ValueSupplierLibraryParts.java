package unnamed;

import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

/**
 * Copies of library internals that stood in ValueSupplier: the sorted provider lists (21, 22), the
 * coroutine service loader of exception handlers and main-dispatcher factories (23, 24) and the
 * Coil disk cache set-up (27). No app path reaches them (the app constructs ValueSupplier only with
 * ids 4, 8, 20, 28 and 29), and they name private internals of those libraries, so this file is
 * kept out of the build (left out); it holds their lines unchanged, moved from ValueSupplier.
 */
final class ValueSupplierLibraryParts {
    public final int id;

    public final Object get() {
        try {
            switch (this.id) {
                case 21: {
                    List list = CollectionUtils.sortedWith((List) ListRegistry.primaryList.getValue(), new IndexedComparator(12));
                    ArrayList arrayList = new ArrayList<>();
                    if (list.size() <= 0) {
                        return arrayList;
                    }
                    Errors.unreachable();
                    return null;
                }
                case 22: {
                    List list = CollectionUtils.sortedWith((List) ListRegistry.secondaryList.getValue(), new IndexedComparator(13));
                    ArrayList arrayList = new ArrayList<>();
                    if (list.size() <= 0) {
                        return arrayList;
                    }
                    Errors.unreachable();
                    return null;
                }
                case 23: {
                    Iterator iterator;
                    try {
                        iterator = Arrays.asList(new HandlerProvider[0]).iterator();
                    } catch (Throwable throwable) {
                        throw new ServiceConfigurationError(throwable.getMessage(), throwable);
                    }
                    return ListUtils.asReadOnly(SequenceUtils.toList(new FilteredSequence(new IteratorFactory(4, iterator))));
                }
                case 24: {
                    Iterator iterator;
                    try {
                        iterator = Arrays.asList(new DispatcherProvider[0]).iterator();
                    } catch (Throwable throwable) {
                        throw new ServiceConfigurationError(throwable.getMessage(), throwable);
                    }
                    return ListUtils.asReadOnly(SequenceUtils.toList(new FilteredSequence(new IteratorFactory(4, iterator))));
                }
                case 27: {
                    DiskFileSystem fileSystem = StorageDefaults.fileSystem;
                    FilePath path = StorageDefaults.cacheDirectory.resolve("coil3_disk_cache");
                    long maximumSize = 10485760L;
                    try {
                        File file = path.toFile();
                        // StatFs needs an existing path, hence creating the directory first.
                        file.mkdir();
                        StatFs statFs = new StatFs(file.getAbsolutePath());
                        long blockCount = statFs.getBlockCountLong();
                        // The cache is 2% of the disk, kept between 10485760 and 262144000 bytes.
                        // A 10 GiB disk gives about 214748364 bytes.
                        maximumSize = LifecycleScopes.coerceIn((long) (0.02 * (statFs.getBlockSizeLong() * blockCount)), 10485760L, 262144000L);
                    } catch (Exception exception) {
                        // Keep the default size when the disk cannot be queried.
                    }
                    CacheConfig memoryCacheBuilder = new CacheConfig();
                    new DiskCache(fileSystem, path, maximumSize);
                    return memoryCacheBuilder;
                }
            }
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        return null;
    }
}
