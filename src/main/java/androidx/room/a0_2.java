/*
 * Open helper decorator that hands out databases wrapped in QueryInterceptorDatabase, so
 * statements run through them can be reported to the query callback on the executor. The name,
 * write-ahead logging setting and close go straight to the wrapped helper. Each get call builds a
 * new wrapper around whatever the delegate returns.
 */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.concurrent.Executor;

final class a0_2 implements SupportSQLiteOpenHelper, DelegatingOpenHelper {
    private final SupportSQLiteOpenHelper delegate;
    private final RoomDatabase.QueryCallback queryCallback;
    private final Executor executor;

    /**
     * The callback and executor are passed unchanged to every wrapper this helper creates.
     */
    a0_2(SupportSQLiteOpenHelper delegate,
         RoomDatabase.QueryCallback queryCallback, Executor executor) {
        this.delegate = delegate;
        this.queryCallback = queryCallback;
        this.executor = executor;
    }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }

    // Returns the wrapped open helper.
    @Override
    public SupportSQLiteOpenHelper getDelegate() {
        return delegate;
    }

    @Override
    public void close() {
        delegate.close();
    }

    // Wraps the delegate's database so that its queries are reported to the callback.
    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return new QueryInterceptorDatabase(delegate.getWritableDatabase(), executor, queryCallback);
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        // Readable databases are wrapped the same way as writable ones, so reads are reported too.
        return new QueryInterceptorDatabase(delegate.getReadableDatabase(), executor, queryCallback);
    }
}
