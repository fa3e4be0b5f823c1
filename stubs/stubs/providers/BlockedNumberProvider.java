/*
 * Stand-in for the phone's blocked-number provider (authority "com.android.blockednumber",
 * BlockedNumberContract.BlockedNumbers.CONTENT_URI), which Robolectric lacks: table "blocked".
 * Inserting a number that is already blocked replaces its row and returns the new row URI.
 */
package stubs.providers;

public class BlockedNumberProvider extends SqliteProvider {
    public BlockedNumberProvider() {
        super("com.android.blockednumber", new String[]{"blocked"}, new String[]{"blocked"},
                "CREATE TABLE blocked (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " original_number TEXT NOT NULL UNIQUE)");
    }
}
