/*
 * Moves CommVpnProfile objects to and from rows of the CommVpnProfile table. Writes go through an
 * insertion adapter and an update adapter, whose bind methods turn each field into a string with
 * the EncString or EncInteger converter and bind it by position. Reads pull string columns from
 * the cursor and pass them back through the same converters. Each write runs in its own
 * transaction on the shared RoomDatabase, and each query borrows a pooled RoomSQLiteQuery that is
 * released together with its cursor in a finally block.
 */
package com.app.lib.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.lib.common.type.EncInteger;
import com.app.lib.common.type.EncString;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommVpnProfileDao_Impl implements CommVpnProfile.ProfileDao {
  private final RoomDatabase database;

  // The same converter instances serve both adapters and the read path, so values are converted
  // the same way in both directions.
  private final EncString.Converter stringConverter = new EncString.Converter();

  private final EncInteger.Converter integerConverter = new EncInteger.Converter();

  private final EntityInsertionAdapter<CommVpnProfile> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<CommVpnProfile> updateAdapter;

  public CommVpnProfileDao_Impl(final RoomDatabase db) {
    this.database = db;
    this.insertionAdapter = new EntityInsertionAdapter<CommVpnProfile>(db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next AUTOINCREMENT id; any
        // other id is stored as given, and OR ABORT makes a duplicate id fail the insert.
        return "INSERT OR ABORT INTO `CommVpnProfile` (`id`,`title`,`host`,`remotePort`,`credential`,`userName`,`password`,`apiType`,`individual`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CommVpnProfile entity) {
        // Parameter positions follow the column list: 1 id, 2 title, 3 host, 4 remotePort, 5
        // credential, 6 userName, 7 password, 8 apiType, 9 individual.
        statement.bindLong(1, entity.getId());
        final String _tmp = stringConverter.toDbValue(entity.getTitle());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = stringConverter.toDbValue(entity.getHost());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        // remotePort goes through the integer converter but is still bound as a string, matching
        // the TEXT column type.
        final String _tmp_2 = integerConverter.toDbValue(entity.getRemotePort());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_2);
        }
        final String _tmp_3 = stringConverter.toDbValue(entity.getCredential());
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_3);
        }
        final String _tmp_4 = stringConverter.toDbValue(entity.getUserName());
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_4);
        }
        final String _tmp_5 = stringConverter.toDbValue(entity.getPassword());
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_5);
        }
        final String _tmp_6 = stringConverter.toDbValue(entity.getApiType());
        if (_tmp_6 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_6);
        }
        // individual is a plain String and is bound directly, without a converter.
        if (entity.getIndividual() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getIndividual());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CommVpnProfile>(db) {
      @Override
      public String createQuery() {
        // id is bound twice, at position 1 as the new value and at 10 in the WHERE clause; both
        // come from getId, so a row keeps its id.
        return "UPDATE OR ABORT `CommVpnProfile` SET `id` = ?,`title` = ?,`host` = ?,`remotePort` = ?,`credential` = ?,`userName` = ?,`password` = ?,`apiType` = ?,`individual` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CommVpnProfile entity) {
        statement.bindLong(1, entity.getId());
        final String _tmp = stringConverter.toDbValue(entity.getTitle());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        final String _tmp_1 = stringConverter.toDbValue(entity.getHost());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        final String _tmp_2 = integerConverter.toDbValue(entity.getRemotePort());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_2);
        }
        final String _tmp_3 = stringConverter.toDbValue(entity.getCredential());
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_3);
        }
        final String _tmp_4 = stringConverter.toDbValue(entity.getUserName());
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_4);
        }
        final String _tmp_5 = stringConverter.toDbValue(entity.getPassword());
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_5);
        }
        final String _tmp_6 = stringConverter.toDbValue(entity.getApiType());
        if (_tmp_6 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_6);
        }
        if (entity.getIndividual() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getIndividual());
        }
        // Position 10 selects the row to change; an entity whose id matches no row changes
        // nothing.
        statement.bindLong(10, entity.getId());
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CommVpnProfile WHERE `id` = ?";
      }
    };
    new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CommVpnProfile";
      }
    };
  }

  // Both converters are created directly as fields, so no converter instances need to be supplied
  // from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final CommVpnProfile entity) {
    // Throws if called inside a suspending transaction. If the insert throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls the transaction
    // back.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the row id of the new row, for example the freshly assigned one when the entity's
      // id was 0.
      final long _result = this.insertionAdapter.insertAndReturnId(entity);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int update(final CommVpnProfile entity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle returns how many rows were changed: 1 when the id exists, 0 when it does not.
      final int _total = this.updateAdapter.handle(entity);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public boolean hasProfiles() {
    // LIMIT 1 stops after the first row, so cost does not grow with the table: an empty table
    // gives no row and false, and any row yields the constant 1 and true.
    final String _sql = "SELECT 1 FROM CommVpnProfile LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement goes back to the pool, so a pooled statement is
      // never reused while its result is still open.
      _statement.release();
    }
  }

  @Override
  public CommVpnProfile getProfileById(final long id) {
    final String _sql = "SELECT * FROM CommVpnProfile WHERE `id` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is at index 1, filled with the requested id.
    _statement.bindLong(_argIndex, id);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column indexes are looked up by name once, so the SELECT * column order does not matter; a
      // missing column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");
      final int _cursorIndexOfCredential = CursorUtil.getColumnIndexOrThrow(_cursor, "credential");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfApiType = CursorUtil.getColumnIndexOrThrow(_cursor, "apiType");
      final int _cursorIndexOfIndividual = CursorUtil.getColumnIndexOrThrow(_cursor, "individual");
      final CommVpnProfile _result;
      // Only the first row is read; id is the primary key, so at most one row can match, and no
      // match returns null.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EncString _tmpTitle;
        final String _tmp;
        // Each column is checked with isNull before getString, so a SQL NULL reaches the converter
        // as a Java null.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTitle);
        }
        _tmpTitle = stringConverter.fromDbValue(_tmp);
        final EncString _tmpHost;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfHost);
        }
        _tmpHost = stringConverter.fromDbValue(_tmp_1);
        final EncInteger _tmpRemotePort;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRemotePort)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfRemotePort);
        }
        _tmpRemotePort = integerConverter.fromDbValue(_tmp_2);
        final EncString _tmpCredential;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCredential)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfCredential);
        }
        _tmpCredential = stringConverter.fromDbValue(_tmp_3);
        final EncString _tmpUserName;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfUserName);
        }
        _tmpUserName = stringConverter.fromDbValue(_tmp_4);
        final EncString _tmpPassword;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfPassword);
        }
        _tmpPassword = stringConverter.fromDbValue(_tmp_5);
        final EncString _tmpApiType;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfApiType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfApiType);
        }
        _tmpApiType = stringConverter.fromDbValue(_tmp_6);
        final String _tmpIndividual;
        if (_cursor.isNull(_cursorIndexOfIndividual)) {
          _tmpIndividual = null;
        } else {
          _tmpIndividual = _cursor.getString(_cursorIndexOfIndividual);
        }
        // Constructor arguments follow the table column order, from id through individual.
        _result = new CommVpnProfile(_tmpId,_tmpTitle,_tmpHost,_tmpRemotePort,_tmpCredential,_tmpUserName,_tmpPassword,_tmpApiType,_tmpIndividual);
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
