/*
 * Sets up a Room database with two tables, CommVpnProfile and KeyValuePair, at schema version 4.
 * createOpenHelper wraps a RoomOpenHelper delegate, which creates, drops and validates the tables
 * and forwards lifecycle events to registered callbacks, in a helper built by the configured
 * SQLite open-helper factory. The invalidation tracker watches both tables by name. The two DAO
 * getters each build their DAO lazily on first call and then keep returning that same instance for
 * the life of this database object.
 */
package com.app.lib.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CommDatabase_Impl extends CommDatabase {
  private volatile CommVpnProfile.ProfileDao profileDao;

  private volatile KeyValueStore.KeyValueDao keyValueDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 4 is the schema version Room compares with the stored one to decide whether migrations
    // run; the first hash passed below is the same one createAllTables writes to
    // room_master_table, so a freshly created file always matches it on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is declared NOT NULL, so any bindNull in the DAO makes the insert or update
        // fail with a constraint error instead of storing a null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommVpnProfile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `host` TEXT NOT NULL, `remotePort` TEXT NOT NULL, `credential` TEXT NOT NULL, `userName` TEXT NOT NULL, `password` TEXT NOT NULL, `apiType` TEXT NOT NULL, `individual` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KeyValuePair` (`key` TEXT NOT NULL, `valueType` INTEGER NOT NULL, `value` BLOB NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, even if this runs
        // again on a file that already has one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af84450cf18bf0a4b741cc17cb0edd28')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CommVpnProfile`");
        _db.execSQL("DROP TABLE IF EXISTS `KeyValuePair`");
        // Callbacks are notified only after both tables are gone, and only when any were
        // registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is initialised and before callbacks run, so
        // both see an open, usable handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Runs after every migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema is built in memory and compared with what TableInfo.read finds on
        // disk; the fourth Column argument is the primary-key position, 1 for id and 0 for every
        // other column.
        final HashMap<String, TableInfo.Column> _columnsCommVpnProfile = new HashMap<String, TableInfo.Column>(9);
        _columnsCommVpnProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCommVpnProfile.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("host", new TableInfo.Column("host", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("remotePort", new TableInfo.Column("remotePort", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("credential", new TableInfo.Column("credential", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("apiType", new TableInfo.Column("apiType", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("individual", new TableInfo.Column("individual", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommVpnProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommVpnProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommVpnProfile = new TableInfo("CommVpnProfile", _columnsCommVpnProfile, _foreignKeysCommVpnProfile, _indicesCommVpnProfile);
        final TableInfo _existingCommVpnProfile = TableInfo.read(_db, "CommVpnProfile");
        // Validation stops at the first mismatch, so KeyValuePair is not checked when
        // CommVpnProfile already differs; the message carries both descriptions for diagnosis.
        if (!_infoCommVpnProfile.equals(_existingCommVpnProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "CommVpnProfile(com.app.lib.database.CommVpnProfile).\n"
                  + " Expected:\n" + _infoCommVpnProfile + "\n"
                  + " Found:\n" + _existingCommVpnProfile);
        }
        final HashMap<String, TableInfo.Column> _columnsKeyValuePair = new HashMap<String, TableInfo.Column>(3);
        // key is the table's only primary-key column, so each key can appear at most once.
        _columnsKeyValuePair.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsKeyValuePair.put("valueType", new TableInfo.Column("valueType", "INTEGER", true, 0, null, 1));
        _columnsKeyValuePair.put("value", new TableInfo.Column("value", "BLOB", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyValuePair = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyValuePair = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyValuePair = new TableInfo("KeyValuePair", _columnsKeyValuePair, _foreignKeysKeyValuePair, _indicesKeyValuePair);
        final TableInfo _existingKeyValuePair = TableInfo.read(_db, "KeyValuePair");
        if (!_infoKeyValuePair.equals(_existingKeyValuePair)) {
          return new RoomOpenHelper.ValidationResult(false, "KeyValuePair(com.app.lib.database.KeyValuePair).\n"
                  + " Expected:\n" + _infoKeyValuePair + "\n"
                  + " Found:\n" + _existingKeyValuePair);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "af84450cf18bf0a4b741cc17cb0edd28", "66d0f6fa0df3837869ef210a8fe0a988");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps stay empty and only the two named tables are
    // tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CommVpnProfile","KeyValuePair");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CommVpnProfile`");
      _db.execSQL("DELETE FROM `KeyValuePair`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint folds the write-ahead log into the main file; VACUUM runs only when no
      // outer transaction is still open, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // CommVpnProfileDao_Impl reports an empty list, so no converter instances must be supplied for
    // that DAO.
    _typeConvertersMap.put(CommVpnProfile.ProfileDao.class, CommVpnProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(KeyValueStore.KeyValueDao.class, KeyValuePairDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs exist, so this set and the list below are both empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public CommVpnProfile.ProfileDao getProfileDao() {
    // Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from both creating one.
    if (profileDao != null) {
      return profileDao;
    } else {
      synchronized(this) {
        if(profileDao == null) {
          profileDao = new CommVpnProfileDao_Impl(this);
        }
        return profileDao;
      }
    }
  }

  @Override
  public KeyValueStore.KeyValueDao getKeyValueDao() {
    if (keyValueDao != null) {
      return keyValueDao;
    } else {
      synchronized(this) {
        if(keyValueDao == null) {
          keyValueDao = new KeyValuePairDao_Impl(this);
        }
        return keyValueDao;
      }
    }
  }
}
