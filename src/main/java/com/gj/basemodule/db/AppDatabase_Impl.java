/*
 * Builds the concrete database behind AppDatabase: it declares the SQL schema for four tables
 * (im_user_info, conversation_report_info, at_user_message, gift_effect_bean) at schema version 6,
 * checks an opened file against that schema, and hands out four lazily created DAOs.
 * createOpenHelper passes a RoomOpenHelper delegate to the configured SQLite open helper factory,
 * so table creation, destructive drops, pre-migration cleanup and schema validation all run
 * through the delegate when the file is opened. The invalidation tracker watches the same four
 * table names, and clearAllTables empties all four in one transaction. Each DAO getter builds its
 * implementation once and shares it across threads through a volatile field and a lock on this
 * database object.
 */
package com.gj.basemodule.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.gj.basemodule.db.dao.AtUserMessageDao;
import com.gj.basemodule.db.dao.AtUserMessageDao_Impl;
import com.gj.basemodule.db.dao.ConversationReportDao;
import com.gj.basemodule.db.dao.ConversationReportDao_Impl;
import com.gj.basemodule.db.dao.GiftEffectDao;
import com.gj.basemodule.db.dao.GiftEffectDao_Impl;
import com.gj.basemodule.db.dao.ImUserInfoDao;
import com.gj.basemodule.db.dao.ImUserInfoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field stays null until its getter first runs; volatile makes a DAO written under the
  // lock visible to threads that read it on the unlocked fast path.
  private volatile ImUserInfoDao _imUserInfoDao;

  private volatile ConversationReportDao _conversationReportDao;

  private volatile AtUserMessageDao _atUserMessageDao;

  private volatile GiftEffectDao _giftEffectDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 given to the delegate is the schema version; the two strings after the delegate are
    // the expected identity hash and a legacy hash, which RoomOpenHelper compares with the hash
    // stored in room_master_table, so an existing file at the same version whose stored hash
    // matches neither is rejected on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the autoincrement primary key, while uid is nullable TEXT; the DEFAULT clauses on
        // intimacy (-1), lastMsgTimeMills (0) and info_type (0) must match the defaults listed in
        // onValidateSchema, or validation after a migration reports this table as changed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `im_user_info` (`uid` TEXT, `nickname` TEXT, `attention` INTEGER NOT NULL, `level` TEXT, `headPic` TEXT, `sex` TEXT, `locationCity` TEXT, `verified` INTEGER NOT NULL, `moderatorLevel` TEXT, `type` INTEGER NOT NULL, `messageCardAvailable` INTEGER NOT NULL, `isAttentionTogether` INTEGER NOT NULL, `systemId` INTEGER NOT NULL, `age` INTEGER NOT NULL, `intimacy` INTEGER NOT NULL DEFAULT -1, `lastMsgTimeMills` INTEGER NOT NULL DEFAULT 0, `info_type` INTEGER NOT NULL DEFAULT 0, `canRead` INTEGER NOT NULL, `canChat` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Inserting a second row with the same non-null uid violates this unique index; SQLite
        // treats NULLs as distinct, so several rows with a null uid are allowed.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_im_user_info_uid` ON `im_user_info` (`uid`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_report_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_uid` TEXT, `uid` TEXT, `last_msg_id` INTEGER NOT NULL, `is_report` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `at_user_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `message_id` TEXT, `conversation_type` INTEGER NOT NULL, `target_id` TEXT, `sent_time` INTEGER NOT NULL, `msg_server_id` INTEGER NOT NULL)");
        // showType defaults to 1 here, matching the "1" default that validation expects for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gift_effect_bean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `target_id` TEXT, `gift_num` TEXT, `gift_effect` TEXT, `gift_combo_num` TEXT, `gift_id` TEXT, `gift_name` TEXT, `gift_price` TEXT, `gift_icon` TEXT, `from_uid` TEXT, `from_nick_name` TEXT, `from_avatar` TEXT, `to_nickname` TEXT, `to_uid` TEXT, `received_time` INTEGER NOT NULL, `showType` INTEGER NOT NULL DEFAULT 1)");
        // room_master_table holds the schema identity hash; INSERT OR REPLACE on the fixed key 42
        // overwrites that single row, so running creation again never adds a second hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f4cd17ae29cf8b1c519022e8b3067e3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays, and IF EXISTS keeps a
        // drop from failing when a table was never created.
        _db.execSQL("DROP TABLE IF EXISTS `im_user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation_report_info`");
        _db.execSQL("DROP TABLE IF EXISTS `at_user_message`");
        _db.execSQL("DROP TABLE IF EXISTS `gift_effect_bean`");
        // mCallbacks can be null when no callbacks were registered; otherwise each callback is
        // told about the destructive migration after the tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs once the tables of a brand-new file exist; registered callbacks receive the
        // creation event in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened handle is stored and change tracking is set up on it before callbacks run, so
        // any callback that reads or writes already works against a tracked database.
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
        // Triggers used to keep full-text tables in sync are removed before migrations run; none
        // of the four tables here is a full-text table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing runs after migrations; the schema check happens in onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type affinity, not-null flag, primary-key position (0 means
        // not in the key, 1 is the first key column) and default as SQL text; for example intimacy
        // is expected as INTEGER NOT NULL with default "-1", and id as INTEGER NOT NULL at key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsImUserInfo = new HashMap<String, TableInfo.Column>(20);
        _columnsImUserInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("attention", new TableInfo.Column("attention", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("headPic", new TableInfo.Column("headPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("sex", new TableInfo.Column("sex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("locationCity", new TableInfo.Column("locationCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("moderatorLevel", new TableInfo.Column("moderatorLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("messageCardAvailable", new TableInfo.Column("messageCardAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("isAttentionTogether", new TableInfo.Column("isAttentionTogether", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("systemId", new TableInfo.Column("systemId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("intimacy", new TableInfo.Column("intimacy", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("lastMsgTimeMills", new TableInfo.Column("lastMsgTimeMills", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("info_type", new TableInfo.Column("info_type", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("canRead", new TableInfo.Column("canRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("canChat", new TableInfo.Column("canChat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImUserInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected; the index set holds the unique uid index, so a table whose
        // index_im_user_info_uid is missing or not unique fails validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysImUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImUserInfo = new HashSet<TableInfo.Index>(1);
        _indicesImUserInfo.add(new TableInfo.Index("index_im_user_info_uid", true, Arrays.asList("uid")));
        final TableInfo _infoImUserInfo = new TableInfo("im_user_info", _columnsImUserInfo, _foreignKeysImUserInfo, _indicesImUserInfo);
        // TableInfo.read describes the table as it exists in the file, and equals compares it with
        // the expected description; tables are checked in the order im_user_info,
        // conversation_report_info, at_user_message, gift_effect_bean, and the first mismatch
        // returns at once, so later tables are not examined.
        final TableInfo _existingImUserInfo = TableInfo.read(_db, "im_user_info");
        if (! _infoImUserInfo.equals(_existingImUserInfo)) {
          // The failure message names the table and its entity class, then prints the expected
          // description before the found one so both can be compared in the resulting error.
          return new RoomOpenHelper.ValidationResult(false, "im_user_info(com.gj.basemodule.db.model.IMUserInfo).\n"
                  + " Expected:\n" + _infoImUserInfo + "\n"
                  + " Found:\n" + _existingImUserInfo);
        }
        // Five columns: only id, last_msg_id and is_report are NOT NULL; chat_uid and uid may hold
        // null.
        final HashMap<String, TableInfo.Column> _columnsConversationReportInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsConversationReportInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationReportInfo.put("chat_uid", new TableInfo.Column("chat_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationReportInfo.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationReportInfo.put("last_msg_id", new TableInfo.Column("last_msg_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationReportInfo.put("is_report", new TableInfo.Column("is_report", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationReportInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationReportInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationReportInfo = new TableInfo("conversation_report_info", _columnsConversationReportInfo, _foreignKeysConversationReportInfo, _indicesConversationReportInfo);
        final TableInfo _existingConversationReportInfo = TableInfo.read(_db, "conversation_report_info");
        if (! _infoConversationReportInfo.equals(_existingConversationReportInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_report_info(com.gj.basemodule.db.model.ConversationReportInfo).\n"
                  + " Expected:\n" + _infoConversationReportInfo + "\n"
                  + " Found:\n" + _existingConversationReportInfo);
        }
        // Seven columns with id as primary key; conversation_type, sent_time and msg_server_id are
        // NOT NULL, while the three TEXT ids may be null.
        final HashMap<String, TableInfo.Column> _columnsAtUserMessage = new HashMap<String, TableInfo.Column>(7);
        _columnsAtUserMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("conversation_type", new TableInfo.Column("conversation_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("sent_time", new TableInfo.Column("sent_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAtUserMessage.put("msg_server_id", new TableInfo.Column("msg_server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAtUserMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAtUserMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAtUserMessage = new TableInfo("at_user_message", _columnsAtUserMessage, _foreignKeysAtUserMessage, _indicesAtUserMessage);
        final TableInfo _existingAtUserMessage = TableInfo.read(_db, "at_user_message");
        if (! _infoAtUserMessage.equals(_existingAtUserMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "at_user_message(com.gj.basemodule.db.model.AtUserMessage).\n"
                  + " Expected:\n" + _infoAtUserMessage + "\n"
                  + " Found:\n" + _existingAtUserMessage);
        }
        // Besides id, only received_time and showType are NOT NULL; every other gift column,
        // including gift_num and gift_price, is nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsGiftEffectBean = new HashMap<String, TableInfo.Column>(16);
        _columnsGiftEffectBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("target_id", new TableInfo.Column("target_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_num", new TableInfo.Column("gift_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_effect", new TableInfo.Column("gift_effect", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_combo_num", new TableInfo.Column("gift_combo_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_id", new TableInfo.Column("gift_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_name", new TableInfo.Column("gift_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_price", new TableInfo.Column("gift_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("gift_icon", new TableInfo.Column("gift_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("from_uid", new TableInfo.Column("from_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("from_nick_name", new TableInfo.Column("from_nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("from_avatar", new TableInfo.Column("from_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("to_nickname", new TableInfo.Column("to_nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("to_uid", new TableInfo.Column("to_uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("received_time", new TableInfo.Column("received_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGiftEffectBean.put("showType", new TableInfo.Column("showType", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGiftEffectBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGiftEffectBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGiftEffectBean = new TableInfo("gift_effect_bean", _columnsGiftEffectBean, _foreignKeysGiftEffectBean, _indicesGiftEffectBean);
        final TableInfo _existingGiftEffectBean = TableInfo.read(_db, "gift_effect_bean");
        if (! _infoGiftEffectBean.equals(_existingGiftEffectBean)) {
          return new RoomOpenHelper.ValidationResult(false, "gift_effect_bean(com.gj.basemodule.db.model.GiftEffectBean).\n"
                  + " Expected:\n" + _infoGiftEffectBean + "\n"
                  + " Found:\n" + _existingGiftEffectBean);
        }
        // All four tables matched their expected descriptions, so opening continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4f4cd17ae29cf8b1c519022e8b3067e3", "82d9a82578e377f4857b0e3152eab4d8");
    // The helper gets the configured file name and this open callback, so the creation, migration
    // and validation hooks above fire when the helper first opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the SQLite implementation is chosen by whoever
    // built the configuration rather than by this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty and the tracker
    // watches exactly the four entity tables named below.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "im_user_info","conversation_report_info","at_user_message","gift_effect_bean");
  }

  @Override
  public void clearAllTables() {
    // Unless main-thread queries were allowed in the configuration, a call on the main thread
    // throws here before anything is deleted.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four DELETEs share one transaction: if any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `im_user_info`");
      _db.execSQL("DELETE FROM `conversation_report_info`");
      _db.execSQL("DELETE FROM `at_user_message`");
      _db.execSQL("DELETE FROM `gift_effect_bean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs whether or not the deletes succeeded: the full WAL checkpoint copies logged
      // pages back into the main file, and VACUUM, which SQLite refuses inside a transaction, runs
      // only when no outer transaction is still open, so a call made inside another transaction
      // leaves the file uncompacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ImUserInfoDao getImUserInfoDao() {
    // The unlocked read returns an existing DAO without locking; the second null check under the
    // lock stops two threads that both saw null from building two instances.
    if (_imUserInfoDao != null) {
      return _imUserInfoDao;
    } else {
      synchronized(this) {
        if(_imUserInfoDao == null) {
          _imUserInfoDao = new ImUserInfoDao_Impl(this);
        }
        return _imUserInfoDao;
      }
    }
  }

  @Override
  public ConversationReportDao getConversationReportDao() {
    // Same lazy single-instance pattern as getImUserInfoDao, locking on this database object.
    if (_conversationReportDao != null) {
      return _conversationReportDao;
    } else {
      synchronized(this) {
        if(_conversationReportDao == null) {
          _conversationReportDao = new ConversationReportDao_Impl(this);
        }
        return _conversationReportDao;
      }
    }
  }

  @Override
  public AtUserMessageDao getAtUserMessageDao() {
    // Same lazy single-instance pattern, sharing the lock with the other DAO getters.
    if (_atUserMessageDao != null) {
      return _atUserMessageDao;
    } else {
      synchronized(this) {
        if(_atUserMessageDao == null) {
          _atUserMessageDao = new AtUserMessageDao_Impl(this);
        }
        return _atUserMessageDao;
      }
    }
  }

  @Override
  public GiftEffectDao getGiftEffectDao() {
    // Same lazy single-instance pattern; the DAO is built once and reused for the life of this
    // database object.
    if (_giftEffectDao != null) {
      return _giftEffectDao;
    } else {
      synchronized(this) {
        if(_giftEffectDao == null) {
          _giftEffectDao = new GiftEffectDao_Impl(this);
        }
        return _giftEffectDao;
      }
    }
  }
}
