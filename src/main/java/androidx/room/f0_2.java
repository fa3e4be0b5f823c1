package androidx.room;

import b1.n_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Statement decorator that mirrors every bind into d before forwarding it to the delegate. On
 * execution it reports the SQL with those arguments.
 */
final class f0_2 implements n_2 {
    private final n_2 a;
    private final h0_2.f_2 b;
    private final String c;
    private final Executor e;
    private final List<Object> d = new ArrayList<>();

    f0_2(n_2 delegate,
         h0_2.f_2 queryCallback, String sql, Executor executor) {
        this.a = delegate;
        this.b = queryCallback;
        this.c = sql;
        this.e = executor;
    }

    @Override
    public void B(int index, byte[] value) {
        t(index, value);
        a.B(index, value);
    }

    @Override
    public void J(int index) {
        t(index, null);
        a.J(index);
    }

    @Override
    public long V() {
        // The report is queued before the delegate executes. It reads d when the executor runs it,
        // so binds made after this call can appear in it.
        e.execute(() -> k());
        return a.V();
    }

    @Override
    public void close() throws IOException {
        a.close();
    }

    @Override
    public void j(int index, String value) {
        t(index, value);
        a.j(index, value);
    }

    @Override
    public int m() {
        e.execute(() -> o());
        return a.m();
    }

    @Override
    public void p(int index, double value) {
        t(index, value);
        a.p(index, value);
    }

    @Override
    public void u(int index, long value) {
        t(index, value);
        a.u(index, value);
    }

    // Reports the statement and its bound arguments to the query callback.
    private void k() {
        b.a(c, d);
    }

    /**
     * Same report as k, issued for m.
     */
    private void o() {
        b.a(c, d);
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
