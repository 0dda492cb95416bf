package com.app.lib.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.app.lib.common.type.EncInteger;
import com.app.lib.common.type.EncString;

import e1.f_2;
import e1.g_2;
import e1.l_2;

import g1.b_2;
import g1.c_2;

import h1.k_2;

import java.util.Collections;
import java.util.List;

/**
 * Reads and writes CommVpnProfile rows, turning the encrypted field types into TEXT columns with
 * the two converters below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommVpnProfileDao_Impl implements CommVpnProfile.ProfileDao {
  private final RoomDatabase database;

  private final EncString.Converter stringConverter = new EncString.Converter();

  private final EncInteger.Converter integerConverter = new EncInteger.Converter();

  private final g_2<CommVpnProfile> insertionAdapter;

  private final f_2<CommVpnProfile> updateAdapter;

  public CommVpnProfileDao_Impl(final RoomDatabase db) {
    this.database = db;
    this.insertionAdapter = new g_2<CommVpnProfile>(db) {
      @Override
      public String d() {
        // nullif maps an id of 0 to NULL, so SQLite's AUTOINCREMENT picks a fresh id: id 0 gets a
        // new row id, while id 5 is inserted as 5 and aborts if 5 already exists.
        return "INSERT OR ABORT INTO `CommVpnProfile` (`id`,`title`,`host`,`remotePort`,`credential`,`userName`,`password`,`apiType`,`individual`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final k_2 statement, final CommVpnProfile entity) {
        statement.b0(1, entity.getId());
        final String _tmp = stringConverter.toDbValue(entity.getTitle());
        // Every column is NOT NULL, so binding NULL here makes the statement abort with a
        // constraint error.
        if (_tmp == null) {
          statement.O0(2);
        } else {
          statement.u(2, _tmp);
        }
        final String _tmp_1 = stringConverter.toDbValue(entity.getHost());
        if (_tmp_1 == null) {
          statement.O0(3);
        } else {
          statement.u(3, _tmp_1);
        }
        // The port is held as EncInteger but stored as text, matching the TEXT type of remotePort.
        final String _tmp_2 = integerConverter.toDbValue(entity.getRemotePort());
        if (_tmp_2 == null) {
          statement.O0(4);
        } else {
          statement.u(4, _tmp_2);
        }
        final String _tmp_3 = stringConverter.toDbValue(entity.getCredential());
        if (_tmp_3 == null) {
          statement.O0(5);
        } else {
          statement.u(5, _tmp_3);
        }
        final String _tmp_4 = stringConverter.toDbValue(entity.getUserName());
        if (_tmp_4 == null) {
          statement.O0(6);
        } else {
          statement.u(6, _tmp_4);
        }
        final String _tmp_5 = stringConverter.toDbValue(entity.getPassword());
        if (_tmp_5 == null) {
          statement.O0(7);
        } else {
          statement.u(7, _tmp_5);
        }
        final String _tmp_6 = stringConverter.toDbValue(entity.getApiType());
        if (_tmp_6 == null) {
          statement.O0(8);
        } else {
          statement.u(8, _tmp_6);
        }
        // individual is a plain String and is stored without a converter.
        if (entity.getIndividual() == null) {
          statement.O0(9);
        } else {
          statement.u(9, entity.getIndividual());
        }
      }
    };
    this.updateAdapter = new f_2<CommVpnProfile>(db) {
      @Override
      public String d() {
        // The row is found by its current id; id is also written back, so keep the same value in
        // both slots.
        return "UPDATE OR ABORT `CommVpnProfile` SET `id` = ?,`title` = ?,`host` = ?,`remotePort` = ?,`credential` = ?,`userName` = ?,`password` = ?,`apiType` = ?,`individual` = ? WHERE `id` = ?";
      }

      @Override
      public void g(final k_2 statement, final CommVpnProfile entity) {
        statement.b0(1, entity.getId());
        final String _tmp = stringConverter.toDbValue(entity.getTitle());
        if (_tmp == null) {
          statement.O0(2);
        } else {
          statement.u(2, _tmp);
        }
        final String _tmp_1 = stringConverter.toDbValue(entity.getHost());
        if (_tmp_1 == null) {
          statement.O0(3);
        } else {
          statement.u(3, _tmp_1);
        }
        final String _tmp_2 = integerConverter.toDbValue(entity.getRemotePort());
        if (_tmp_2 == null) {
          statement.O0(4);
        } else {
          statement.u(4, _tmp_2);
        }
        final String _tmp_3 = stringConverter.toDbValue(entity.getCredential());
        if (_tmp_3 == null) {
          statement.O0(5);
        } else {
          statement.u(5, _tmp_3);
        }
        final String _tmp_4 = stringConverter.toDbValue(entity.getUserName());
        if (_tmp_4 == null) {
          statement.O0(6);
        } else {
          statement.u(6, _tmp_4);
        }
        final String _tmp_5 = stringConverter.toDbValue(entity.getPassword());
        if (_tmp_5 == null) {
          statement.O0(7);
        } else {
          statement.u(7, _tmp_5);
        }
        final String _tmp_6 = stringConverter.toDbValue(entity.getApiType());
        if (_tmp_6 == null) {
          statement.O0(8);
        } else {
          statement.u(8, _tmp_6);
        }
        if (entity.getIndividual() == null) {
          statement.O0(9);
        } else {
          statement.u(9, entity.getIndividual());
        }
        // Same id as slot 1, so the row keeps its key.
        statement.b0(10, entity.getId());
      }
    };
    new l_2(db) {
      @Override
      public String d() {
        return "DELETE FROM CommVpnProfile WHERE `id` = ?";
      }
    };
    new l_2(db) {
      @Override
      public String d() {
        return "DELETE FROM CommVpnProfile";
      }
    };
  }

  // Empty because this DAO creates its own converter instances rather than taking them from the
  // database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final CommVpnProfile entity) {
    // Work inside a transaction: if the insert throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the change back.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final long _result = this.insertionAdapter.i(entity);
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
      final int _total = this.updateAdapter.h(entity);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public boolean hasProfiles() {
    // Reads at most one row; the selected value is always 1, so the result is true exactly when
    // the table has any row and false when it is empty.
    final String _sql = "SELECT 1 FROM CommVpnProfile LIMIT 1";
    final e1.k_2 _statement = e1.k_2.g(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(this.database, _statement, false, null);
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
      // Cursor and statement are released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CommVpnProfile getProfileById(final long id) {
    // id is the primary key, so at most one row can match.
    final String _sql = "SELECT * FROM CommVpnProfile WHERE `id` = ?";
    final e1.k_2 _statement = e1.k_2.g(_sql, 1);
    int _argIndex = 1;
    _statement.b0(_argIndex, id);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = c_2.b(this.database, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfId = b_2.e(_cursor, "id");
      final int _cursorIndexOfTitle = b_2.e(_cursor, "title");
      final int _cursorIndexOfHost = b_2.e(_cursor, "host");
      final int _cursorIndexOfRemotePort = b_2.e(_cursor, "remotePort");
      final int _cursorIndexOfCredential = b_2.e(_cursor, "credential");
      final int _cursorIndexOfUserName = b_2.e(_cursor, "userName");
      final int _cursorIndexOfPassword = b_2.e(_cursor, "password");
      final int _cursorIndexOfApiType = b_2.e(_cursor, "apiType");
      final int _cursorIndexOfIndividual = b_2.e(_cursor, "individual");
      final CommVpnProfile _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final EncString _tmpTitle;
        final String _tmp;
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
        _result = new CommVpnProfile(_tmpId,_tmpTitle,_tmpHost,_tmpRemotePort,_tmpCredential,_tmpUserName,_tmpPassword,_tmpApiType,_tmpIndividual);
      } else {
        // No row with this id gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
