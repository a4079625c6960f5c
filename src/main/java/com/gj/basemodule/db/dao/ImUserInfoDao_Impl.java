/*
 * Implements ImUserInfoDao on SQLite for Room. The constructor builds two statement adapters once;
 * they write every stored IMUserInfo field into the twenty columns of im_user_info. query maps the
 * first matching row back into a new IMUserInfo. Each write runs inside a transaction on the
 * RoomDatabase it was given and commits only when the adapter returns. The column order in each
 * SQL string must match the bind indexes, and the names read in query must match the table's
 * columns.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.gj.basemodule.db.model.IMUserInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImUserInfoDao_Impl implements ImUserInfoDao {
  // The database that every statement and transaction runs against, supplied by the caller.
  private final RoomDatabase __db;

  // Created once and reused on each insert; it compiles the INSERT statement and calls bind for
  // the entity.
  private final EntityInsertionAdapter<IMUserInfo> __insertionAdapterOfIMUserInfo;

  // Created once and reused on each update; handle binds the entity and runs the UPDATE keyed on
  // id.
  private final EntityDeletionOrUpdateAdapter<IMUserInfo> __updateAdapterOfIMUserInfo;

  public ImUserInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIMUserInfo = new EntityInsertionAdapter<IMUserInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an insert fail when the uid already exists, because IMUserInfo declares a
        // unique index on uid. nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next
        // row id: a new IMUserInfo with id 0 gets a fresh id, while id 7 is stored as 7.
        return "INSERT OR ABORT INTO `im_user_info` (`uid`,`nickname`,`attention`,`level`,`headPic`,`sex`,`locationCity`,`verified`,`moderatorLevel`,`type`,`messageCardAvailable`,`isAttentionTogether`,`systemId`,`age`,`intimacy`,`lastMsgTimeMills`,`info_type`,`canRead`,`canChat`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMUserInfo value) {
        // A null String field binds SQL NULL instead of going through bindString. The same pattern
        // repeats for nickname, level, headPic, sex, locationCity and moderatorLevel.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickname);
        }
        // Primitive ints and longs bind directly and can't be null. A field never set is stored as
        // 0, except intimacy, whose field starts at -1.
        stmt.bindLong(3, value.attention);
        if (value.level == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.level);
        }
        if (value.headPic == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.headPic);
        }
        if (value.sex == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sex);
        }
        if (value.locationCity == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.locationCity);
        }
        stmt.bindLong(8, value.verified);
        if (value.moderatorLevel == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.moderatorLevel);
        }
        stmt.bindLong(10, value.type);
        final int _tmp;
        // SQLite has no boolean type, so each boolean is stored as 1 for true and 0 for false;
        // query reads any nonzero value back as true.
        _tmp = value.messageCardAvailable ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAttentionTogether ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.systemId);
        stmt.bindLong(14, value.age);
        stmt.bindLong(15, value.intimacy);
        stmt.bindLong(16, value.lastMsgTimeMills);
        stmt.bindLong(17, value.infoType);
        final int _tmp_2;
        _tmp_2 = value.canRead ? 1 : 0;
        stmt.bindLong(18, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.canChat ? 1 : 0;
        stmt.bindLong(19, _tmp_3);
        // id goes last so it fills the nullif(?, 0) placeholder at position 20.
        stmt.bindLong(20, value.id);
      }
    };
    this.__updateAdapterOfIMUserInfo = new EntityDeletionOrUpdateAdapter<IMUserInfo>(__db) {
      @Override
      public String createQuery() {
        // Sets all twenty columns, id included, and picks the row by id in the WHERE clause; an id
        // that matches no row changes nothing and raises no error. OR ABORT makes the update fail
        // if it would give the row a uid that another row already holds.
        return "UPDATE OR ABORT `im_user_info` SET `uid` = ?,`nickname` = ?,`attention` = ?,`level` = ?,`headPic` = ?,`sex` = ?,`locationCity` = ?,`verified` = ?,`moderatorLevel` = ?,`type` = ?,`messageCardAvailable` = ?,`isAttentionTogether` = ?,`systemId` = ?,`age` = ?,`intimacy` = ?,`lastMsgTimeMills` = ?,`info_type` = ?,`canRead` = ?,`canChat` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMUserInfo value) {
        // Positions 1 to 20 bind the same values in the same order as the insert adapter; only
        // position 21 is new.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickname);
        }
        stmt.bindLong(3, value.attention);
        if (value.level == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.level);
        }
        if (value.headPic == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.headPic);
        }
        if (value.sex == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sex);
        }
        if (value.locationCity == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.locationCity);
        }
        stmt.bindLong(8, value.verified);
        if (value.moderatorLevel == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.moderatorLevel);
        }
        stmt.bindLong(10, value.type);
        final int _tmp;
        _tmp = value.messageCardAvailable ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isAttentionTogether ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.systemId);
        stmt.bindLong(14, value.age);
        stmt.bindLong(15, value.intimacy);
        stmt.bindLong(16, value.lastMsgTimeMills);
        stmt.bindLong(17, value.infoType);
        final int _tmp_2;
        _tmp_2 = value.canRead ? 1 : 0;
        stmt.bindLong(18, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.canChat ? 1 : 0;
        stmt.bindLong(19, _tmp_3);
        stmt.bindLong(20, value.id);
        // Position 21 fills WHERE `id` = ?, so the row changed is the one whose id equals the
        // entity's id, and the SET writes back that same id.
        stmt.bindLong(21, value.id);
      }
    };
  }

  @Override
  public void insert(final IMUserInfo info) {
    // Checks that no suspending transaction is open before starting this blocking one.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If the adapter throws, for example on a duplicate
    // uid, setTransactionSuccessful is skipped, endTransaction in finally rolls back, and the
    // exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMUserInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final IMUserInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and runs the UPDATE. As with insert, a failure skips
      // setTransactionSuccessful, so endTransaction rolls back.
      __updateAdapterOfIMUserInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public IMUserInfo query(final String uid) {
    // The same SQL as the interface's @Query, with the named :uid turned into a positional ?.
    final String _sql = "SELECT * FROM im_user_info WHERE uid = ?";
    // acquire takes a statement sized for one argument from Room's pool; the release in finally
    // returns it to the pool for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds NULL, and uid = NULL is never true in SQL, so the query finds no row and
    // returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once before any row is read. getColumnIndexOrThrow
      // throws if the result lacks the column, so a renamed column fails here instead of filling
      // the wrong field.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfIsAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      // The field infoType is stored under the column name info_type, as set by @ColumnInfo on
      // IMUserInfo.
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfCanRead = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfCanChat = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final IMUserInfo _result;
      // Only the first row is read; the unique index on uid lets at most one row match. When no
      // row matches, the method returns null rather than an empty object, so callers must check
      // for null.
      if(_cursor.moveToFirst()) {
        _result = new IMUserInfo();
        // getString returns null for a NULL column, so a null string written by the adapters reads
        // back as null.
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        _result.attention = _cursor.getInt(_cursorIndexOfAttention);
        _result.level = _cursor.getString(_cursorIndexOfLevel);
        _result.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _result.sex = _cursor.getString(_cursorIndexOfSex);
        _result.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        _result.verified = _cursor.getInt(_cursorIndexOfVerified);
        _result.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        // Any nonzero value reads as true, which matches the 1/0 written by the bind methods.
        _result.messageCardAvailable = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAttentionTogether);
        _result.isAttentionTogether = _tmp_1 != 0;
        _result.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _result.age = _cursor.getInt(_cursorIndexOfAge);
        _result.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _result.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _result.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCanRead);
        _result.canRead = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCanChat);
        _result.canChat = _tmp_3 != 0;
        // id is read with getLong, the same width the adapters bind it with.
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when a column lookup throws,
      // so neither is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
