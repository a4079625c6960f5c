/*
 * Room entity for at_user_message. Each row records one @-mention message with its user, message
 * id, conversation type, target, send time and server message id, under snake_case column names.
 */
package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A message that @-mentions the user, kept in the table at_user_message. */
@Entity(tableName = "at_user_message")
public class AtUserMessage {
    /**
     * An id of 0 on insert lets SQLite assign the next row id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "user_id")
    public String userId;
    @ColumnInfo(name = "message_id")
    public String messageId;
    @ColumnInfo(name = "conversation_type")
    public int conversationType;
    @ColumnInfo(name = "target_id")
    public String targetId;
    @ColumnInfo(name = "sent_time")
    public long sentTime;
    @ColumnInfo(name = "msg_server_id")
    public long msgServerId;
}
