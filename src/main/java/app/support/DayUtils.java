/*
 * Maps a time in milliseconds to midnight at the start of the same day in the device's default
 * time zone, through a static companion call.
 */
package app.support;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Locale;

public final class DayUtils  {
    public static final DayUtilsCompanion companion = new DayUtilsCompanion(null);

    public static final class DayUtilsCompanion  {
        private DayUtilsCompanion() {
        }

        public DayUtilsCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final long startOfDay(long timeMillis) {
            // Calendar.getInstance uses the default time zone, so the day boundary is local time,
            // not UTC.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            Intrinsics.checkNotNullExpressionValue(calendar, "getInstance(Locale.getDefault())");
            calendar.setTimeInMillis(timeMillis);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Zeroing all four fields turns, for example, 15:42:10.500 local time into
            // 00:00:00.000 of that date.
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }
}
