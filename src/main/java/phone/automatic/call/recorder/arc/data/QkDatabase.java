/*
 * Declares the Room database's three DAO accessors; QkDatabase_Impl implements them, creating each
 * DAO lazily and then reusing that instance.
 */
package phone.automatic.call.recorder.arc.data;

import androidx.room.RoomDatabase;

import dao.AudioRecDao;
import dao.UserBlockDao;
import dao.UserWhiteListDao;

public abstract class QkDatabase extends RoomDatabase {
    abstract public UserBlockDao userBlockDao();

    abstract public AudioRecDao audioRecDao();

    abstract public UserWhiteListDao userWhiteListDao();

}
