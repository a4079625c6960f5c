/*
 * Keeps one process-wide database file named gj_db for three entities at version 2, built on the
 * first call to getInstance with the context from ToastUtil, main-thread queries allowed and the
 * version 1 to 2 migration registered. Callers reach the conversation report and at-user message
 * DAOs through that single instance.
 */
package com.gj.basemodule.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.gj.basemodule.db.dao.AtUserMessageDao;
import com.gj.basemodule.db.dao.ConversationReportDao;
import com.gj.basemodule.db.model.AtUserMessage;
import com.gj.basemodule.db.model.ConversationReportInfo;
import com.gj.basemodule.db.model.IMUserInfo;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtil;

@Deprecated
@Database(entities = { IMUserInfo.class, AtUserMessage.class, ConversationReportInfo.class }, version = 2, exportSchema = false)
public abstract class ChatDatabase extends RoomDatabase {

    private static final String TAG = "ChatDatabase";

    private static volatile ChatDatabase instance;

    private static final String DB_NAME = "gj_db";

    // Double-checked locking on the class with the volatile field builds only one instance even
    // when first calls race; the database name is logged once, at creation.
    public static ChatDatabase getInstance() {
        if (instance == null) {
            synchronized (ChatDatabase.class) {
                if (instance == null) {
                    Logger.log(TAG, "chat 数据库的名称：" + DB_NAME, true);
                    instance = Room.databaseBuilder(ToastUtil.getContext(), ChatDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract ConversationReportDao getConversationReportDao();

    public abstract AtUserMessageDao getAtUserMessageDao();

    // Version 2 adds the at_user_message table.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The column list matches the at_user_message table that AppDatabase_Impl creates and
            // validates, so a file moved from version 1 ends with the same table shape.
            database.execSQL("CREATE TABLE IF NOT EXISTS `at_user_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `message_id` TEXT, `conversation_type` INTEGER NOT NULL, `target_id` TEXT, `sent_time` INTEGER NOT NULL, `msg_server_id` INTEGER NOT NULL)");
        }
    };

}
