package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A received gift whose effect is to be played, kept in the table gift_effect_bean. */
@Entity(tableName = "gift_effect_bean")
public class GiftEffectBean {
    /**
     * An id of 0 on insert lets SQLite assign the next row id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "target_id")
    public String targetId;
    @ColumnInfo(name = "gift_num")
    public String giftNum;
    @ColumnInfo(name = "gift_effect")
    public String giftEffect;
    @ColumnInfo(name = "gift_combo_num")
    public String giftComboNum;
    @ColumnInfo(name = "gift_id")
    public String giftId;
    @ColumnInfo(name = "gift_name")
    public String giftName;
    @ColumnInfo(name = "gift_price")
    public String giftPrice;
    @ColumnInfo(name = "gift_icon")
    public String giftIcon;
    @ColumnInfo(name = "from_uid")
    public String fromUid;
    @ColumnInfo(name = "from_nick_name")
    public String fromNickName;
    @ColumnInfo(name = "from_avatar")
    public String fromAvatar;
    @ColumnInfo(name = "to_nickname")
    public String toNickname;
    @ColumnInfo(name = "to_uid")
    public String toUid;
    @ColumnInfo(name = "received_time")
    public long receivedTime;
    /**
     * showType has no explicit column name, so its column is showType. The table default and the
     * field initialiser are both 1, so a row inserted without the value and a newly created object
     * agree.
     */
    @ColumnInfo(defaultValue = "1")
    public int showType = 1;
}
