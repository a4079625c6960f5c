package com.gj.basemodule.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.db.dao.AtUserMessageDao;
import com.gj.basemodule.db.dao.ConversationReportDao;
import com.gj.basemodule.db.dao.GiftEffectDao;
import com.gj.basemodule.db.dao.ImUserInfoDao;

import tv.zenlemex.core.util.ToastUtil;

/**
 * The app's Room database, schema version 6: tables im_user_info, conversation_report_info,
 * at_user_message and gift_effect_bean. Its implementation is the checked-in {@link AppDatabase_Impl},
 * so this class carries no {@code @Database}: Room would generate a second one.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static final String DB_NAME = "app_db";

    private static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(ToastUtil.getContext(), AppDatabase.class, DB_NAME).build();
                }
            }
        }
        return instance;
    }

    /** Closes the database; the next {@link #getInstance()} opens it again. */
    public void release() {
        synchronized (AppDatabase.class) {
            close();
            if (instance == this) {
                instance = null;
            }
        }
    }

    public abstract ImUserInfoDao getImUserInfoDao();

    public abstract ConversationReportDao getConversationReportDao();

    public abstract AtUserMessageDao getAtUserMessageDao();

    public abstract GiftEffectDao getGiftEffectDao();
}
