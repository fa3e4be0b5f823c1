package phone.automatic.call.recorder.arc.data;

import androidx.room.RoomDatabase;

import dao.AudioRecDao;
import dao.BlockedUserDao;
import dao.UserBlockDao;

/**
 * Room generates the implementation; each abstract accessor returns one DAO.
 */
public abstract class QkDatabase extends RoomDatabase {
    abstract public AudioRecDao userBlockDao();

    abstract public UserBlockDao audioRecDao();

    abstract public BlockedUserDao userWhiteListDao();

}
