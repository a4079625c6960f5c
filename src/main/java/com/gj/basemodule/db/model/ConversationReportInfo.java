package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Whether a conversation has been reported, kept in the table conversation_report_info. */
@Entity(tableName = "conversation_report_info")
public class ConversationReportInfo {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "chat_uid")
    public String chatUid;
    public String uid;
    @ColumnInfo(name = "last_msg_id")
    public long lastMsgId;
    @ColumnInfo(name = "is_report")
    public boolean isReport;
}
