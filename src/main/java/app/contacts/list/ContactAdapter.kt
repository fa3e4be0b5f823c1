/*
 * Drives a RecyclerView of contacts, where a null entry at the end of the list is drawn as a
 * footer showing the contact count. Each row shows a letter header when its first letter changes,
 * initials behind a Glide-loaded avatar, the name with the current search match in bold, and an
 * option panel that only one row at a time can have open. The built-in Filter narrows the original
 * list on a worker thread and then swaps in the result, the search query and a cleared selection,
 * all on the UI thread. Block and whitelist state is read from QkDatabase, and every action goes
 * to ContactActionListener. The fast scroller must call getSections before getPositionForSection,
 * because only getSections fills the lookup tables that getPositionForSection reads.
 */
package app.contacts.list

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SectionIndexer
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.dialer.DialerRoleHelper

import app.calllog3.Contact

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.util.Locale

import phone.automatic.call.recorder.arc.R
import phone.automatic.call.recorder.arc.data.QkDatabase

/**
 * Keeps the list passed in as the unfiltered source for every search, and shows viewEmpty only
 * when a published filter result is empty.
 */
class ContactAdapter(
    private val context: Context,
    private val contacts: List<Contact?>,
    private val viewEmpty: View,
    private val itemListener: ContactActionListener,
    private val qkDatabase: QkDatabase
) : RecyclerView.Adapter<ContactAdapter.ViewHolder>(), SectionIndexer, Filterable {

    /**
     * Holds the list currently on screen, and every position-based method indexes into it; it
     * starts as the full list and is replaced only in publishResults.
     */
    private var filteredContacts: List<Contact?> = contacts

    /**
     * Holds the query from the last publishResults, which onBindViewHolder uses to highlight the
     * matching part of each name.
     */
    private var searchQuery: String = ""

    /**
     * Gives 27 fixed sections for the scroller, A to Z then '#', no matter which letters the
     * contacts use.
     */
    private val sectionAlphabet: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
    /**
     * Maps an index in the fixed alphabet to an index in sectionPositions, and is rebuilt on each
     * getSections call.
     */
    private var sectionsTranslator: HashMap<Int, Int> = hashMapOf()
    /**
     * Holds the adapter position of the first row for each distinct first letter, in the order the
     * letters first appear.
     */
    private var sectionPositions: ArrayList<Int> = arrayListOf()

    /**
     * Gives the position of the row whose options are open, or -1 when none is open.
     */
    private var selectedPosition: Int = -1

    /**
     * Walks the alphabet and keeps the last index seen, so a letter with no contacts points to the
     * previous letter that has them, and letters before any match point to index 0. For example,
     * contactSections [A, C] maps A and B to 0, and C through '#' to 1.
     */
    private fun buildSectionIndex(
        contactSections: List<String>,
        alphabet: ArrayList<String>
    ): HashMap<Int, Int> {
        val mapSections = hashMapOf<Int, Int>()
        var currentSectionPosition = 0
        alphabet.forEachIndexed { index, s ->
            if (contactSections.contains(s)) currentSectionPosition = contactSections.indexOf(s)
            mapSections[index] = currentSectionPosition
        }
        return mapSections
    }

    /**
     * Skips null entries, so the footer never forms a section; an empty name counts under "U"
     * because it falls back to "Unknown".
     */
    override fun getSections(): Array<String> {
        val localContactSections = ArrayList<String>(27)
        val alphabet = ArrayList<String>()
        sectionPositions = arrayListOf()
        for (i in filteredContacts.indices) {
            val contact = filteredContacts[i] ?: continue
            // Uppercases with the default locale. A first character outside A–Z, such as a digit,
            // still gets a slot in sectionPositions, but no alphabet entry leads to it directly.
            val letter = contact.name.ifEmpty { "Unknown" }[0].toString().uppercase(Locale.getDefault())
            // --- inserting first letters sequence without repeats and locating sections for scroller ---
            if (letter !in localContactSections) {
                localContactSections.add(letter)
                // --- first letter position inserting ---
                sectionPositions.add(i)
            }
        }
        // --- building alphabet sequence itself ---
        for (i in 0 until sectionAlphabet.length) alphabet.add(sectionAlphabet[i].toString())
        // --- translator from contacts sections to all letters sections ---
        sectionsTranslator = buildSectionIndex(localContactSections, alphabet)
        // Returns the full fixed alphabet, not only the letters found, so section indexes always
        // run from 0 to 26.
        return alphabet.toTypedArray()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        // Passes false for attach because RecyclerView adds the row to its parent itself.
        val view =
            layoutInflater.inflate(
                R.layout.items_contacts,
                parent, false
            )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filteredContacts.size
    }

    /**
     * Creates a new Filter on each call, and that Filter always reads from the original contacts
     * list.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val text = constraint.toString()
                val contactsResults: List<Contact?>
                // Uses the original list as it is for an empty query, with no extra footer.
                if (text.isEmpty()) contactsResults = contacts
                else {
                    val matches = mutableListOf<Contact?>()
                    for (contact in contacts) {
                        // Matches a case-insensitive substring of the name; for example, "an"
                        // matches both "Anna" and "Dan".
                        if (contact != null &&
                            contact.name.lowercase(Locale.getDefault())
                                .contains(text.lowercase(Locale.getDefault()))
                        ) {
                            matches.add(contact)
                        }
                    }
                    // a trailing null entry is shown as the footer with the contact count
                    if (matches.isNotEmpty()) matches.add(null)
                    contactsResults = matches
                }
                // This runs on a worker thread, so the list reaches the adapter only in
                // publishResults, on the UI thread.
                val results = FilterResults()
                results.values = contactsResults
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                @Suppress("UNCHECKED_CAST")
                filteredContacts = results.values as List<Contact?>
                searchQuery = constraint.toString()
                // Positions change with the list, so no row stays expanded.
                selectedPosition = -1
                // Hides or shows the empty view on every publish, so it always reflects the newest
                // result.
                viewEmpty.visibility = if (filteredContacts.isEmpty()) View.VISIBLE else View.GONE
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Binds either a contact row or, for a null entry, the count footer; since holders are
     * recycled, each branch resets every visibility and margin that the other branch changes.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = filteredContacts[position]
        if (contact != null) {
            holder.numberContactText.visibility = View.GONE
            holder.headerText.visibility = View.VISIBLE
            holder.groupLayout.visibility = View.VISIBLE
            val name = contact.name.ifEmpty { "Unknown" }
            val firstLetter = name.substring(0, 1)
            // Gives the first row a 60dp top margin above its header, which other rows reset to 0
            // because a recycled holder may still carry it.
            if (position == 0) {
                holder.headerText.text = firstLetter
                holder.headerLayout.visibility = View.VISIBLE
                val marginDp = 60f
                val marginPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, marginDp, context.resources.displayMetrics
                )
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams
                            .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                layoutParams.setMargins(0, marginPx.toInt(), 0, 0)
                holder.headerLayout.layoutParams = layoutParams
            } else {
                // Relies on null appearing only as the last entry, so the row before any contact
                // is itself a contact.
                val previousContact = filteredContacts[position - 1]!!
                val previousName = previousContact.name.ifEmpty { "Unknown" }
                val previousFirstLetter =
                    previousName.substring(0, 1)
                // Compares the raw first character without changing its case, so "alice" after
                // "Alex" starts a new header, even though getSections treats both as "A".
                if (previousFirstLetter != firstLetter) {
                    holder.headerText.text = firstLetter
                    holder.headerLayout.visibility = View.VISIBLE
                } else {
                    holder.headerLayout.visibility = View.GONE
                }
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams
                            .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                layoutParams.setMargins(0, 0, 0, 0)
                holder.headerLayout.layoutParams = layoutParams
            }
            holder.headerLayout.requestLayout()
            var characterAvatar = ""
            // Takes the first character of up to two space-separated words, so "Mary Ann Lee"
            // gives "MA" and "John" gives "J"; the initials show whenever the avatar image fails
            // to load.
            for (nameAvatar in name.split(" ")) {
                if (characterAvatar.length < 2 && nameAvatar.isNotEmpty()) {
                    characterAvatar += nameAvatar.substring(0, 1)
                }
            }
            holder.titleText.text = characterAvatar
            // Searches for the untrimmed query in the lowercased name; for example, "Anna" with
            // the query "nn" finds index 1, and characters 1 to 3 become black and bold.
            if (searchQuery.trim().isNotEmpty()) {
                val index = name.lowercase(Locale.getDefault())
                    .indexOf(searchQuery.lowercase(Locale.getDefault()))
                if (index != -1) {
                    val coloredText = SpannableString(name)
                    coloredText.setSpan(
                        ForegroundColorSpan(context.resources.getColor(R.color.colorBlack)),
                        index,
                        index + searchQuery.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    coloredText.setSpan(
                        StyleSpan(Typeface.BOLD),
                        index,
                        index + searchQuery.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.nameText.text = coloredText
                } else {
                    holder.nameText.text = name
                }
            } else {
                holder.nameText.text = name
            }
            val number = contact.phone.ifEmpty { "Unknown" }
            holder.numberText.text = number
            // Loads the avatar URI into the image, and the listener decides whether the initials
            // show or hide.
            Glide
                .with(context)
                .load(Uri.parse(contact.avatarString))
                .listener(AvatarLoadListener(holder))
                .into(holder.avatarImage)
            // Restores the open or closed panel from selectedPosition, because a recycled holder
            // may still show another row's state.
            if (selectedPosition == position) {
                expandOptions(holder, contact)
            } else {
                collapseOptions(holder)
            }
            // Sets new click listeners on every bind, so they use this bind's position and
            // contact.
            holder.callLogLayout.setOnClickListener {
                toggleOptions(position, holder, contact)
            }
            holder.blockLayout.setOnClickListener {
                toggleBlock(contact, holder)
            }
            holder.whitelistLayout.setOnClickListener {
                toggleWhitelist(contact, holder)
            }
            holder.sendMessageLayout.setOnClickListener {
                onSendMessage(contact)
            }
            holder.moreInfoLayout.setOnClickListener {
                onMoreInfo(contact)
            }
            holder.callLayout.setOnClickListener {
                onCall(contact)
            }
        } else {
            // Adds a 50dp bottom margin to the footer; the top margin of 20 passed below is in raw
            // pixels, not dp.
            val marginDp = 50f
            val marginPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                marginDp,
                context.resources.displayMetrics
            )
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            layoutParams.setMargins(0, 20, 0, marginPx.toInt())
            holder.headerLayout.layoutParams = layoutParams
            // Counts filteredContacts.size - 1 so that the footer entry itself is left out.
            holder.numberContactText.text =
                context.getString(R.string.size_contacts, filteredContacts.size - 1)
            holder.numberContactText.visibility = View.VISIBLE
            holder.headerLayout.visibility = View.VISIBLE
            holder.headerText.visibility = View.GONE
            holder.groupLayout.visibility = View.GONE
        }
    }

    /**
     * Schedules a rebind of the open row before setting the selection to -1; the rebind runs later
     * in a layout pass, where it sees -1 and collapses the row.
     */
    fun clearSelection() {
        val prevPos: Int = selectedPosition
        if (prevPos != -1) {
            notifyItemChanged(prevPos)
            selectedPosition = -1
        }
    }

    /**
     * Closes the row if it is already open; otherwise it rebinds the previously open row so that
     * it collapses, and opens this holder at once, keeping at most one row open.
     */
    private fun toggleOptions(position: Int, holder: ViewHolder, contact: Contact) {
        if(selectedPosition == position) {
            selectedPosition = -1
            collapseOptions(holder)
        } else {
            val prevPos: Int = selectedPosition
            if (prevPos != -1) {
                notifyItemChanged(prevPos)
            }
            selectedPosition = position
            expandOptions(holder, contact)
        }
    }

    private fun toggleBlock(contact: Contact, holder: ViewHolder) {
        // Queries the database on the calling thread, and passes whether a block record exists
        // now.
        val blockRecord = qkDatabase.userBlockDao().findBlock(contact.phone)
        // Changes the label only when the listener reports success; a contact that had a record
        // then shows "block" again, and one that had none shows "unblock".
        if (itemListener.setBlocked(contact, blockRecord != null)) {
            if (blockRecord != null) {
                holder.blockImage.setImageResource(R.drawable.ic_block)
                holder.blockText.text = context.getString(R.string.block)
            } else {
                holder.blockImage.setImageResource(R.drawable.ic_unblock_icon)
                holder.blockText.text = context.getString(R.string.unblock)
            }
        } else if (DialerRoleHelper.isDefaultDialer(context)) {
            Toast.makeText(context, "Something wrong, please check again!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Works like toggleBlock but for the whitelist, and it shows the failure toast in every case.
     */
    private fun toggleWhitelist(contact: Contact, holder: ViewHolder) {
        val isWhitelisted = qkDatabase.userWhiteListDao().findWhitelist(contact.phone)
        if (itemListener.setWhitelisted(contact, isWhitelisted != null)) {
            if (isWhitelisted != null) {
                holder.whitelistImage.setImageResource(R.drawable.ic_add_people)
                holder.whitelistText.text = context.getString(R.string.to_whitelist)
            } else {
                holder.whitelistImage.setImageResource(R.drawable.ic_baseline_person_remove_24)
                holder.whitelistText.text = context.getString(R.string.un_whitelist)
            }
        } else {
            Toast.makeText(context, "Something wrong, please check again!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The message and call actions pass only the phone string, while the more-info action passes
     * the whole Contact.
     */
    private fun onSendMessage(contact: Contact) {
        itemListener.sendMessage(contact.phone)
    }

    private fun onMoreInfo(contact: Contact) {
        itemListener.showMoreInfo(contact)
    }

    private fun onCall(contact: Contact) {
        itemListener.call(contact.phone)
    }

    /**
     * Gives the card 10dp margins, rounded corners and elevation, colours it and shows the
     * options; each label offers the opposite of the stored state, so a blocked number shows
     * "unblock".
     */
    private fun expandOptions(holder: ViewHolder, contact: Contact) {
        // Set margin to 10dp
        val marginInDp = 10f // desired margin in dp
        val marginInPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            marginInDp,
            context.resources.displayMetrics
        ).toInt()

        val layoutParams = holder.cardView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(marginInPx, marginInPx, marginInPx, marginInPx)
        holder.cardView.radius = 10f
        holder.cardView.cardElevation = 5f
        holder.cardView.elevation = 5f
        holder.cardView.requestLayout()

        holder.groupLayout.setBackgroundColor(context.resources.getColor(R.color.colorGreenGray))
        holder.optionLayout.visibility = View.VISIBLE

        // Reads block and whitelist state fresh from the database each time a row opens, so the
        // labels match what is stored.
        val blockRecord = qkDatabase.userBlockDao().findBlock(contact.phone)
        if (blockRecord != null) {
            holder.blockImage.setImageResource(R.drawable.ic_unblock_icon)
            holder.blockText.text = context.getString(R.string.unblock)
        } else {
            holder.blockImage.setImageResource(R.drawable.ic_block)
            holder.blockText.text = context.getString(R.string.block)
        }

        if (qkDatabase.userWhiteListDao().findWhitelist(contact.phone) != null) {
            holder.whitelistImage.setImageResource(R.drawable.ic_baseline_person_remove_24)
            holder.whitelistText.text = context.getString(R.string.un_whitelist)
        } else {
            holder.whitelistImage.setImageResource(R.drawable.ic_add_people)
            holder.whitelistText.text = context.getString(R.string.to_whitelist)
        }
    }

    /**
     * Undoes every change expandOptions makes, setting margins, radius and both elevations to zero
     * and hiding the options, so a recycled card looks flat.
     */
    private fun collapseOptions(holder: ViewHolder) {
        val marginInDp = 0f // desired margin in dp
        val marginInPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            marginInDp,
            context.resources.displayMetrics
        ).toInt()

        val layoutParams = holder.cardView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(marginInPx, marginInPx, marginInPx, marginInPx)
        holder.cardView.radius = 0f
        holder.cardView.cardElevation = 0f
        holder.cardView.elevation = 0f
        holder.cardView.requestLayout()

        holder.groupLayout.setBackgroundColor(context.resources.getColor(R.color.colorWhite))
        holder.optionLayout.visibility = View.GONE
    }

    /**
     * Keeps a reference to the holder so the initials text can be shown or hidden once the load
     * finishes.
     */
    private class AvatarLoadListener(private val holder: ViewHolder) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?, target: Target<Drawable?>, isFirstResource: Boolean
        ): Boolean {
            holder.titleText.visibility = View.VISIBLE
            // Returning false lets Glide go on with its normal failure handling for the target,
            // while the initials stay visible.
            return false
        }

        override fun onResourceReady(
            resource: Drawable, model: Any, target: Target<Drawable?>,
            dataSource: DataSource, isFirstResource: Boolean
        ): Boolean {
            // Sets the drawable itself and returns true, so Glide does not set it on the target a
            // second time.
            holder.avatarImage.setImageDrawable(resource)
            // Uses INVISIBLE rather than GONE, so the initials view keeps its space in the layout.
            holder.titleText.visibility = View.INVISIBLE
            return true
        }
    }

    override fun getSectionForPosition(position: Int): Int {
        // Returns 0 for every position, so the scroller never learns which section a scrolled
        // position belongs to.
        return 0
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Turns an alphabet index into the position of the first contact for that letter, or for
        // the nearest letter before it that has contacts; the tables must have been rebuilt by
        // getSections after the last data change.
        return sectionPositions[sectionsTranslator[sectionIndex]!!]
    }

    /**
     * Finds every view of items_contacts once, when the row is inflated, so binding does not
     * search the view tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: TextView = itemView.findViewById(R.id.textHeader)
        val headerLayout: RelativeLayout = itemView.findViewById(R.id.relativeHeader)
        val nameText: TextView = itemView.findViewById(R.id.textNameOrNumber)
        val numberText: TextView = itemView.findViewById(R.id.textNumber)
        val avatarImage: ImageView = itemView.findViewById(R.id.imageAvatar)
        val callLogLayout: RelativeLayout = itemView.findViewById(R.id.relativeViewCallLog)
        val groupLayout: RelativeLayout = itemView.findViewById(R.id.relativeViewGroup)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
        val optionLayout: LinearLayout = itemView.findViewById(R.id.linearOption)
        val blockLayout: RelativeLayout = itemView.findViewById(R.id.relativeBlock)
        val whitelistLayout: RelativeLayout = itemView.findViewById(R.id.relativeAddWhiteList)
        val sendMessageLayout: RelativeLayout = itemView.findViewById(R.id.relativeSendMessage)
        val moreInfoLayout: RelativeLayout = itemView.findViewById(R.id.relativeMoreInfo)
        val callLayout: RelativeLayout = itemView.findViewById(R.id.relativeCall)
        val titleText: TextView = itemView.findViewById(R.id.textNameTitle)
        val numberContactText: TextView = itemView.findViewById(R.id.textNumberContact)
        val blockImage: ImageView = itemView.findViewById(R.id.imageBlock)
        val blockText: TextView = itemView.findViewById(R.id.textBlock)
        val whitelistImage: AppCompatImageView = itemView.findViewById(R.id.imageWhiteList)
        val whitelistText: TextView = itemView.findViewById(R.id.textWhiteList)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun hasNoSelection(): Boolean {
        // Returns true when no row's options are open.
        return selectedPosition == -1
    }

    /**
     * setBlocked and setWhitelisted receive whether a record exists now, and return whether the
     * change worked, which decides if the row's labels flip.
     */
    interface ContactActionListener {
        fun setBlocked(contact: Contact, blocked: Boolean): Boolean
        fun setWhitelisted(contact: Contact, whitelisted: Boolean): Boolean
        fun sendMessage(phone: String)
        fun showMoreInfo(contact: Contact)
        fun call(phone: String)
    }

}
