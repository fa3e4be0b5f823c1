/*
 * Implements UserBlockDao on table userBlock. Writes go through two statement adapters built once
 * in the constructor, and each write runs inside a transaction of its own. Reads acquire a
 * RoomSQLiteQuery, bind any argument, and hand it to the shared __query helper, which maps every
 * row to a DialTarget and then releases the cursor and the query. findBlock turns that list into
 * its first element, or null when the list is empty.
 */
package dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.calllog3.DialTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserBlockDao_Impl implements UserBlockDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DialTarget> __insertionAdapterOfDialTarget;

  private final EntityDeletionOrUpdateAdapter<DialTarget> __deletionAdapterOfDialTarget;

  public UserBlockDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDialTarget = new EntityInsertionAdapter<DialTarget>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The value order phoneNumber, name, id must stay in step with the bind indexes 1, 2 and 3
        // below.
        return "INSERT OR REPLACE INTO `userBlock` (`phoneNumber`,`name`,`id`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement, DialTarget entity) {
        statement.bindString(1, entity.getPhoneNumber());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getId());
      }
    };
    this.__deletionAdapterOfDialTarget = new EntityDeletionOrUpdateAdapter<DialTarget>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The delete matches on phoneNumber alone, so a DialTarget whose name or id differs from
        // the stored row still removes that number's row.
        return "DELETE FROM `userBlock` WHERE `phoneNumber` = ?";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement, DialTarget entity) {
        statement.bindString(1, entity.getPhoneNumber());
      }
    };
  }

  @Override
  public void insertBlock(final DialTarget userBlock) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDialTarget.insert(userBlock);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBlock(final DialTarget userBlock) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the entity's number and runs the delete inside the transaction opened
      // above.
      __deletionAdapterOfDialTarget.handle(userBlock);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DialTarget> getAll() {
    // The query has no placeholders, so it is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM userBlock", 0);
    return __query(_statement);
  }

  @Override
  public DialTarget findBlock(final String phoneNumber) {
    // One bind slot holds the number, and LIMIT 1 keeps the result to at most one row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM userBlock WHERE phoneNumber = ? LIMIT 1", 1);
    // A null number is bound as SQL NULL; because "phoneNumber = NULL" is never true in SQL, the
    // query then matches no row and the method returns null.
    if (phoneNumber == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneNumber);
    }
    final List<DialTarget> _result = __query(_statement);
    // An empty result means the number has no row, and the method reports that as null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  // Reads every row of the query into an entity, then releases the cursor and the query.
  private List<DialTarget> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // when a column is absent, so a table without these columns fails here.
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is sized to the cursor's row count, so it does not grow while rows are added.
      final List<DialTarget> _result = new ArrayList<DialTarget>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes its arguments in the order phoneNumber, name, id.
        _result.add(new DialTarget(_cursor.getString(_cursorIndexOfPhoneNumber),
            _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfId)));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally happens even if mapping a row
      // throws; a released statement goes back to Room's pool and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
