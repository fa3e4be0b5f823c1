package androidx.room;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.concurrent.Executor;

/**
 * Factory that wraps each helper built by the delegate factory in a0_2, sharing one callback and
 * executor.
 */
final class b0_2 implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory a;
    private final RoomDatabase.QueryCallback b;
    private final Executor c;

    b0_2(SupportSQLiteOpenHelper.Factory delegate,
         RoomDatabase.QueryCallback queryCallback,
         Executor executor) {
        this.a = delegate;
        this.b = queryCallback;
        this.c = executor;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new a0_2(
                a.create(configuration), b, c);
    }
}
