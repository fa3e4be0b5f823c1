/*
 * Factory decorator that returns each helper the wrapped factory creates inside an a0_2 carrying
 * this factory's callback and executor, so every database it opens reports its queries.
 */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.concurrent.Executor;

final class b0_2 implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory delegate;
    private final RoomDatabase.QueryCallback queryCallback;
    private final Executor executor;

    b0_2(SupportSQLiteOpenHelper.Factory delegate,
         RoomDatabase.QueryCallback queryCallback,
         Executor executor) {
        this.delegate = delegate;
        this.queryCallback = queryCallback;
        this.executor = executor;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // The configuration reaches the wrapped factory untouched.
        return new a0_2(
                delegate.create(configuration), queryCallback, executor);
    }
}
