/*
 * Stand-in base for the phone's own content providers that Robolectric lacks (call log, contacts,
 * blocked numbers). Each provider keeps its tables in an in-memory SQLite database and answers the
 * projection, selection, arguments and sort order it is given. Tests and the start launcher
 * register them with Robolectric.setupContentProvider(Class, authority); no manifest entry needed.
 */
package stubs.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

abstract class SqliteProvider extends ContentProvider {
    private final UriMatcher uris = new UriMatcher(UriMatcher.NO_MATCH);
    private final String[] tables;
    private final String[] schema;
    private SQLiteOpenHelper helper;

    /**
     * Serves each paths[i] from tables[i], and paths[i]/# from the row of that _id.
     */
    SqliteProvider(String authority, String[] paths, String[] tables, String... schema) {
        for (int i = 0; i < paths.length; i++) {
            uris.addURI(authority, paths[i], 2 * i);
            uris.addURI(authority, paths[i] + "/#", 2 * i + 1);
        }
        this.tables = tables;
        this.schema = schema;
    }

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory, so every registration starts empty.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : schema) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    final SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private int match(Uri uri) {
        int match = uris.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private String where(Uri uri, String selection) {
        return match(uri) % 2 == 0 ? selection : DatabaseUtils.concatenateWhere("_id = ?", selection);
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        return match(uri) % 2 == 0 ? selectionArgs : concat(new String[]{uri.getLastPathSegment()}, selectionArgs);
    }

    static String[] concat(String[] first, String[] rest) {
        return rest == null ? first : DatabaseUtils.appendSelectionArgs(first, rest);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(tables[match(uri) / 2], projection, where(uri, selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A row that repeats a unique value replaces the old one, as the blocked-number provider does.
        long id = db().insertWithOnConflict(tables[match(uri) / 2], null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(tables[match(uri) / 2], values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(tables[match(uri) / 2], where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
