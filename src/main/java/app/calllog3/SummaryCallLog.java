/*
 * Groups a list of CallLog2 records under a date string together with a total duration, all fixed
 * at construction. The list reference is kept as passed, so the caller's later edits show in
 * getListCallLog, equals and hashCode. Equality relies on List.equals, which compares elements in
 * order through CallLog2.equals and therefore ignores their view state.
 */
package app.calllog3;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;

final public class SummaryCallLog {
    @NonNull
    private final String date;
    private final long totalDuration;
    @NonNull
    private final List<CallLog2> listCallLog;

    public SummaryCallLog(
            @NonNull String date,
            long totalDuration,
            @NonNull List<CallLog2> listCallLog
    ) {
        this.date = date;
        this.totalDuration = totalDuration;
        this.listCallLog = listCallLog;
    }

    @NonNull
    public final String getDate() {
        return date;
    }

    @NonNull
    public final List<CallLog2> getListCallLog() {
        return listCallLog;
    }

    public final long getTotalDuration() {
        return totalDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SummaryCallLog)) {
            return false;
        }
        SummaryCallLog other = (SummaryCallLog) o;
        return Objects.equals(date, other.date)
                && totalDuration == other.totalDuration
                && Objects.equals(listCallLog, other.listCallLog);
    }

    @Override
    public int hashCode() {
        // Expands to ((date*31)+duration)*31+list hash, matching the fields compared in equals.
        return (date.hashCode() * 31 + Long.hashCode(totalDuration)) * 31 + listCallLog.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "SummaryCallLog(date=" + date + ", totalDuration=" + totalDuration + ", listCallLog=" + listCallLog + ")";
    }
}
