/*
 * Shows a list of CallLog2 entries in a RecyclerView, one inflated row per entry, grouped under
 * day headers. onCreateViewHolder inflates the row layout, and CallLogViewHolder looks up its
 * views once. onBindViewHolder then fills those views from filteredCallLogs. It shows a header
 * whenever an entry falls on a different day from the entry above it, so the list is expected to
 * arrive sorted by date. Rows are recycled, so the bind code sets visibility, colors and margins
 * in both branches of each choice. Tapping a row passes the entry's number to
 * ContactIntentsCompanion.openContactCreate.
 */
package app.calllog

import android.content.Context
import android.net.Uri
import android.provider.CallLog
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.calllog3.CallLog2
import app.support.ContactIntents.Companion as ContactIntentsCompanion
import app.support.DayUtils
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Date
import phone.automatic.call.recorder.arc.R

class CallLogAdapter(private val context: Context, private val arrCallLog: ArrayList<CallLog2>) : RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder>() {

    /**
     * Starts as the same list instance as arrCallLog, not a copy; item count and binding both read
     * from this field.
     */
    private var filteredCallLogs: ArrayList<CallLog2> = arrCallLog

    /**
     * Adds corresponding zeroes if needed.
     */
    private fun formatDuration(duration: Long): String {
        // Splits milliseconds into whole hours, minutes and seconds, e.g. 3,725,000 ms gives 1 h,
        // 125,000 ms left, so 2 min and 5 s, printed as "1h 2m 05s"; only seconds are zero-padded.
        val hours: Int = (duration / (1000 * 60 * 60)).toInt()
        val minutes: Int = (duration % (1000 * 60 * 60)).toInt() / (1000 * 60)
        val seconds: Int = (duration % (1000 * 60 * 60) % (1000 * 60) / 1000).toInt()
        val secondsString: String = if (seconds < 10) {
            "0" + seconds.toString()
        } else {
            seconds.toString()
        }
        // Hours are dropped when zero, so 65,000 ms prints as "1m 05s".
        return if (hours == 0) {
            minutes.toString() + "m " + secondsString + "s"
        } else {
            hours.toString() + "h " + minutes.toString() + "m " + secondsString + "s"
        }
    }

