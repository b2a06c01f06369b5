/*
 * Runs one of several small jobs chosen by kind, each reading its input from the single inputs
 * field cast to the type that kind expects. The jobs open an in-memory database, build a SQLite
 * open helper, send a ping on a connection, size a memory cache from the device's memory class,
 * test a task status, list classpath resource roots, close resources and pass values to static
 * helpers. Kinds share no state. A kind given inputs of another type fails with
 * ClassCastException, which is caught and handed to rethrow like every other throwable.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * Copies of library internals that stood in TaskDispatcher: sqlite framework helper (in-memory
 * open, open-helper factory), OkHttp HTTP/2 ping, Coil memory-cache sizing, Play-services-style
 * task status, Okio resource file system (classpath roots, pair conversion, closeQuietly, disk-cache
 * flush), a kotlinx await, a paging iterator and the savedstate lifecycle hook. No app path reaches
 * them (the app constructs TaskDispatcher only with kinds 11 and 25), and they name private
 * internals of those libraries, so this file is kept out of the build (left out); it holds their
 * lines unchanged, moved from TaskDispatcher. Kinds 1, 2 and 28 (moved later) hand a value to a
 * static helper of a type the app never names elsewhere (2: a SearchView pending action).
 */
final class TaskDispatcherLibraryParts {
    /**
     * Selects the case in invoke; the cases present are 1 to 8, 12, 15 to 20 and 28.
     */
    public final int kind;
    /**
     * Single argument whose type depends on kind, for example a DatabaseConfig for kind 5 or a
     * ClasspathRoots for kind 18; it is cast again on each invoke.
     */
    public final Object inputs;

