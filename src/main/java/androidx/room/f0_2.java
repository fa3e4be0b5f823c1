package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Statement decorator that mirrors every bind into bindArgs before forwarding it to the delegate.
 * On execution it reports the SQL with those arguments.
 */
final class f0_2 implements SupportSQLiteStatement {
    private final SupportSQLiteStatement delegate;
    private final RoomDatabase.QueryCallback queryCallback;
    private final String sql;
    private final Executor executor;
    private final List<Object> bindArgs = new ArrayList<>();

    f0_2(SupportSQLiteStatement delegate,
         RoomDatabase.QueryCallback queryCallback, String sql, Executor executor) {
        this.delegate = delegate;
        this.queryCallback = queryCallback;
        this.sql = sql;
        this.executor = executor;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        saveBindArg(index, value);
        delegate.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        saveBindArg(index, null);
        delegate.bindNull(index);
    }

    @Override
    public long executeInsert() {
        // The report is queued before the delegate executes.
        reportQuery();
        return delegate.executeInsert();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public void bindString(int index, String value) {
        saveBindArg(index, value);
        delegate.bindString(index, value);
    }

    @Override
    public int executeUpdateDelete() {
        reportUpdateDelete();
        return delegate.executeUpdateDelete();
    }

    @Override
    public void execute() {
        reportQuery();
        delegate.execute();
    }

    @Override
    public long simpleQueryForLong() {
        reportQuery();
        return delegate.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        reportQuery();
        return delegate.simpleQueryForString();
    }

    @Override
    public void clearBindings() {
        bindArgs.clear();
        delegate.clearBindings();
    }

    @Override
    public void bindDouble(int index, double value) {
        saveBindArg(index, value);
        delegate.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        saveBindArg(index, value);
        delegate.bindLong(index, value);
    }

    // Queues a report of the statement to the query callback with a copy of the arguments bound
    // now, so binds made after this call do not appear in it.
    private void reportQuery() {
        List<Object> args = new ArrayList<>(bindArgs);
        executor.execute(() -> queryCallback.onQuery(sql, args));
    }

    /**
     * Same report as reportQuery, issued for executeUpdateDelete.
     */
    private void reportUpdateDelete() {
        reportQuery();
    }

    // Stores a bind argument at its 1-based position, padding the list with nulls.
    private void saveBindArg(int position, Object value) {
        int index = position - 1;
        if (index >= bindArgs.size()) {
            for (int i = bindArgs.size(); i <= index; i++) {
                bindArgs.add(null);
            }
        }
        bindArgs.set(index, value);
    }
}
