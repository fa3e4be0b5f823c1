package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Statement decorator that mirrors every bind into d before forwarding it to the delegate. On
 * execution it reports the SQL with those arguments.
 */
final class f0_2 implements SupportSQLiteStatement {
    private final SupportSQLiteStatement a;
    private final RoomDatabase.QueryCallback queryCallback;
    private final String sql;
    private final Executor executor;
    private final List<Object> d = new ArrayList<>();

    f0_2(SupportSQLiteStatement delegate,
         RoomDatabase.QueryCallback queryCallback, String sql, Executor executor) {
        this.a = delegate;
        this.queryCallback = queryCallback;
        this.sql = sql;
        this.executor = executor;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        t(index, value);
        a.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        t(index, null);
        a.bindNull(index);
    }

    @Override
    public long executeInsert() {
        // The report is queued before the delegate executes.
        reportQuery();
        return a.executeInsert();
    }

    @Override
    public void close() throws IOException {
        a.close();
    }

    @Override
    public void bindString(int index, String value) {
        t(index, value);
        a.bindString(index, value);
    }

    @Override
    public int executeUpdateDelete() {
        reportUpdateDelete();
        return a.executeUpdateDelete();
    }

    @Override
    public void execute() {
        reportQuery();
        a.execute();
    }

    @Override
    public long simpleQueryForLong() {
        reportQuery();
        return a.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        reportQuery();
        return a.simpleQueryForString();
    }

    @Override
    public void clearBindings() {
        d.clear();
        a.clearBindings();
    }

    @Override
    public void bindDouble(int index, double value) {
        t(index, value);
        a.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        t(index, value);
        a.bindLong(index, value);
    }

    // Queues a report of the statement to the query callback with a copy of the arguments bound
    // now, so binds made after this call do not appear in it.
    private void reportQuery() {
        List<Object> args = new ArrayList<>(d);
        executor.execute(() -> queryCallback.onQuery(sql, args));
    }

    /**
     * Same report as reportQuery, issued for executeUpdateDelete.
     */
    private void reportUpdateDelete() {
        reportQuery();
    }

    // Stores a bind argument at its 1-based position, padding the list with nulls.
    private void t(int position, Object value) {
        int index = position - 1;
        if (index >= d.size()) {
            for (int i = d.size(); i <= index; i++) {
                d.add(null);
            }
        }
        d.set(index, value);
    }
}
