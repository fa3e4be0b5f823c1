package adapter

import android.content.Context
import android.provider.CallLog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calllog2.CallLogFragment
import app.calllog3.CallLog2
import app.calllog3.CallLogEntry
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import phone.automatic.call.recorder.arc.R
import phone.automatic.call.recorder.arc.data.QkDatabase
import sections.CallLogSection

/**
 * One number's calls, each with the recording made during it. Tapping a call shows its actions
 * (call, message, block, whitelist); a call whose recording file exists shows share and delete.
 * Block, whitelist and recording state are read from the database each time a row is drawn.
 */
class CallLogAdapter(
    private val context: Context,
    private val calls: ArrayList<CallLog2>,
    private val listener: CallLogListener,
    private val database: QkDatabase
) : RecyclerView.Adapter<CallLogAdapter.CallViewHolder>() {

    interface CallLogListener {
        fun onCall(phoneNumber: String)
        fun onSendSms(phoneNumber: String)
        fun onDelete(entry: CallLogEntry)
        /** block is the number's current state; returns whether the state was changed. */
        fun onBlockToggle(phoneNumber: String, block: Boolean): Boolean
        /** whitelist is the number's current state; returns whether the state was changed. */
        fun onWhitelistToggle(phoneNumber: String, whitelist: Boolean): Boolean
        fun onShare(entry: CallLogEntry)
    }

    /** Redraws every row from the database, after a block, whitelist or delete elsewhere. */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = calls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallViewHolder =
        CallViewHolder(LayoutInflater.from(context).inflate(R.layout.item_call_detail, parent, false))

    override fun onBindViewHolder(holder: CallViewHolder, position: Int) {
        val call = calls[position]
        val number = call.number
        holder.typeImage.setColorFilter(context.resources.getColor(CallLogFragment.typeColor(call.callType)))
        holder.typeText.text = typeName(call.callType)
        holder.dateText.text = SimpleDateFormat("d MMMM yyyy, HH:mm").format(Date(call.callDate))
        holder.durationText.text = CallLogSection.formatDuration(call.callDuration * 1000)
        holder.infoLayout.setOnClickListener {
            call.isSelected = !call.isSelected
            notifyItemChanged(holder.adapterPosition)
        }

        holder.actionsLayout.visibility = if (call.isSelected) View.VISIBLE else View.GONE
        val blocked = database.userBlockDao().findBlock(number) != null
        val whitelisted = database.userWhiteListDao().findWhitelist(number) != null
        holder.blockButton.text = context.getString(if (blocked) R.string.unblock else R.string.block)
        holder.whitelistButton.text = context.getString(if (whitelisted) R.string.un_whitelist else R.string.to_whitelist)
        holder.callButton.setOnClickListener { listener.onCall(number) }
        holder.smsButton.setOnClickListener { listener.onSendSms(number) }
        // All rows show one number, so a change redraws them all.
        holder.blockButton.setOnClickListener { if (listener.onBlockToggle(number, blocked)) refresh() }
        holder.whitelistButton.setOnClickListener { if (listener.onWhitelistToggle(number, whitelisted)) refresh() }

        val recording = findRecording(call)
        if (recording != null) {
            holder.recordingLayout.visibility = View.VISIBLE
            holder.recordingText.text = File(recording.filePath).name
            holder.shareButton.setOnClickListener { listener.onShare(recording) }
            holder.deleteButton.setOnClickListener { listener.onDelete(recording) }
        } else {
            holder.recordingLayout.visibility = View.GONE
        }
    }

    /** The audioRec row of the call, if its file is still there. */
    private fun findRecording(call: CallLog2): CallLogEntry? {
        database.query("SELECT id, path, phone FROM audioRec WHERE id = ?", arrayOf<Any>(call.id)).use { cursor ->
            if (cursor.moveToFirst()) {
                val entry = CallLogEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2))
                if (File(entry.filePath).exists()) return entry
            }
        }
        return null
    }

    private fun typeName(type: Int): String = when (type) {
        CallLog.Calls.INCOMING_TYPE -> "Incoming call"
        CallLog.Calls.OUTGOING_TYPE -> "Outgoing call"
        CallLog.Calls.MISSED_TYPE -> "Missed call"
        CallLog.Calls.REJECTED_TYPE -> "Rejected call"
        CallLog.Calls.BLOCKED_TYPE -> "Blocked call"
        else -> "Call"
    }

    /** The views of one call row (item_call_detail). */
    class CallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val infoLayout: View = itemView.findViewById(R.id.layoutCallInfo)
        val typeImage: ImageView = itemView.findViewById(R.id.imageCallType)
        val typeText: TextView = itemView.findViewById(R.id.textCallType)
        val dateText: TextView = itemView.findViewById(R.id.textCallDate)
        val durationText: TextView = itemView.findViewById(R.id.textCallDuration)
        val actionsLayout: View = itemView.findViewById(R.id.layoutCallActions)
        val callButton: TextView = itemView.findViewById(R.id.buttonCall)
        val smsButton: TextView = itemView.findViewById(R.id.buttonSms)
        val blockButton: TextView = itemView.findViewById(R.id.buttonBlock)
        val whitelistButton: TextView = itemView.findViewById(R.id.buttonWhitelist)
        val recordingLayout: View = itemView.findViewById(R.id.layoutRecording)
        val recordingText: TextView = itemView.findViewById(R.id.textRecording)
        val shareButton: TextView = itemView.findViewById(R.id.buttonShare)
        val deleteButton: TextView = itemView.findViewById(R.id.buttonDelete)
    }
}
