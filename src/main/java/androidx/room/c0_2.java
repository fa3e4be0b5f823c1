package androidx.room;

import androidx.sqlite.db.SupportSQLiteProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * Only records bind arguments by position and executes nothing, so close has nothing to release.
 */
final class c0_2 implements SupportSQLiteProgram {
    private List<Object> a = new ArrayList<>();

    @Override
    public void bindBlob(int index, byte[] value) {
        c(index, value);
    }

    @Override
    public void bindNull(int index) {
        c(index, null);
    }

    @Override
    public void close() {

    }

    @Override
    public void bindString(int index, String value) {
        c(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        c(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        c(index, value);
    }

    @Override
    public void clearBindings() {
        a.clear();
    }

    // Stores a bind argument at its 1-based position, padding the list with nulls.
    private void c(int index, Object arg) {
        int zeroBasedIndex = index - 1;
        if (zeroBasedIndex >= a.size()) {
            for (int i = a.size(); i <= zeroBasedIndex; i++) {
                a.add(null);
            }
        }
        a.set(zeroBasedIndex, arg);
    }

    /**
     * Returns the live list, not a copy. Positions that were never bound hold null.
     */
    List<Object> a() {
        return a;
    }
}
