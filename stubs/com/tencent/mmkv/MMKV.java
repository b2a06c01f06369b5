// Stand-in for com.tencent.mmkv.MMKV (Tencent's key-value store), whose served AAR needs
// Android-only native code. Each store id keeps its values in one serialized map file under the
// root directory set by initialize, rewritten on every change, so values outlive the process.
package com.tencent.mmkv;

import android.content.Context;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> stores = new HashMap<>();
    private static File rootDir;

    private final String id;
    private final File file;
    private final ReentrantLock processLock = new ReentrantLock();
    private HashMap<String, Object> values = new HashMap<>();

    private MMKV(String id, File file) {
        this.id = id;
        this.file = file;
        load();
    }

    public static String initialize(Context context) {
        // Unlike real MMKV, which loads its native library here, this stub only creates the root
        // directory and forgets cached stores when the root changes.
        return initialize(context, new File(context.getFilesDir(), "mmkv").getAbsolutePath());
    }

    public static String initialize(Context context, String root) {
        synchronized (stores) {
            File dir = new File(root);
            dir.mkdirs();
            if (rootDir == null || !rootDir.equals(dir)) {
                stores.clear();
            }
            rootDir = dir;
            return dir.getAbsolutePath();
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (stores) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV store = stores.get(mmapID);
            if (store == null) {
                store = new MMKV(mmapID, new File(rootDir, mmapID));
                stores.put(mmapID, store);
            }
            return store;
        }
    }

    /**
     * The mode argument is ignored in this stub, so every store behaves as single-process, unlike
     * real MMKV, which uses the mode to choose single- or multi-process access.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        return mmkvWithID(mmapID);
    }

    /** Copies the file of every store into dstDir; returns how many stores were copied. */
    public static long backupAllToDirectory(String dstDir) {
        synchronized (stores) {
            if (rootDir == null) {
                return 0L;
            }
            File[] files = rootDir.listFiles(f -> f.isFile() && !f.getName().endsWith(".tmp"));
            if (files == null) {
                return 0L;
            }
            File dst = new File(dstDir);
            dst.mkdirs();
            long count = 0;
            for (File f : files) {
                try {
                    Files.copy(f.toPath(), new File(dst, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    count++;
                } catch (IOException e) {
                    // a store that cannot be copied is left out of the count
                }
            }
            return count;
        }
    }

    /** Replaces the stores found in srcDir with their copies there; returns how many were restored. */
    public static long restoreAllFromDirectory(String srcDir) {
        synchronized (stores) {
            if (rootDir == null) {
                return 0L;
            }
            File[] files = new File(srcDir).listFiles(File::isFile);
            if (files == null) {
                return 0L;
            }
            long count = 0;
            for (File f : files) {
                if (readMap(f) == null) {
                    continue;
                }
                try {
                    Files.copy(f.toPath(), new File(rootDir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    continue;
                }
                MMKV open = stores.get(f.getName());
                if (open != null) {
                    open.load();
                }
                count++;
            }
            return count;
        }
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, byte[] value) {
        return put(key, value == null ? null : value.clone());
    }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    public double decodeDouble(String key) {
        return decodeDouble(key, 0d);
    }

    public double decodeDouble(String key, double defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public byte[] decodeBytes(String key) {
        return decodeBytes(key, null);
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        Object v = get(key);
        return v instanceof byte[] ? ((byte[]) v).clone() : defaultValue;
    }

    public Set<String> decodeStringSet(String key) {
        return decodeStringSet(key, null);
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object v = get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** The stored keys, or null when the store is empty. */
    public synchronized String[] allKeys() {
        return values.isEmpty() ? null : values.keySet().toArray(new String[0]);
    }

    public synchronized long count() {
        return values.size();
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        boolean changed = false;
        for (String key : keys) {
            changed |= values.remove(key) != null;
        }
        if (changed) {
            save();
        }
    }

    public MMKV remove(String key) {
        removeValueForKey(key);
        return this;
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /** Values are written on every change, so there is nothing left to flush. */
    public void sync() {
    }

    /**
     * This takes only an in-process ReentrantLock, so other processes are not excluded, unlike
     * real MMKV, where lock is an inter-process lock on the store.
     */
    public void lock() {
        processLock.lock();
    }

    public void unlock() {
        processLock.unlock();
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return save();
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    private synchronized void load() {
        HashMap<String, Object> read = readMap(file);
        values = read != null ? read : new HashMap<>();
    }

    /**
     * Each save writes the whole map with Java serialization to a temporary file and then moves it
     * over the store file. Real MMKV appends to a memory-mapped file in its own format instead, so
     * files written here cannot be read by real MMKV, and real MMKV's files cannot be read here.
     */
    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(values);
        } catch (IOException e) {
            return false;
        }
        try {
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> readMap(File f) {
        if (!f.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            Object o = in.readObject();
            return o instanceof HashMap ? (HashMap<String, Object>) o : null;
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
