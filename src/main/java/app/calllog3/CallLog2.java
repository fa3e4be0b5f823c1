/*
 * Holds one call-log record: seven constructor-set values (id, name, number, duration, date, type,
 * avatar string) plus mutable view state for selection, visibility, playback, a timestamp and a
 * positions array. Only the seven final values take part in equals, hashCode and toString, so
 * records that differ only in view state compare equal and hash alike. Both date formatters read
 * callDate as epoch milliseconds, and buildUri hands the number to ContactQuery.
 */
package app.calllog3;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import app.contacts.ContactQuery;

public final class CallLog2 {
    /**
     * View state changed only through setters; none of it is compared or hashed, so toggling it
     * never alters equality.
     */
    private boolean selected;
    private boolean visible;
    private boolean playing;

    private long timestamp;
    private int[] positions;

    private final long callDate;
    private final long callDuration;

    private final String id;
    private final String name;
    private final String number;
    private final String avatarString;

    private final int callType;

    public CallLog2(
            @NonNull String id,
            @NonNull String name,
            @NonNull String number,
            long callDuration,
            long callDate,
            int callType,
            @NonNull String avatarString
    ) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.callDuration = callDuration;
        this.callDate = callDate;
        this.callType = callType;
        this.avatarString = avatarString;
    }

    /**
     * Empty id and avatar, "Unknown" for both name and number, and zero for duration, date and
     * type, so a zero date formats as the epoch instant in the device time zone.
     */
    public CallLog2() {
        this("","Unknown", "Unknown", 0, 0, 0, "");
    }

    @NonNull
    public final Uri buildUri(@NonNull Context context) {
        return ContactQuery.Companion.buildUri(context, number);
    }

    public final long getCallDate() {
        return callDate;
    }

    public final long getCallDuration() {
        return callDuration;
    }

    public final int getCallType() {
        return callType;
    }

    @NonNull
    public final String formatCallDate() {
        // A new formatter on each call, using the default locale and time zone; SimpleDateFormat
        // holds mutable state, so a shared instance would need synchronising. The pattern gives
        // the day without a leading zero, the full month name and a four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("d MMMM yyyy");
        return df.format(new Date(getCallDate()));
    }

    @NonNull
    public final String getId() {
        return id;
    }

    @NonNull
    public final String formatCallMonth() {
        // Same approach without the day, so every call from one month yields an identical string
        // under the same locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy");
        return df.format(new Date(getCallDate()));
    }

    @NonNull
    public final String getName() {
        return name;
    }

    @NonNull
    public final String getNumber() {
        return number;
    }

    /**
     * Returns the stored array itself, not a copy; it stays null until setPositions runs, and the
     * caller's changes show through.
     */
    public final int[] getPositions() {
        return positions;
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setPositions(int[] positions) {
        this.positions = positions;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallLog2)) {
            return false;
        }
        CallLog2 other = (CallLog2) o;
        return Objects.equals(id, other.id)
                && Objects.equals(name, other.name)
                && Objects.equals(number, other.number)
                && callDuration == other.callDuration
                && callDate == other.callDate
                && callType == other.callType
                && Objects.equals(avatarString, other.avatarString);
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields as equals with multiplier 31, so equal records give equal
        // hashes; callType is added as its plain int value.
        int result = id.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + number.hashCode();
        result = result * 31 + Long.hashCode(callDuration);
        result = result * 31 + Long.hashCode(callDate);
        result = result * 31 + callType;
        return result * 31 + avatarString.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "CallLog(id=" + id + ", name=" + name + ", number=" + number + ", callDuration=" + callDuration
                + ", callDate=" + callDate + ", callType=" + callType + ", avatarString=" + avatarString + ")";
    }
}
