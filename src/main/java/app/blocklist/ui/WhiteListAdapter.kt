/*
 * Shows DialEntry items as rows with a name or number, the number, and a Glide-loaded photo or a
 * fallback character. WhiteListViewHolder caches each inflated row's views. onBindViewHolder reads
 * from visibleUsers, which begins as the constructor list and is replaced by updateUsers. A
 * non-blank searchQuery makes the first case-insensitive occurrence in the displayed text bold and
 * blue. The row's unblock area forwards its entry to OnWhiteListUnblockListener.
 */
package app.blocklist.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calllog3.DialEntry
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.Locale
import phone.automatic.call.recorder.arc.R

class WhiteListAdapter(
    private val context: Context,
    private val arrUser: MutableList<DialEntry>,
    private val listener: OnWhiteListUnblockListener
) : RecyclerView.Adapter<WhiteListAdapter.WhiteListViewHolder>() {
    /**
     * Aliases arrUser at first; updateUsers later repoints it at the caller's list without
     * copying.
     */
    private var visibleUsers: MutableList<DialEntry> = arrUser
    /**
     * Only consulted while binding, so after changing it the rows must be rebound, such as by
     * calling updateUsers.
     */
    var searchQuery: String = ""

    override fun getItemCount(): Int {
        return visibleUsers.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: WhiteListViewHolder, position: Int) {
        val userBlock = visibleUsers[position]
        // When the name is empty the number is displayed and searched in its place.
        val nameOrNumber = if (userBlock.name.isEmpty()) userBlock.phoneNumber else userBlock.name
        // Written before the search check so an unmatched query still overwrites the recycled
        // row's old text.
        holder.nameText.text = nameOrNumber

        if (searchQuery.trim().isNotEmpty()) {
            val lowerName = nameOrNumber.lowercase(Locale.getDefault())
            val lowerQuery = searchQuery.lowercase(Locale.getDefault())
            // Case-insensitive search by the default locale; for "Bob Stone" and query "STONE"
            // startPos is 4 and the spans run from 4 to 9.
            val startPos = lowerName.indexOf(lowerQuery, 0)
            // Only highlight when the query is part of the shown text
            if (startPos >= 0) {
                val spannableString = SpannableString(nameOrNumber)
                spannableString.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.colorBlue)),
                    startPos,
                    startPos + searchQuery.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startPos,
                    startPos + searchQuery.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.nameText.text = spannableString
            }
        } else {
            holder.nameText.text = nameOrNumber
        }
        holder.numberText.text = userBlock.phoneNumber

        // Uses the name's first character, then the number's, then '*'; name "" with number "0207"
        // gives '0'.
        val letter = userBlock.name.takeIf { it.isNotEmpty() }?.first()
            ?: userBlock.phoneNumber.takeIf { it.isNotEmpty() }?.first() ?: '*'

        holder.titleText.text = "$letter"

        val uri = userBlock.buildUri(context)
        // Only entries whose buildUri returns non-null try a photo; the avatar is made visible
        // before the request completes.
        if (uri != null) {
            holder.avatarImage.visibility = View.VISIBLE
            holder.titleText.visibility = View.GONE
            // thumbnail(0.1f) asks Glide for a tenth-size image as well, which can show before the
            // full one.
            Glide.with(context).load(uri).thumbnail(0.1f)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the letter returns; returning false keeps Glide's default
                        // error handling.
                        holder.avatarImage.visibility = View.GONE
                        holder.titleText.visibility = View.VISIBLE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.avatarImage.visibility = View.VISIBLE
                        holder.avatarImage.setImageDrawable(resource)
                        // Returning false lets Glide still place the drawable into the ImageView
                        // target itself.
                        return false
                    }
                })
                .into(holder.avatarImage)
        } else {
            // Reset explicitly: a recycled holder may still show a previous row's avatar or have
            // its load pending, which is cancelled.
            Glide.with(context).clear(holder.avatarImage)
            holder.avatarImage.visibility = View.GONE
            holder.titleText.visibility = View.VISIBLE
        }

        // Rebound each time so a recycled holder passes its current entry, not an earlier one.
        holder.unblockLayout.setOnClickListener { v: View? ->
            listener.onUnblock(
                userBlock
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhiteListViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.items_call_white_list,
            parent, false
        )
        return WhiteListViewHolder(itemView)
    }

    /**
     * Repoints the list and rebinds all rows, picking up any change to searchQuery.
     */
    fun updateUsers(arrUser: MutableList<DialEntry>) {
        this.visibleUsers = arrUser
        notifyDataSetChanged()
    }

    class WhiteListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val unblockLayout: RelativeLayout = itemView.findViewById(R.id.relativeUnBlock)
        val avatarImage: ImageView = itemView.findViewById(R.id.imageAvatar)
        val titleText: TextView = itemView.findViewById(R.id.textNameTitle)
        val nameText: TextView = itemView.findViewById(R.id.textNameOrNumber)
        val numberText: TextView = itemView.findViewById(R.id.textNumber)
    }

    interface OnWhiteListUnblockListener {
        /**
         * Gets the DialEntry of the row whose unblock area was tapped.
         */
        fun onUnblock(userBlock: DialEntry)
    }
}
