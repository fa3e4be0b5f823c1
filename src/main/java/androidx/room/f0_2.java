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
    private final RoomDatabase.QueryCallback b;
    private final String c;
    private final Executor e;
    private final List<Object> d = new ArrayList<>();

    f0_2(SupportSQLiteStatement delegate,
         RoomDatabase.QueryCallback queryCallback, String sql, Executor executor) {
        this.a = delegate;
        this.b = queryCallback;
        this.c = sql;
        this.e = executor;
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
        // The report is queued before the delegate executes, with a copy of d taken now, so binds
        // made after this call do not appear in it.
        List<Object> args = new ArrayList<>(d);
        e.execute(() -> k(args));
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
        List<Object> args = new ArrayList<>(d);
        e.execute(() -> o(args));
        return a.executeUpdateDelete();
    }

    @Override
    public void execute() {
        List<Object> args = new ArrayList<>(d);
        e.execute(() -> k(args));
        a.execute();
    }

    @Override
    public long simpleQueryForLong() {
        List<Object> args = new ArrayList<>(d);
        e.execute(() -> k(args));
        return a.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        List<Object> args = new ArrayList<>(d);
        e.execute(() -> k(args));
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

    // Reports the statement and the arguments bound at its execution to the query callback.
    private void k(List<Object> args) {
        b.onQuery(c, args);
    }

    /**
     * Same report as k, issued for executeUpdateDelete.
     */
    private void o(List<Object> args) {
        b.onQuery(c, args);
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
