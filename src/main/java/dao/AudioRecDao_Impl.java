/*
 * Implements AudioRecDao over a RoomDatabase. The constructor builds two statement adapters, one
 * for insert and one for delete, and each turns a CallLogEntry into bound SQL parameters. Each DAO
 * method runs its adapter inside a transaction of its own. Insert writes with INSERT OR REPLACE,
 * and delete matches rows on id only.
 */
package dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.calllog3.CallLogEntry;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioRecDao_Impl implements AudioRecDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CallLogEntry> __insertionAdapterOfCallLogEntry;

  private final EntityDeletionOrUpdateAdapter<CallLogEntry> __deletionAdapterOfCallLogEntry;

  public AudioRecDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallLogEntry = new EntityInsertionAdapter<CallLogEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order id, path, phone must match the bind indexes 1, 2 and 3 in bind() below.
        return "INSERT OR REPLACE INTO `audioRec` (`id`,`path`,`phone`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement, CallLogEntry entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getFilePath());
        statement.bindString(3, entity.getPhone());
      }
    };
    this.__deletionAdapterOfCallLogEntry = new EntityDeletionOrUpdateAdapter<CallLogEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `audioRec` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement statement, CallLogEntry entity) {
        // Only the id is bound, so the entity's path and phone play no part in choosing the row to
        // delete.
        statement.bindString(1, entity.getId());
      }
    };
  }

  @Override
  public void insert(final CallLogEntry callLogEntry) {
    // This is Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallLogEntry.insert(callLogEntry);
      // The transaction is marked successful only after the write returns; if the write throws,
      // endTransaction in the finally block rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CallLogEntry callLogEntry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCallLogEntry.handle(callLogEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed here, because every column is bound as a plain string.
    return Collections.emptyList();
  }
}
