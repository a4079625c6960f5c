/*
 * Checks the two Room databases under Robolectric's SQLite. AppDatabase is used through its DAO on
 * a worker thread and goes through insert, update, a duplicate insert, clear, and release and
 * reopen. ChatDatabase is written with raw SQL through its open helper, then its version is
 * checked and every listed table is emptied.
 */
package com.gj.basemodule.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.database.sqlite.SQLiteConstraintException;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.axiaodiao.moyouquliao.AppTest;
import com.gj.basemodule.db.dao.ImUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

/** The two Room databases open and store under Robolectric's SQLite, as the chat and main screens use them. */
public class DatabaseTest extends AppTest {

    /** Room refuses the main thread for AppDatabase: the callers run on io, and so does this. */
    public static <T> T onIo(Callable<T> work) throws Exception {
        // A new single-thread executor runs each task; get() blocks the test thread until the task
        // is done.
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (ExecutionException e) {
            // Unwrapping the ExecutionException lets callers see the DAO's own exception type,
            // which the duplicate-insert check below relies on.
            throw (Exception) e.getCause();
        }
    }

    private static IMUserInfo user(String uid, String nickname) {
        IMUserInfo info = new IMUserInfo();
        info.uid = uid;
        info.nickname = nickname;
        info.headPic = "http://pic/" + uid;
        // verifyStatus and lastMsgId are set to non-zero values so the read-back can show that
        // they come back as 0, meaning they are not stored.
        info.verifyStatus = 2;
        info.lastMsgId = 9;
        return info;
    }

    /** The chat presenter's saveUserInfo: query by uid, insert when absent, else update. */
    @Test
    public void appDatabaseStoresUserAndSurvivesClearAndRelease() throws Exception {
        AppDatabase db = AppDatabase.getInstance();
        ImUserInfoDao dao = db.getImUserInfoDao();
        // The table starts empty, so the insert below is the first row for u1.
        assertNull(onIo(() -> dao.query("u1")));
        onIo(() -> { dao.insert(user("u1", "Lily")); return 0; });

        IMUserInfo stored = onIo(() -> dao.query("u1"));
        assertEquals("Lily", stored.nickname);
        assertEquals("http://pic/u1", stored.headPic);
        // user() never sets intimacy, yet it reads back as -1.
        assertEquals(-1, stored.intimacy);
        assertEquals("fields without a column are not stored", 0, stored.verifyStatus);
        assertEquals(0, stored.lastMsgId);

        stored.intimacy = 30;
        onIo(() -> { dao.update(stored); return 0; });
        assertEquals(30, onIo(() -> dao.query("u1")).intimacy);
        // A second insert with the same uid fails instead of replacing the row, so saving must
        // update when the row exists.
        Exception duplicate = assertThrows(Exception.class, () -> onIo(() -> { dao.insert(user("u1", "Other")); return 0; }));
        assertEquals(SQLiteConstraintException.class, duplicate.getClass());

        onIo(() -> { db.clearAllTables(); return 0; });
        assertNull(onIo(() -> dao.query("u1")));
        onIo(() -> { dao.insert(user("u2", "Amy")); return 0; });

        // After release, getInstance builds a new database object; the row for u2 written before
        // the release is still found through it.
        db.release();
        AppDatabase reopened = AppDatabase.getInstance();
        assertNotSame(db, reopened);
        assertEquals("Amy", onIo(() -> reopened.getImUserInfoDao().query("u2")).nickname);
        reopened.release();
    }

    /** ChatMainActivity clears gj_db at start; its tables, conversation_report_info too, exist and empty. */
    @Test
    public void chatDatabaseStoresAndClearsAllTables() {
        ChatDatabase db = ChatDatabase.getInstance();
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        sql.execSQL("INSERT INTO im_user_info (uid, nickname, attention, verified, type, messageCardAvailable, isAttentionTogether,"
                + " systemId, age, canRead, canChat) VALUES ('u1', 'Lily', 0, 0, 0, 0, 0, 0, 20, 1, 1)");
        sql.execSQL("INSERT INTO conversation_report_info (chat_uid, uid, last_msg_id, is_report) VALUES ('u1', 'me', 5, 1)");
        sql.execSQL("INSERT INTO at_user_message (user_id, message_id, conversation_type, target_id, sent_time, msg_server_id)"
                + " VALUES ('me', 'm1', 3, 'g1', 100, 7)");
        assertEquals(1, count(sql, "im_user_info"));
        // Version 2 is the schema version of the open database.
        assertEquals(2, sql.getVersion());

        db.clearAllTables();
        // All three counts are added, so any row left in any table breaks the assertion.
        assertEquals(0, count(sql, "im_user_info") + count(sql, "conversation_report_info") + count(sql, "at_user_message"));
    }

    private static int count(SupportSQLiteDatabase sql, String table) {
        // COUNT(*) always returns one row, so moveToFirst lands on it; the cursor is closed on
        // exit.
        try (android.database.Cursor c = sql.query("SELECT COUNT(*) FROM " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
