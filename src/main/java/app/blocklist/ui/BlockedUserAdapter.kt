/*
 * Binds a list of DialTarget entries into rows that show a display name or number, the phone
 * number, and either a photo loaded by Glide or a one-character placeholder. onCreateViewHolder
 * inflates a row, and BlockedUserViewHolder looks up its views once. onBindViewHolder then fills
 * them from visibleUsers, which updateUsers can swap out. While searchQuery is non-blank, the
 * first case-insensitive match in the shown text is drawn bold and blue. Tapping a row's unblock
 * area hands its entry to OnUserUnblockListener.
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
import app.calllog3.DialTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.Locale
import phone.automatic.call.recorder.arc.R

class BlockedUserAdapter(
    private val context: Context,
    private val arrUser: MutableList<DialTarget>,
    private val userBlockListener: OnUserUnblockListener
) : RecyclerView.Adapter<BlockedUserAdapter.BlockedUserViewHolder>() {
    /**
     * Starts as the same list object as arrUser and later points at whatever updateUsers passes;
     * no copy is made.
     */
    private var visibleUsers: MutableList<DialTarget> = arrUser
    /**
     * Read only during binding, so changing it repaints nothing until the adapter is notified, for
     * example through updateUsers.
     */
    var searchQuery: String = ""

    override fun getItemCount(): Int {
        return visibleUsers.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BlockedUserViewHolder, position: Int) {
        val userBlock = visibleUsers[position]
        // An entry with an empty name shows its number in the name slot, so the highlight below
        // can match digits too.
        val nameOrNumber = if (userBlock.name.isEmpty()) userBlock.phoneNumber else userBlock.name
        // Set plainly first, so that a query with no match still replaces text left from the
        // holder's previous row.
        holder.nameText.text = nameOrNumber

        if (searchQuery.trim().isNotEmpty()) {
            // Both sides are lowercased with the default locale, making the match
            // case-insensitive; for "Anna Lee" and query "lee" the index is 5 and the spans cover
            // 5 to 8.
            val startPos = nameOrNumber.lowercase(Locale.getDefault())
                .indexOf(searchQuery.lowercase(Locale.getDefault()), 0)
            // Only highlight when the query is part of the shown text
            if (startPos >= 0) {
                val spannable = SpannableString(nameOrNumber)
                spannable.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.colorBlue)),
                    startPos,
                    startPos + searchQuery.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startPos,
                    startPos + searchQuery.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.nameText.text = spannable
            }
        } else {
            holder.nameText.text = nameOrNumber
        }
        holder.numberText.text = userBlock.phoneNumber

        // Placeholder is the first character of the name, else of the number, else '*'; with name
        // "" and number "+4412" it shows '+'.
        val letter = userBlock.name.takeIf { it.isNotEmpty() }?.first()
            ?: userBlock.phoneNumber.takeIf { it.isNotEmpty() }?.first() ?: '*'

        holder.titleText.text = "$letter"

        val uri = userBlock.buildUri(context)
        // The avatar is shown and the letter hidden before the load finishes; the listener below
        // reverts this on failure.
        if (uri != null) {
            holder.avatarImage.visibility = View.VISIBLE
            holder.titleText.visibility = View.GONE
            // thumbnail(0.1f) also requests a tenth-size version, so a rough image can appear
            // before the full one.
            Glide.with(context).load(uri).thumbnail(0.1f)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Falls back to the letter; returning false leaves Glide's normal failure
                        // handling in place.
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
                        // Returning false lets Glide also deliver the drawable to the ImageView
                        // target as usual.
                        return false
                    }
                })
                .into(holder.avatarImage)
        } else {
            // Both visibilities are reset because a recycled holder may come from a row that
            // showed an avatar; its pending load is cancelled so that avatar cannot arrive here.
            Glide.with(context).clear(holder.avatarImage)
            holder.avatarImage.visibility = View.GONE
            holder.titleText.visibility = View.VISIBLE
        }

        // Reassigned on every bind so a recycled holder reports the entry it now shows.
        holder.unblockLayout.setOnClickListener { v: View? ->
            userBlockListener.onUnblock(
                userBlock
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockedUserViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.items_call_block, parent, false)
        return BlockedUserViewHolder(itemView)
    }

    /**
     * Swaps the list by reference and rebinds every row, which also reapplies the current
     * searchQuery.
     */
    fun updateUsers(arrUser: MutableList<DialTarget>) {
        this.visibleUsers = arrUser
        notifyDataSetChanged()
    }

    class BlockedUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val unblockLayout: RelativeLayout = itemView.findViewById(R.id.relativeUnBlock)
        val avatarImage: ImageView = itemView.findViewById(R.id.imageAvatar)
        val titleText: TextView = itemView.findViewById(R.id.textNameTitle)
        val nameText: TextView = itemView.findViewById(R.id.textNameOrNumber)
        val numberText: TextView = itemView.findViewById(R.id.textNumber)
    }

    /**
     * Receives the entry whose unblock area was tapped.
     */
    interface OnUserUnblockListener {
        fun onUnblock(userBlock: DialTarget)
    }

}
