/*
 * Gathers the settings for building the Room database behind WorkDatabase: callbacks, type
 * converters, migrations, executors and an open-helper factory. The constructor fixes automatic
 * journal mode, allows queries on the main thread, and records the context and name. Destructive
 * migration is on and the auto-close timeout is -1. Migrations enter only through addMigrations,
 * which feeds both the version set and the migration container.
 */
package unnamed;

import android.content.Context;

import androidx.room.RoomDatabase.JournalMode;
import androidx.room.RoomDatabase.MigrationContainer;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class DatabaseBuilder {
    public final ArrayList callbacks;
    public boolean multiInstanceInvalidation;
    public final JournalMode journalMode;
    public final MigrationContainer migrationContainer;
    public boolean autoCloseEnabled;
    public final LinkedHashSet migrationKeys;
    /**
     * Every start and end version seen in added migrations, kept in first-seen order with each
     * duplicate stored once.
     */
    public final LinkedHashSet migrationVersions;
    public final ArrayList autoMigrationSpecs;
    public boolean allowMainThreadQueries;
    public final KClass databaseProvider;
    public final Context context;
    public final String name;
    public Executor queryExecutor;
    public Executor transactionExecutor;
    public final ArrayList typeConverters;
    public final long autoCloseTimeout = -1;
    public final boolean allowDestructiveMigration = true;
    public SupportSQLiteOpenHelper.Factory openHelperFactory;
    public boolean lookasideEnabled;

    public DatabaseBuilder(Context context, String str) {
        this.callbacks = new ArrayList();
        this.typeConverters = new ArrayList();
        this.journalMode = JournalMode.AUTOMATIC;
        this.migrationContainer = new MigrationContainer();
        this.migrationKeys = new LinkedHashSet();
        this.migrationVersions = new LinkedHashSet();
        this.autoMigrationSpecs = new ArrayList();
        this.allowMainThreadQueries = true;
        this.databaseProvider = Reflection.getOrCreateKotlinClass(WorkDatabase.class);
        this.context = context;
        this.name = str;
    }

    /**
     * Each migration adds two versions, so migrations 1→2 and 2→3 leave {1, 2, 3}. The same
     * migrations are then registered one by one with the container; an empty call changes nothing.
     */
    public final void addMigrations(Migration... migrationArr) {
        for (Migration migration : migrationArr) {
            Integer num = migration.startVersion;
            LinkedHashSet linkedHashSet = this.migrationVersions;
            linkedHashSet.add(num);
            linkedHashSet.add(migration.endVersion);
        }
        // The second loop walks a copy of the array, so the caller's array is only read.
        Migration[] migrationArr2 = (Migration[]) Arrays.copyOf(migrationArr, migrationArr.length);
        MigrationContainer migrationContainer = this.migrationContainer;
        migrationContainer.getClass();
        for (Migration migration2 : migrationArr2) {
            migrationContainer.addMigrations(migration2);
        }
    }
}