    /**
     * Checks whether it's yesterday.
     */
    private fun isYesterday(time: Long): Boolean {
        // Shifts the time forward by one day (86,400,000 ms); if that lands in today, the original
        // time was yesterday.
        return DateUtils.isToday(time + 1000 * 60 * 60 * 24)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogViewHolder {
        // Passing false leaves the row unattached, because RecyclerView adds the view to the
        // parent itself.
        val itemView = LayoutInflater.from(context).inflate(R.layout.items_call_call_analytic, parent, false)
        return CallLogViewHolder(itemView)
    }

    // return the total number of items in the list
    override fun getItemCount(): Int = filteredCallLogs.size

    override fun onBindViewHolder(holder: CallLogViewHolder, position: Int) {
        // get the data model based on position
        val callLog = filteredCallLogs.get(position)

        val date = callLog.callDate

        // headers in the call log
        if (position == 0) {
            // The first row always gets a header.
            if (DateUtils.isToday(date)) {
                holder.headerText.text = context.getString(R.string.today)
            } else if (isYesterday(date)) {
                holder.headerText.text = context.getString(R.string.yesterday)
            } else {
                // Older dates show day and full month name in the default locale, e.g. "5 March".
                val sdf = SimpleDateFormat("d MMMM")
                holder.headerText.text = sdf.format(Date(date))
            }

            holder.headerLayout.visibility = RelativeLayout.VISIBLE

        } else {

            // A header is shown only when startOfDay gives different values for this entry and the
            // one above it, e.g. 23:50 followed by 00:10 on the next day.
            if (DayUtils.companion.startOfDay(date) != DayUtils.companion.startOfDay(filteredCallLogs.get(position - 1).callDate)) {
                if (DateUtils.isToday(date)) {
                    holder.headerText.text = context.getString(R.string.today)
                } else if (isYesterday(date)) {
                    holder.headerText.text = context.getString(R.string.yesterday)
                } else {
                    val sdf = SimpleDateFormat("d MMMM")
                    holder.headerText.text = sdf.format(Date(date))
                }
                holder.headerLayout.visibility = RelativeLayout.VISIBLE
            } else {
                // Hiding the header here matters because a recycled row may have shown one for an
                // earlier entry.
                holder.headerLayout.visibility = RelativeLayout.GONE
            }
        }

        // If the last item in the list
        if (position == filteredCallLogs.size - 1) {
            // The last row gets a 90 dp bottom margin to leave space below the list; at density
            // 2.0 that converts to 180 px.
            val valueInDP = 90f
            val valueInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDP, context.resources.displayMetrics)
            val params: LinearLayout.LayoutParams

            params = LinearLayout.LayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            params.setMargins(0, 0, 0, valueInPixels.toInt())
            holder.groupLayout.layoutParams = params

        } else {

            val params: LinearLayout.LayoutParams

            params = LinearLayout.LayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // Other rows reset the margin to zero, so a recycled row that was last before loses
            // the extra gap.
            params.setMargins(0, 0, 0, 0)
            holder.groupLayout.layoutParams = params
        }
        // Asks for a new layout pass so the replaced layout params take effect.
        holder.groupLayout.requestLayout()

        // Name or number in the call log
        if (callLog.name.isEmpty()) {
            // An empty contact name falls back to showing the raw number.
            holder.nameOrNumberText.text = callLog.number
        } else {
            holder.nameOrNumberText.text = callLog.name
        }

        // Call log call time
        val sdf = SimpleDateFormat("HH:mm EEE")
        // The time is formatted as e.g. "14:05 Tue" and placed into the mobile_at string resource.
        holder.dateCallText.text = context.getString(R.string.mobile_at, sdf.format(Date(date)))

        // Icon in call log
        when (callLog.callType) {
            // Each listed type sets the same four views, and only the missed type shows
            // missedLayout. A type outside these five matches no branch, so those views keep
            // whatever the recycled row last showed.
            CallLog.Calls.INCOMING_TYPE -> {
                holder.missedLayout.visibility = RelativeLayout.GONE
                holder.typeImage.setImageResource(R.drawable.ic_stroke_circle)
                holder.typeImage.setColorFilter(context.getResources().getColor(R.color.colorGreen))
                holder.dateCallText.setTextColor(context.getResources().getColor(R.color.colorGreen))
                holder.typeImageCall.setColorFilter(context.getResources().getColor(R.color.colorGreen))
                holder.typeImageCall.setImageResource(R.drawable.ic_incoming_call)
            }
            CallLog.Calls.OUTGOING_TYPE -> {
                holder.missedLayout.visibility = RelativeLayout.GONE
                holder.typeImage.setImageResource(R.drawable.ic_stroke_circle)
                holder.typeImage.setColorFilter(context.getResources().getColor(R.color.colorBlue))
                holder.dateCallText.setTextColor(context.getResources().getColor(R.color.colorBlue))
                holder.typeImageCall.setColorFilter(context.getResources().getColor(R.color.colorBlue))
                holder.typeImageCall.setImageResource(R.drawable.ic_call_outgoing)
            }
            CallLog.Calls.MISSED_TYPE -> {
                holder.missedLayout.visibility = RelativeLayout.VISIBLE
                holder.typeImage.setImageResource(R.drawable.ic_stroke_circle)
                holder.typeImage.setColorFilter(context.getResources().getColor(R.color.colorRed))
                holder.dateCallText.setTextColor(context.getResources().getColor(R.color.colorRed))
                holder.typeImageCall.setColorFilter(context.getResources().getColor(R.color.colorRed))
                holder.typeImageCall.setImageResource(R.drawable.ic_missed_call)
            }
            CallLog.Calls.REJECTED_TYPE -> {
                holder.missedLayout.visibility = RelativeLayout.GONE
                holder.typeImage.setImageResource(R.drawable.ic_stroke_circle)
                holder.typeImage.setColorFilter(context.getResources().getColor(R.color.colorCyan))
                holder.dateCallText.setTextColor(context.getResources().getColor(R.color.colorCyan))
                holder.typeImageCall.setColorFilter(context.getResources().getColor(R.color.colorCyan))
                holder.typeImageCall.setImageResource(R.drawable.ic_blocking_call)
            }
            CallLog.Calls.BLOCKED_TYPE -> {
                holder.missedLayout.visibility = RelativeLayout.GONE
                // The blocked type is the only one that swaps the circle icon for ic_block.
                holder.typeImage.setImageResource(R.drawable.ic_block)
                holder.typeImage.setColorFilter(context.getResources().getColor(R.color.colorRed))
                holder.dateCallText.setTextColor(context.getResources().getColor(R.color.colorRed))
                holder.typeImageCall.setColorFilter(context.getResources().getColor(R.color.colorRed))
                holder.typeImageCall.setImageResource(R.drawable.ic_call_block)
            }
        }

        // callDuration is multiplied by 1000 because formatDuration takes milliseconds, so 65 here
        // shows "(1m 05s)".
        holder.durationText.text = "(" + formatDuration(callLog.callDuration * 1000) + ")"

        // When buildUri returns null, the avatar is hidden. Otherwise Glide loads the contact
        // image, first showing a thumbnail at 10% of full size.
        val contactUri: Uri? = callLog.buildUri(context)
        if (contactUri != null) {
            holder.avatarImage.visibility = View.VISIBLE

            Glide.with(context)
                .load(contactUri)
                .thumbnail(0.1f)
                .into(holder.avatarImage)
        } else {
            holder.avatarImage.visibility = View.GONE
        }

        // The listener is replaced on every bind, so it always captures the entry currently shown
        // in this row.
        holder.callLayout.setOnClickListener {
            ContactIntentsCompanion.openContactCreate(context, callLog.number)
        }
    }

    /**
     * Finds every view once, when the holder is built, so binding avoids repeated lookups; the
     * public fields are the ones onBindViewHolder writes to.
     */
    class CallLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(R.id.textHeader)
        val headerLayout: RelativeLayout = itemView.findViewById(R.id.relativeHeader)
        val nameOrNumberText: TextView = itemView.findViewById(R.id.textNameOrNumber)
        val dateCallText: TextView = itemView.findViewById(R.id.textDateCall)
        val typeImage: ImageView = itemView.findViewById(R.id.imageType)
        val missedLayout: RelativeLayout = itemView.findViewById(R.id.relativeMissed)
        private val callLogLayout: RelativeLayout = itemView.findViewById(R.id.relativeViewCallLog)
        val groupLayout: RelativeLayout = itemView.findViewById(R.id.relativeViewGroup)
        private val cardView: CardView = itemView.findViewById(R.id.cardView)
        private val topView: View = itemView.findViewById(R.id.viewTop)
        private val bottomView: View = itemView.findViewById(R.id.viewBottom)
        val callLayout: RelativeLayout = itemView.findViewById(R.id.relativeCall)
        val typeImageCall: ImageView = itemView.findViewById(R.id.imageTypeCall)
        val avatarImage: CircleImageView = itemView.findViewById(R.id.avatar)
        val durationText: TextView = itemView.findViewById(R.id.textCallDuration)
    }
}
