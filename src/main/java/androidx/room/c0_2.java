/*
 * Program that executes nothing and only records bind values in a list by position, which
 * getBindArgs exposes.
 */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteProgram;

import java.util.ArrayList;
import java.util.List;

final class c0_2 implements SupportSQLiteProgram {
    private List<Object> bindArgs = new ArrayList<>();

    @Override
    public void bindBlob(int index, byte[] value) {
        saveBindArg(index, value);
    }

    @Override
    public void bindNull(int index) {
        saveBindArg(index, null);
    }

    /**
     * There is nothing to release, since only the list is held.
     */
    @Override
    public void close() {

    }

    @Override
    public void bindString(int index, String value) {
        saveBindArg(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        saveBindArg(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        saveBindArg(index, value);
    }

    @Override
    public void clearBindings() {
        bindArgs.clear();
    }

    // Stores a bind argument at its 1-based position, padding the list with nulls.
    private void saveBindArg(int index, Object arg) {
        // Positions start at 1. Binding position 3 on an empty list adds three nulls and then sets
        // index 2, and a later bind to position 1 replaces the first null.
        int zeroBasedIndex = index - 1;
        if (zeroBasedIndex >= bindArgs.size()) {
            for (int i = bindArgs.size(); i <= zeroBasedIndex; i++) {
                bindArgs.add(null);
            }
        }
        bindArgs.set(zeroBasedIndex, arg);
    }

    /**
     * Returns the live list, so later binds or clearBindings change what the caller holds.
     */
    List<Object> getBindArgs() {
        return bindArgs;
    }
}
