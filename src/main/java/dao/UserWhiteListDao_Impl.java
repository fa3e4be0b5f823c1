/*
 * Implements UserWhiteListDao on table userWhiteList, and has the same shape as the block-list
 * DAO. Two adapters built in the constructor bind a DialEntry for INSERT OR REPLACE and for
 * DELETE, and each write runs in a transaction of its own. getAll and findWhitelist acquire a
 * query, bind their argument, and pass it to __query, which turns rows into DialEntry objects and
 * always frees the cursor and the query. findWhitelist returns the first row it finds, or null.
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

import app.calllog3.DialEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserWhiteListDao_Impl implements UserWhiteListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DialEntry> __insertionAdapterOfDialEntry;

  private final EntityDeletionOrUpdateAdapter<DialEntry> __deletionAdapterOfDialEntry;

  public UserWhiteListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDialEntry = new EntityInsertionAdapter<DialEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The order phoneNumber, name, id here must match the bind indexes 1 to 3 in bind().
        return "INSERT OR REPLACE INTO `userWhiteList` (`phoneNumber`,`name`,`id`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement, DialEntry entity) {
        statement.bindString(1, entity.getPhoneNumber());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getId());
      }
    };
    this.__deletionAdapterOfDialEntry = new EntityDeletionOrUpdateAdapter<DialEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are removed by phoneNumber only; the entity's name and id are ignored when the
        // delete matches.
        return "DELETE FROM `userWhiteList` WHERE `phoneNumber` = ?";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement, DialEntry entity) {
        statement.bindString(1, entity.getPhoneNumber());
      }
    };
  }

  @Override
  public void insertWhitelist(final DialEntry userWhiteList) {
    // This is Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDialEntry.insert(userWhiteList);
      // Without this mark, endTransaction in the finally block would roll the insert back; a
      // thrown insert skips the mark and so is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWhitelist(final DialEntry userWhiteList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDialEntry.handle(userWhiteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DialEntry> getAll() {
    // The statement is acquired with 0 arguments because the SELECT has no placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM userWhiteList", 0);
    return __query(_statement);
  }

  @Override
  public DialEntry findWhitelist(final String phoneNumber) {
    // There is a single placeholder for the number, and LIMIT 1 caps the result at one row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM userWhiteList WHERE phoneNumber = ? LIMIT 1", 1);
    // Binding NULL for a null number makes the equality test false for every row, so the result is
    // empty and the method returns null.
    if (phoneNumber == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, phoneNumber);
    }
    final List<DialEntry> _result = __query(_statement);
    // null stands for "no whitelist row for this number".
    return _result.isEmpty() ? null : _result.get(0);
  }

  // Reads every row of the query into an entity, then releases the cursor and the query.
  private List<DialEntry> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is resolved once by column name, and a missing column throws here rather than
      // inside the loop.
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is pre-sized to the number of rows in the cursor.
      final List<DialEntry> _result = new ArrayList<DialEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The row values are passed in DialEntry's constructor order: phoneNumber, name, id.
        _result.add(new DialEntry(_cursor.getString(_cursorIndexOfPhoneNumber),
            _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfId)));
      }
      return _result;
    } finally {
      // The finally block closes the cursor and returns the query to Room's pool whether mapping
      // succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
