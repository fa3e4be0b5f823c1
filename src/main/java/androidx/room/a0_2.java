package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.concurrent.Executor;

/**
 * Open-helper decorator: every database it hands out reports queries to the callback on the given
 * executor. All other calls pass straight to the delegate.
 */
final class a0_2 implements SupportSQLiteOpenHelper, DelegatingOpenHelper {
    private final SupportSQLiteOpenHelper a;
    private final RoomDatabase.QueryCallback b;
    private final Executor c;

    a0_2(SupportSQLiteOpenHelper delegate,
         RoomDatabase.QueryCallback queryCallback, Executor executor) {
        this.a = delegate;
        this.b = queryCallback;
        this.c = executor;
    }

    @Override
    public String getDatabaseName() {
        return a.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        a.setWriteAheadLoggingEnabled(enabled);
    }

    // Returns the wrapped open helper.
    @Override
    public SupportSQLiteOpenHelper getDelegate() {
        return a;
    }

    @Override
    public void close() {
        a.close();
    }

    // Wraps the delegate's database so that its queries are reported to the callback.
    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return new QueryInterceptorDatabase(a.getWritableDatabase(), c, b);
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return new QueryInterceptorDatabase(a.getReadableDatabase(), c, b);
    }
}
