package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.calllog3.DialTarget;

import java.util.List;

/**
 * Table userBlock: the numbers the user blocked, keyed by phone number.
 */
@Dao
public interface UserBlockDao {
    @Query("SELECT * FROM userBlock")
    List<DialTarget> getAll();

    @Query("SELECT * FROM userBlock WHERE phoneNumber = ? LIMIT 1")
    DialTarget findBlock(String phoneNumber);

    /** An existing row with the same number is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBlock(DialTarget userBlock);

    @Delete
    void deleteBlock(DialTarget userBlock);
}
