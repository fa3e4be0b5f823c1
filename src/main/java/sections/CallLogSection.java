/*
 * Provides one month section for the sectioned RecyclerView adapter library. The constructor names
 * the header and day-row layouts; the library then asks this section for its item count, creates
 * holders from inflated views, and calls the bind methods. The header shows monthTitle, and each
 * row shows one SummaryCallLog's date, the number of its calls, and its total duration.
 * formatDuration is static and is also used by ContactAdapter's rows.
 */
package sections;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calllog3.SummaryCallLog;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

import phone.automatic.call.recorder.arc.R;

/**
 * One month of the call summary: a header with the month, then one row per day with its number
 * of calls and their total duration.
 */
public final class CallLogSection extends Section {
    private final String monthTitle;
    private final List<SummaryCallLog> days;

    public CallLogSection(String monthTitle, List<SummaryCallLog> days) {
        // The library inflates these two layouts and passes the resulting views to
        // getItemViewHolder and getHeaderViewHolder.
        super(SectionParameters.builder()
                .itemResourceId(R.layout.items_summary_day)
                .headerResourceId(R.layout.header_summary_month)
                .build());
        this.monthTitle = monthTitle;
        this.days = days;
    }

    @Override
    public int getContentItemsTotal() {
        // Only the day rows are counted here, not the header.
        return days.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new DayHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because getItemViewHolder creates a DayHolder for every item view of this
        // section.
        DayHolder dayHolder = (DayHolder) holder;
        SummaryCallLog day = days.get(position);
        dayHolder.dateText.setText(day.getDate());
        // The call count is the size of the day's list of calls, placed into the summary_calls
        // string.
        dayHolder.countText.setText(dayHolder.itemView.getContext()
                .getString(R.string.summary_calls, day.getListCallLog().size()));
        dayHolder.durationText.setText(formatDuration(day.getTotalDuration()));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new MonthHolder(view);
    }

    /**
     * The header view comes from getHeaderViewHolder, so its holder is a MonthHolder.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((MonthHolder) holder).monthText.setText(monthTitle);
    }

    /** Milliseconds as "1h 2m 05s", or "2m 05s" under an hour. */
    public static String formatDuration(long millis) {
        // Integer division gives whole hours; for example, 3,725,000 ms gives 1.
        long hours = millis / DateUtils.HOUR_IN_MILLIS;
        // The remainder after whole hours, in whole minutes: 3,725,000 % 3,600,000 = 125,000,
        // which gives 2.
        long minutes = millis % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS;
        // The remainder after whole minutes, in seconds: 125,000 % 60,000 = 5,000, which gives 5;
        // seconds get a leading zero and minutes do not, so the result reads "1h 2m 05s".
        long seconds = millis % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS;
        String rest = minutes + "m " + (seconds < 10 ? "0" : "") + seconds + "s";
        // The hour part appears only when it is non-zero, and hours are not wrapped at 24, so
        // 90,000,000 ms gives "25h 0m 00s".
        return hours == 0 ? rest : hours + "h " + rest;
    }

    /**
     * The month holder looks up its title view once, at creation.
     */
    private static final class MonthHolder extends RecyclerView.ViewHolder {
        final TextView monthText;

        MonthHolder(View view) {
            super(view);
            monthText = view.findViewById(R.id.textMonth);
        }
    }

    /**
     * The day holder caches its three text views, so binding does not look them up again.
     */
    private static final class DayHolder extends RecyclerView.ViewHolder {
        final TextView dateText;
        final TextView countText;
        final TextView durationText;

        DayHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.textDate);
            countText = view.findViewById(R.id.textCount);
            durationText = view.findViewById(R.id.textDuration);
        }
    }
}
