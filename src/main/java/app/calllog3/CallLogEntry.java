package app.calllog3;

import androidx.annotation.NonNull;

/**
 * Row of table audioRec: links the id of a call in the call log to the recording file made during
 * that call and to the phone number. There are no setters.
 */
public final class CallLogEntry {
    @NonNull
    private final String id;
    @NonNull
    private final String path;
    @NonNull
    private final String phone;

    public CallLogEntry(@NonNull String id, @NonNull String path, @NonNull String phone) {
        this.id = id;
        this.path = path;
        this.phone = phone;
    }

    @NonNull
    public final String getId() {
        return id;
    }

    /**
     * The path column, the absolute path of the recording file.
     */
    @NonNull
    public final String getFilePath() {
        return path;
    }

    @NonNull
    public final String getPhone() {
        return phone;
    }
}
