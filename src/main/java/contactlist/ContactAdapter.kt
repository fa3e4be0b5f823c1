/*
 * Binds each ContactAnalytic in the list to one row: the name, or the number when there is no
 * name, its first character as an initial, the number, the call count, the total duration
 * formatted by CallLogSection.formatDuration, and the duration share as text and as a bar. The
 * adapter reads the list it was given at every bind, and each holder looks up its views once when
 * it is created.
 */
package contactlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calllog3.ContactAnalytic
import java.util.Locale
import phone.automatic.call.recorder.arc.R
import sections.CallLogSection

/**
 * One row per number of the call log: its calls, their total duration and that duration's share of
 * all call time.
 */
class ContactAdapter(
    private val context: Context,
    private val contacts: ArrayList<ContactAnalytic>
) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {

    override fun getItemCount(): Int = contacts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.items_contact_analytic, parent, false)
        return ContactViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]
        // An empty name falls back to the phone number, so the name line and the initial then both
        // come from the number; for example, "+15551234" gives the initial "+".
        val nameOrNumber = contact.name.ifEmpty { contact.phone }
        holder.nameText.text = nameOrNumber
        // take(1) on an empty string gives an empty string, so the initial is blank when both the
        // name and the number are empty.
        holder.titleText.text = nameOrNumber.take(1).uppercase(Locale.getDefault())
        holder.numberText.text = contact.phone
        holder.countText.text = context.getString(R.string.summary_calls, contact.totalCall)
        holder.durationText.text = CallLogSection.formatDuration(contact.totalDuration)
        // Every duration being 0 gives NaN, shown as no share at all.
        val share = if (contact.dataCall.isNaN()) 0f else contact.dataCall
        // The share is shown with one decimal in the device locale, so 37.46 shows as "37.5%", and
        // some locales use a comma instead of a point.
        holder.percentText.text = String.format(Locale.getDefault(), "%.1f%%", share)
        // toInt() truncates toward zero, so a share of 37.9 fills the bar to 37.
        holder.shareBar.progress = share.toInt()
    }

    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.textNameTitle)
        val nameText: TextView = itemView.findViewById(R.id.textNameOrNumber)
        val numberText: TextView = itemView.findViewById(R.id.textNumber)
        val countText: TextView = itemView.findViewById(R.id.textCount)
        val durationText: TextView = itemView.findViewById(R.id.textDuration)
        val percentText: TextView = itemView.findViewById(R.id.textPercent)
        val shareBar: ProgressBar = itemView.findViewById(R.id.progressShare)
    }
}
