package com.app.lib.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Reads and writes KeyValuePair rows; the value is stored as a BLOB.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class KeyValuePairDao_Impl implements KeyValueStore.KeyValueDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<KeyValuePair> insertionAdapter;

  public KeyValuePairDao_Impl(final RoomDatabase db) {
    this.database = db;
    this.insertionAdapter = new EntityInsertionAdapter<KeyValuePair>(db) {
      @Override
      public String createQuery() {
        // REPLACE: a pair with an existing key overwrites the old row.
        return "INSERT OR REPLACE INTO `KeyValuePair` (`key`,`valueType`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final KeyValuePair entity) {
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        statement.bindLong(2, entity.getValueType());
        if (entity.getValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindBlob(3, entity.getValue());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long put(final KeyValuePair pair) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final long _result = this.insertionAdapter.insertAndReturnId(pair);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public KeyValuePair get(final String key) {
    final String _sql = "SELECT * FROM `KeyValuePair` WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "valueType");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final KeyValuePair _result;
      if (_cursor.moveToFirst()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final int _tmpValueType;
        _tmpValueType = _cursor.getInt(_cursorIndexOfValueType);
        final byte[] _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getBlob(_cursorIndexOfValue);
        }
        _result = new KeyValuePair(_tmpKey,_tmpValueType,_tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
