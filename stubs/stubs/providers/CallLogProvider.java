/*
 * Stand-in for the phone's call log provider (authority "call_log", CallLog.Calls.CONTENT_URI),
 * which Robolectric lacks: table "calls" with the columns the app reads.
 */
package stubs.providers;

public class CallLogProvider extends SqliteProvider {
    public CallLogProvider() {
        super("call_log", new String[]{"calls"}, new String[]{"calls"},
                "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                        + " type INTEGER NOT NULL DEFAULT 0, date INTEGER NOT NULL DEFAULT 0,"
                        + " duration INTEGER NOT NULL DEFAULT 0)");
    }
}
