package com.app.lib.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import h1.g_2;
import h1.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database holding two tables, CommVpnProfile and KeyValuePair, at schema version 4; DAOs are
 * created lazily and kept for the life of this instance.
 */
public final class CommDatabase_Impl extends CommDatabase {
  /**
   * volatile so the unlocked null check in getProfileDao sees a fully built DAO published by
   * another thread.
   */
  private volatile CommVpnProfile.ProfileDao profileDao;

  private volatile KeyValueStore.KeyValueDao keyValueDao;

  @Override
  protected h_2 createOpenHelper(DatabaseConfiguration config) {
    // Version 4 is the schema version Room compares against the version stored on disk to decide
    // whether migrations run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(g_2 _db) {
        _db.t("CREATE TABLE IF NOT EXISTS `CommVpnProfile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `host` TEXT NOT NULL, `remotePort` TEXT NOT NULL, `credential` TEXT NOT NULL, `userName` TEXT NOT NULL, `password` TEXT NOT NULL, `apiType` TEXT NOT NULL, `individual` TEXT NOT NULL)");
        _db.t("CREATE TABLE IF NOT EXISTS `KeyValuePair` (`key` TEXT NOT NULL, `valueType` INTEGER NOT NULL, `value` BLOB NOT NULL, PRIMARY KEY(`key`))");
        _db.t("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the identity hash passed to RoomOpenHelper below, or Room treats
        // the file as a different schema on open.
        _db.t("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af84450cf18bf0a4b741cc17cb0edd28')");
      }

      @Override
      public void dropAllTables(g_2 _db) {
        _db.t("DROP TABLE IF EXISTS `CommVpnProfile`");
        _db.t("DROP TABLE IF EXISTS `KeyValuePair`");
        // Listeners hear about the destructive migration only after both tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(g_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(g_2 _db) {
        // Stored before the tracker and callbacks run, so they all work against this connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(g_2 _db) {
      }

      @Override
      public void onPostMigrate(g_2 _db) {
        g1.c_2.a(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(g_2 _db) {
        // These expected columns must stay in step with the CREATE TABLE text above; any
        // difference fails validation for the whole database.
        final HashMap<String, g1.g_2.a_2> _columnsCommVpnProfile = new HashMap<String, g1.g_2.a_2>(9);
        _columnsCommVpnProfile.put("id", new g1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsCommVpnProfile.put("title", new g1.g_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("host", new g1.g_2.a_2("host", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("remotePort", new g1.g_2.a_2("remotePort", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("credential", new g1.g_2.a_2("credential", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("userName", new g1.g_2.a_2("userName", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("password", new g1.g_2.a_2("password", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("apiType", new g1.g_2.a_2("apiType", "TEXT", true, 0, null, 1));
        _columnsCommVpnProfile.put("individual", new g1.g_2.a_2("individual", "TEXT", true, 0, null, 1));
        final HashSet<g1.g_2.b_2> _foreignKeysCommVpnProfile = new HashSet<g1.g_2.b_2>(0);
        final HashSet<g1.g_2.d_2> _indicesCommVpnProfile = new HashSet<g1.g_2.d_2>(0);
        final g1.g_2 _infoCommVpnProfile = new g1.g_2("CommVpnProfile", _columnsCommVpnProfile, _foreignKeysCommVpnProfile, _indicesCommVpnProfile);
        final g1.g_2 _existingCommVpnProfile = g1.g_2.a(_db, "CommVpnProfile");
        // Stops at the first table that differs, so KeyValuePair is not checked if CommVpnProfile
        // already fails.
        if (!_infoCommVpnProfile.equals(_existingCommVpnProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "CommVpnProfile(com.app.lib.database.CommVpnProfile).\n"
                  + " Expected:\n" + _infoCommVpnProfile + "\n"
                  + " Found:\n" + _existingCommVpnProfile);
        }
        final HashMap<String, g1.g_2.a_2> _columnsKeyValuePair = new HashMap<String, g1.g_2.a_2>(3);
        _columnsKeyValuePair.put("key", new g1.g_2.a_2("key", "TEXT", true, 1, null, 1));
        _columnsKeyValuePair.put("valueType", new g1.g_2.a_2("valueType", "INTEGER", true, 0, null, 1));
        _columnsKeyValuePair.put("value", new g1.g_2.a_2("value", "BLOB", true, 0, null, 1));
        final HashSet<g1.g_2.b_2> _foreignKeysKeyValuePair = new HashSet<g1.g_2.b_2>(0);
        final HashSet<g1.g_2.d_2> _indicesKeyValuePair = new HashSet<g1.g_2.d_2>(0);
        final g1.g_2 _infoKeyValuePair = new g1.g_2("KeyValuePair", _columnsKeyValuePair, _foreignKeysKeyValuePair, _indicesKeyValuePair);
        final g1.g_2 _existingKeyValuePair = g1.g_2.a(_db, "KeyValuePair");
        if (!_infoKeyValuePair.equals(_existingKeyValuePair)) {
          return new RoomOpenHelper.ValidationResult(false, "KeyValuePair(com.app.lib.database.KeyValuePair).\n"
                  + " Expected:\n" + _infoKeyValuePair + "\n"
                  + " Found:\n" + _existingKeyValuePair);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "af84450cf18bf0a4b741cc17cb0edd28", "66d0f6fa0df3837869ef210a8fe0a988");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.context)
        .c(config.name)
        .b(_openCallback)
        .a();
    final h_2 _helper = config.sqliteOpenHelperFactory.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two table names are watched for changes; there are no shadow tables or views to
    // map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CommVpnProfile","KeyValuePair");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CommVpnProfile.ProfileDao.class, CommVpnProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(KeyValueStore.KeyValueDao.class, KeyValuePairDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends f1.a_2>> getRequiredAutoMigrationSpecs() {
    // Empty, matching getAutoMigrations: there are no automatic migrations between versions.
    final HashSet<Class<? extends f1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends f1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<f1.b_2> getAutoMigrations(
      Map<Class<? extends f1.a_2>, f1.a_2> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public CommVpnProfile.ProfileDao getProfileDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock keeps two threads from building two instances.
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
