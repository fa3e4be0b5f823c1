package androidx.room;

import java.util.concurrent.Executor;

/**
 * Open-helper decorator: every database it hands out reports queries to the callback on the given
 * executor. All other calls pass straight to the delegate.
 */
final class a0_2 implements b1.k_2, j_2 {
    private final b1.k_2 a;
    private final h0_2.f_2 b;
    private final Executor c;

    a0_2(b1.k_2 delegate,
         h0_2.f_2 queryCallback, Executor executor) {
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
    public b1.k_2 a() {
        return a;
    }

    @Override
    public void close() {
        a.close();
    }

    // Wraps the delegate's database so that its queries are reported to the callback.
    @Override
    public b1.j_2 E() {
        return new z_2(a.E(), b, c);
    }
}
