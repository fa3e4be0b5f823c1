package androidx.room;

import java.util.concurrent.Executor;

/**
 * Factory that wraps each helper built by the delegate factory in a0_2, sharing one callback and
 * executor.
 */
final class b0_2 implements b1.k_2.c_2 {
    private final b1.k_2.c_2 a;
    private final h0_2.f_2 b;
    private final Executor c;

    b0_2(b1.k_2.c_2 delegate,
         h0_2.f_2 queryCallback,
         Executor executor) {
        this.a = delegate;
        this.b = queryCallback;
        this.c = executor;
    }

    @Override
    public b1.k_2 a(b1.k_2.b_2 configuration) {
        return new a0_2(
                a.a(configuration), b, c);
    }
}
