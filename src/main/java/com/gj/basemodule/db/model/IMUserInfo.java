package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/** A chat partner's profile, kept in the table im_user_info. */
@Entity(tableName = "im_user_info", indices = {@Index(value = "uid", unique = true)})
public class IMUserInfo {
    public String uid;
    public String nickname;
    public int attention;
    public String level;
    public String headPic;
    public String sex;
    public String locationCity;
    public int verified;
    public String moderatorLevel;
    public int type;
    public boolean messageCardAvailable;
    public boolean isAttentionTogether;
    public int systemId;
    public int age;
    // intimacy starts at -1 both in the object and as the column default, so an unset value reads
    // as -1 rather than 0.
    @ColumnInfo(defaultValue = "-1")
    public int intimacy = -1;
    @ColumnInfo(defaultValue = "0")
    public long lastMsgTimeMills;
    @ColumnInfo(name = "info_type", defaultValue = "0")
    public int infoType;
    public boolean canRead;
    public boolean canChat;
    // On insert, an id of 0 becomes NULL through nullif in the DAO's SQL, so SQLite assigns the
    // id.
    @PrimaryKey(autoGenerate = true)
    public long id;

    /** Not stored: set from the chat's extra info. */
    @Ignore
    public int verifyStatus;
    @Ignore
    public long lastMsgId;
}
