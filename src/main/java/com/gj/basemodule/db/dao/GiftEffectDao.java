/*
 * Room DAO interface for gift effects that declares no query or write methods.
 */
package com.gj.basemodule.db.dao;

import androidx.room.Dao;

@Dao
public interface GiftEffectDao {
}
