/*
 * Implements GiftEffectDao by only keeping the database passed in, because the interface declares
 * no methods to implement.
 */
package com.gj.basemodule.db.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GiftEffectDao_Impl implements GiftEffectDao {
  private final RoomDatabase __db;

  public GiftEffectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
