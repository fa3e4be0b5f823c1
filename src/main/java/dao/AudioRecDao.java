package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import app.calllog3.CallLogEntry;

/**
 * Table audioRec: which recording file belongs to which call, keyed by the call's id.
 */
@Dao
public interface AudioRecDao {
    /** A call that already has a row gets the new recording. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CallLogEntry callLogEntry);

    @Delete
    void delete(CallLogEntry callLogEntry);
}
