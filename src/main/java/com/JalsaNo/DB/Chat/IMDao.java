package com.JalsaNo.DB.Chat;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

@Dao
public interface IMDao {
    /**
     * Returns the new row id, or -1 when a row with the same SENDER and TIMESTAMP is already
     * stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(IM im);
}
