/*
 * Implements QkDatabase for Room. It lazily creates one DAO per accessor, tells the invalidation
 * tracker which tables to watch, and builds the SQLite open helper that creates, drops, opens and
 * validates the three tables. The helper's delegate carries schema version 3 and the identity hash
 * that createAllTables also stores in room_master_table, so table definitions, validation maps and
 * hash must change together. clearAllTables empties every table in one transaction and then
 * compacts the file, and the remaining overrides report no auto-migrations plus each DAO's
 * converter list.
 */
package phone.automatic.call.recorder.arc.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.AudioRecDao;
import dao.AudioRecDao_Impl;
import dao.UserBlockDao;
import dao.UserBlockDao_Impl;
import dao.UserWhiteListDao;
import dao.UserWhiteListDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QkDatabase_Impl extends QkDatabase {
  // volatile is required for the double-checked locking below: without it another thread could see
  // a non-null reference before the DAO is fully constructed.
  private volatile UserBlockDao userBlockDaoImpl;

  private volatile AudioRecDao audioRecDaoImpl;

  private volatile UserWhiteListDao userWhiteListDaoImpl;

  @Override
  public UserBlockDao userBlockDao() {
    // Fast path with no locking once the DAO exists. Inside the lock the null test is repeated
    // because another thread may have created the DAO between the first check and acquiring the
    // monitor, so at most one UserBlockDao_Impl is built per database.
    if (userBlockDaoImpl != null) {
      return userBlockDaoImpl;
    } else {
      synchronized(this) {
        if(userBlockDaoImpl == null) {
          userBlockDaoImpl = new UserBlockDao_Impl(this);
        }
        return userBlockDaoImpl;
      }
    }
  }

  @Override
  public AudioRecDao audioRecDao() {
    // Same double-checked pattern as userBlockDao, guarding audioRecDaoImpl.
    if (audioRecDaoImpl != null) {
      return audioRecDaoImpl;
    } else {
      synchronized(this) {
        if(audioRecDaoImpl == null) {
          audioRecDaoImpl = new AudioRecDao_Impl(this);
        }
        return audioRecDaoImpl;
      }
    }
  }

  @Override
  public UserWhiteListDao userWhiteListDao() {
    // Same double-checked pattern as userBlockDao, guarding userWhiteListDaoImpl.
    if (userWhiteListDaoImpl != null) {
      return userWhiteListDaoImpl;
    } else {
      synchronized(this) {
        if(userWhiteListDaoImpl == null) {
          userWhiteListDaoImpl = new UserWhiteListDao_Impl(this);
        }
        return userWhiteListDaoImpl;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The listed names are the tables whose writes notify observers; there are no shadow tables or
    // views, hence the two empty maps.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "userBlock","audioRec","userWhiteList");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(3) is the schema version, which RoomOpenHelper compares with the version stored in
    // the file to decide between creating and migrating.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Both user tables use phoneNumber as the primary key, so inserting a second row with the
        // same number causes a conflict instead of a duplicate; every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userBlock` (`phoneNumber` TEXT NOT NULL, `name` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`phoneNumber`))");
        // Recordings are keyed by id, so several rows may share the same phone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audioRec` (`id` TEXT NOT NULL, `path` TEXT NOT NULL, `phone` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userWhiteList` (`phoneNumber` TEXT NOT NULL, `name` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`phoneNumber`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the identity hash passed to RoomOpenHelper below; on
        // open, Room reads this row and reports a mismatch if they differ.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9f689d58f859be245b7cddad860fcffd')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops all three tables, then notifies each registered callback. mCallbacks is null when
        // none were added.
        _db.execSQL("DROP TABLE IF EXISTS `userBlock`");
        _db.execSQL("DROP TABLE IF EXISTS `audioRec`");
        _db.execSQL("DROP TABLE IF EXISTS `userWhiteList`");
        if (QkDatabase_Impl.this.mCallbacks != null) {
          final int _size = QkDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            QkDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this after createAllTables on a fresh file, so registered callbacks
        // already see the created tables.
        if (QkDatabase_Impl.this.mCallbacks != null) {
          final int _size = QkDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            QkDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored in mDatabase before internalInitInvalidationTracker(_db) and
        // the callbacks run, so they see it already set.
        QkDatabase_Impl.this.mDatabase = _db;
        QkDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (QkDatabase_Impl.this.mCallbacks != null) {
          final int _size = QkDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            QkDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Called before migrations run; removes any full-text-search sync triggers, and
        // createAllTables defines none for these three tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, NOT NULL flag, primary-key position and default value.
        // phoneNumber has position 1 and the other columns 0, matching the CREATE statement in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsUserBlock = new HashMap<String, TableInfo.Column>(3);
        _columnsUserBlock.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 1, null, 1));
        _columnsUserBlock.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsUserBlock.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserBlock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserBlock = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserBlock = new TableInfo("userBlock", _columnsUserBlock, _foreignKeysUserBlock, _indicesUserBlock);
        // TableInfo.read loads the live table's structure, and equals compares columns, foreign
        // keys and indices; for example, a nullable name column would fail the check.
        final TableInfo _existingUserBlock = TableInfo.read(_db, "userBlock");
        if (!_infoUserBlock.equals(_existingUserBlock)) {
          // Validation stops at the first mismatching table, and the message lists the expected
          // and found definitions; RoomOpenHelper turns a false result into an exception.
          return new RoomOpenHelper.ValidationResult(false, "userBlock(phone.automatic.call.recorder.arc.features.model.UserBlock).\n"
                  + " Expected:\n" + _infoUserBlock + "\n"
                  + " Found:\n" + _existingUserBlock);
        }
        // Same check for audioRec, with id as the single key column.
        final HashMap<String, TableInfo.Column> _columnsAudioRec = new HashMap<String, TableInfo.Column>(3);
        _columnsAudioRec.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsAudioRec.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
        _columnsAudioRec.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioRec = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioRec = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioRec = new TableInfo("audioRec", _columnsAudioRec, _foreignKeysAudioRec, _indicesAudioRec);
        final TableInfo _existingAudioRec = TableInfo.read(_db, "audioRec");
        if (!_infoAudioRec.equals(_existingAudioRec)) {
          return new RoomOpenHelper.ValidationResult(false, "audioRec(phone.automatic.call.recorder.arc.features.model.AudioRec).\n"
                  + " Expected:\n" + _infoAudioRec + "\n"
                  + " Found:\n" + _existingAudioRec);
        }
        // Same check for userWhiteList, whose structure is identical to userBlock.
        final HashMap<String, TableInfo.Column> _columnsUserWhiteList = new HashMap<String, TableInfo.Column>(3);
        _columnsUserWhiteList.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 1, null, 1));
        _columnsUserWhiteList.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsUserWhiteList.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserWhiteList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserWhiteList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserWhiteList = new TableInfo("userWhiteList", _columnsUserWhiteList, _foreignKeysUserWhiteList, _indicesUserWhiteList);
        final TableInfo _existingUserWhiteList = TableInfo.read(_db, "userWhiteList");
        if (!_infoUserWhiteList.equals(_existingUserWhiteList)) {
          return new RoomOpenHelper.ValidationResult(false, "userWhiteList(phone.automatic.call.recorder.arc.features.model.UserWhiteList).\n"
                  + " Expected:\n" + _infoUserWhiteList + "\n"
                  + " Found:\n" + _existingUserWhiteList);
        }
        // Reached only when all three tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9f689d58f859be245b7cddad860fcffd", "ab19efd55715483704024faad51a2974");
    // The helper is built from the configuration's name and factory, so the name given to
    // Room.databaseBuilder becomes the SQLite file name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, as
    // DialerApplication's builder does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction: if any DELETE throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every table back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `userBlock`");
      _db.execSQL("DELETE FROM `audioRec`");
      _db.execSQL("DELETE FROM `userWhiteList`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes logged pages into the main file; the cursor is closed at once
      // because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so compaction is skipped when the caller holds
      // an outer transaction, for example when clearAllTables is invoked from within
      // runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so an empty fixed-size list is returned and the required
    // spec set below is empty too.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO's converter list comes from its implementation class, so Room can check that every
    // required type converter was supplied to the builder.
    _typeConvertersMap.put(UserBlockDao.class, UserBlockDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AudioRecDao.class, AudioRecDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserWhiteListDao.class, UserWhiteListDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
