package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.calllog3.DialEntry;

import java.util.List;

/**
 * Table userWhiteList: the numbers the user whitelisted, keyed by phone number.
 */
@Dao
public interface UserWhiteListDao {
    @Query("SELECT * FROM userWhiteList")
    List<DialEntry> getAll();

    @Query("SELECT * FROM userWhiteList WHERE phoneNumber = ? LIMIT 1")
    DialEntry findWhitelist(String phoneNumber);

    /** An existing row with the same number is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertWhitelist(DialEntry userWhiteList);

    @Delete
    void deleteWhitelist(DialEntry userWhiteList);
}