    /**
     * Returns the selected case's result. Cases that only have effects return VoidResult.INSTANCE,
     * except kind 28, which returns Unit.INSTANCE.
     */
    public final Object invoke() {
        try {
            int kind = this.kind;
            switch (kind) {
                case 3:
                    return PairConverter.convert((ValuePair) this.inputs);
                case 4:
                    // Passes SQLite's reserved name for a database kept only in memory rather than
                    // in a file.
                    return ((ObjectHolder) this.inputs).open(":memory:");
                case 5:
                    {
                        DatabaseConfig config = (DatabaseConfig) this.inputs;
                        String name = config.name;
                        SQLiteOpenHelper helper;
                        // The no-backup directory is used only when a name is given and the config
                        // asks for it. A null name always takes the else branch, where config.name
                        // is passed on unchanged.
                        if (name != null && config.useNoBackupDirectory) {
                            Context context = config.context;
                            File noBackupFilesDir = context.getNoBackupFilesDir();
                            // requireNonNull throws NullPointerException if the context reports no
                            // no-backup directory. Otherwise the helper gets the file's absolute
                            // path instead of the bare name, so a name "app.db" becomes a path
                            // ending in "/app.db".
                            File file = new File(Objects.requireNonNull(noBackupFilesDir), name);
                            Context helperContext = config.context;
                            String absolutePath = file.getAbsolutePath();
                            IndexedHandler errorHandler = new IndexedHandler(26);
                            DatabaseCallbacks callbacks = config.callbacks;
                            boolean allowDataLoss = config.allowDataLoss;
                            helper = new DatabaseOpenHelper(helperContext, absolutePath, errorHandler, callbacks,
                                    allowDataLoss);
                        } else {
                            Context context = config.context;
                            String databaseName = config.name;
                            IndexedHandler errorHandler = new IndexedHandler(26);
                            DatabaseCallbacks callbacks = config.callbacks;
                            boolean allowDataLoss = config.allowDataLoss;
                            helper = new DatabaseOpenHelper(context, databaseName, errorHandler, callbacks,
                                    allowDataLoss);
                        }
                        // Set after construction and before any open; SQLiteOpenHelper applies
                        // this setting when the database is next opened.
                        helper.setWriteAheadLoggingEnabled(config.writeAheadLogging);
                        return helper;
                    }
                case 6:
                    {
                        FrameConnection connection = (FrameConnection) this.inputs;
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            // An IOException from the ping closes the whole connection, with
                            // PROTOCOL_ERROR for both codes and the exception as cause. The case
                            // returns VoidResult whether or not the ping failed.
                            connection.writer.ping(2, 0, false);
                        } catch (IOException e) {
                            StreamErrorCode errorCode = StreamErrorCode.PROTOCOL_ERROR;
                            connection.close(errorCode, errorCode, e);
                        }
                        return VoidResult.INSTANCE;
                    }
                case 7:
                    {
                        Context context = (Context) ((ImageLoaderBuilder) this.inputs).applicationContext;
                        // Fraction of the app's memory class given to the cache: 0.2 normally and
                        // 0.15 on a low-RAM device. If the ActivityManager lookup throws, 0.2
                        // stays.
                        double percent = 0.2;
                        try {
                            Object systemService = context.getSystemService(ActivityManager.class);
                            if (((ActivityManager) systemService).isLowRamDevice()) {
                                percent = 0.15;
                            }
                        } catch (Exception e) {}
                        CombinedCache cache;
                        if (0.0 <= percent && percent <= 1.0) {
                            // One SecondaryCache instance is shared: the sized cache receives it,
                            // and the combined cache holds it as well.
                            SecondaryCache secondaryCache = new SecondaryCache(0);
                            // Default of 256 MB, kept when reading the memory class throws.
                            int memoryClass = 256;
                            try {
                                Object systemService = context.getSystemService(ActivityManager.class);
                                ActivityManager manager = (ActivityManager) systemService;
                                // 0x100000 is ApplicationInfo.FLAG_LARGE_HEAP
                                memoryClass = (context.getApplicationInfo().flags & 0x100000) != 0
                                        ? manager.getLargeMemoryClass()
                                        : manager.getMemoryClass();
                            } catch (Exception e) {}
                            // Bytes = percent × memoryClass × 1048576. Example: 0.2 × 256 MB =
                            // 53687091.2, cast to 53687091 bytes. A low-RAM device with memory
                            // class 128 gets 0.15 × 134217728 = 20132659.2, so 20132659 bytes.
                            SizedCache sizedCache = new SizedCache((long) (percent * (memoryClass * 1048576L)),
                                    secondaryCache);
                            cache = new CombinedCache(sizedCache, secondaryCache);
                        } else {
                            Requirements.fail("percent must be in the range [0.0, 1.0].");
                            cache = null;
                        }
                        return cache;
                    }
                case 8:
                    {
                        TaskStatus status = ((TaskHolder) this.inputs).status;
                        // False only for a task that is complete and did not succeed; a task that
                        // has not completed counts as true.
                        return !status.isComplete() || status.isSuccessful();
                    }
                case 12:
                    {
                        PageSource source = (PageSource) this.inputs;
                        return new PageIterator(source);
                    }
                case 15:
                    Closeables.closeQuietly((ClosableResource) this.inputs);
                    return VoidResult.INSTANCE;
                case 16:
                    // The held value is cast to Closeable before the quiet close.
                    Closeables.closeQuietly((Closeable) ((ResultHolder) this.inputs).value);
                    return VoidResult.INSTANCE;
                case 17:
                    {
                        CacheStore store = ((CacheOwner) this.inputs).store;
                        store.flush();
                        return VoidResult.INSTANCE;
                    }
                case 18:
                    {
                        ClasspathRoots roots = (ClasspathRoots) this.inputs;
                        ClassLoader classLoader = roots.classLoader;
                        FileAccess fileSystem = roots.fileSystem;
                        // Asking the class loader for the empty name yields root URLs. Only those
                        // with protocol "file" become (fileSystem, path) pairs; any other protocol
                        // gives null and is dropped.
                        Enumeration<URL> resources = classLoader.getResources("");
                        Iterable directoryUrls = Collections.list(resources);
                        ArrayList directories = new ArrayList<>();
                        for (URL url : (Iterable<URL>) directoryUrls) {
                            ValuePair entry;
                            if (!Equality.areEqual(url.getProtocol(), "file")) {
                                entry = null;
                            } else {
                                // toURI throws URISyntaxException for a URL that is not a valid
                                // URI; that exception reaches the outer catch and rethrow.
                                URI uri = url.toURI();
                                ResourcePath path = PathResolver.fromFile(new File(uri));
                                entry = new ValuePair(fileSystem, path);
                            }
                            if (entry != null) {
                                directories.add(entry);
                            }
                        }
                        // Archives are found through their manifests: each archive on the path
                        // that carries META-INF/MANIFEST.MF yields one URL.
                        Enumeration<URL> manifests = classLoader.getResources("META-INF/MANIFEST.MF");
                        Iterable manifestUrls = Collections.list(manifests);
                        ArrayList archives = new ArrayList<>();
                        for (URL url : (Iterable<URL>) manifestUrls) {
                            String location = url.toString();
                            ValuePair entry;
                            int separator;
                            // Example: "jar:file:/app/lib.jar!/META-INF/MANIFEST.MF" passes the
                            // prefix test, and separator is the index of "!". substring(4,
                            // separator) then gives "file:/app/lib.jar", which is opened as a zip
                            // file system rooted at ClasspathRoots.ROOT. A manifest URL without
                            // "!" or with another scheme is skipped.
                            if (StringPrefixes.startsWith(location, "jar:file:", false)
                                    && (separator = StringTools.indexOf(6, location, "!")) != -1) {
                                // Strip the "jar:" prefix and the in-archive part after "!".
                                URI uri = URI.create(location.substring(4, separator));
                                ArchiveFileSystem archive = ZipFiles.open(PathResolver.fromFile(new File(uri)), fileSystem,
                                        new EntryFilter(0));
                                ResourcePath root = ClasspathRoots.ROOT;
                                entry = new ValuePair(archive, root);
                            } else {
                                entry = null;
                            }
                            if (entry != null) {
                                archives.add(entry);
                            }
                        }
                        // Directory pairs are passed to plus first and archive pairs second.
                        return CollectionUtils.plus(directories, archives);
                    }
                case 19:
                    return Coroutines.await((DeferredBlock) this.inputs);
                case 20:
                    {
                        LifecycleSource owner = (SavedStateOwner) this.inputs;
                        // Registers a LifecycleCallback, built from 0 and the owner itself, on the
                        // owner's own lifecycle.
                        owner.getLifecycle().a(new LifecycleCallback(0, owner));
                        return VoidResult.INSTANCE;
                    }
                case 1:
                    return DeferredCall.runPending((DeferredCall) this.inputs);
                case 2:
                    return PendingAction.execute((PendingAction) this.inputs);
                case 28:
                    // Whatever the helper produces is not returned; this case yields
                    // Unit.INSTANCE.
                    CallbackRunner.run((PendingCallback) this.inputs);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Every throwable is handed to rethrow, including checked ones from getResources,
            // toURI or the zip open, and the value rethrow returns is thrown. This is how invoke
            // needs no throws clause.
            throw rethrow(thrown);
        }
    }
}
