/*
 * Room DAO for im_user_info: it looks up a profile by uid, inserts a new row, and updates the row
 * whose primary key id matches.
 */
package com.gj.basemodule.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.gj.basemodule.db.model.IMUserInfo;

@Dao
public interface ImUserInfoDao {

    @Query("SELECT * FROM im_user_info WHERE uid = :uid")
    IMUserInfo query(String uid);

    @Insert
    void insert(IMUserInfo info);

    @Update
    void update(IMUserInfo info);
}
