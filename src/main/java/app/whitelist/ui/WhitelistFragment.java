/*
 * Shows the whitelist kept in the host activity's database in a RecyclerView, with a search box, a
 * sort menu and an empty-state text. The blockedUsers list is the shared state. loadBlockedUsers,
 * reloadBlockedUsers, an unblock and a non-empty search each refill it from the DAO, while the
 * sort menu reorders it in place. The adapter receives filtered copies that match its stored
 * search query. onCreateView inflates the layout and onViewCreated wires the search and sort
 * listeners, which then use the adapter that onResume builds. Views are looked up through a per-id
 * cache that onDestroyView empties.
 */
package app.whitelist.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.blocklist.ui.WhiteListAdapter;
import app.calllog2.CallLogMenus;
import app.calllog3.DialEntry;
import exitdialog.ViewIds;

import com.skydoves.powermenu.PowerMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.main.MainActivity;

public final class WhitelistFragment extends Fragment {

    /**
     * Views found by findCachedView, keyed by resource id, so each id is searched in the hierarchy
     * at most once per view lifetime.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Resolves the host activity on first read and keeps that instance for every later call.
     */
    private final Lazy activityHolder = LazyKt.lazy(new ActivityHolderCallback());
    /**
     * The list the adapter is built from. Sorting reorders it in place and then hands the adapter
     * the entries that match the search.
     */
    private final ArrayList<DialEntry> blockedUsers = new ArrayList<>();
    /**
     * The sort menu is built on the first tap of the sort control, not when the fragment is
     * created.
     */
    private final Lazy powerMenuHolder = LazyKt.lazy(new PowerMenuCallback());
    private WhiteListAdapter whiteListAdapter;
    private final WhiteListAdapter.OnWhiteListUnblockListener adapterListener =
        new WhiteListAdapter.OnWhiteListUnblockListener() {
            @Override
            public void onUnblock(DialEntry dialEntry) {
                // Deletes the entry, then refills the shared list from the DAO so it matches the
                // database. The result is re-filtered with the adapter's current query. The empty
                // text follows the whole list, not the filtered result, so a search with no hits
                // still hides it while entries remain.
                activityOf(WhitelistFragment.this)
                    .getDatabase()
                    .userWhiteListDao()
                    .deleteWhitelist(dialEntry);
                blockedUsers.clear();
                blockedUsers.addAll(activityOf(WhitelistFragment.this).getDatabase().userWhiteListDao().getAll());
                showSortedMatches(blockedUsers, whiteListAdapter);
                ((TextView) findCachedView(ViewIds.textEmpty))
                    .setVisibility(blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };

    /**
     * Refills the list from the database, builds a new adapter over it and attaches it, then shows
     * the empty text only when the whitelist has no entries. Any sort order applied earlier is
     * replaced by the order getAll returns.
     */
    private void loadBlockedUsers() {
        blockedUsers.clear();
        blockedUsers.addAll(mainActivity().getDatabase().userWhiteListDao().getAll());

        Context ctx = requireContext();
        whiteListAdapter = new WhiteListAdapter(ctx, blockedUsers, adapterListener);
        ((RecyclerView) findCachedView(ViewIds.recyclerView)).setAdapter(whiteListAdapter);

        ((TextView) findCachedView(ViewIds.textEmpty))
            .setVisibility(blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private MainActivity mainActivity() {
        return (MainActivity) activityHolder.getValue();
    }

    private PowerMenu getPowerMenu() {
        return (PowerMenu) powerMenuHolder.getValue();
    }

    /**
     * These static accessors let the listener and menu classes reach the fragment's members
     * through an explicit instance.
     */
    private static MainActivity activityOf(WhitelistFragment fragment) {
        return fragment.mainActivity();
    }

    private static ArrayList<DialEntry> getBlockedUsers(WhitelistFragment fragment) {
        return fragment.blockedUsers;
    }

    private static WhiteListAdapter getWhiteListAdapter(WhitelistFragment fragment) {
        return fragment.whiteListAdapter;
    }

    /** Lazily resolves the host activity. */
    private class ActivityHolderCallback extends Lambda<MainActivity> implements Function0<MainActivity> {
        ActivityHolderCallback() {
            super(0);
        }

        @Override
        public MainActivity invoke() {
            // requireActivity throws IllegalStateException if the fragment is not attached when
            // the value is first read, and the cast assumes the host is MainActivity.
            return (MainActivity) WhitelistFragment.this.requireActivity();
        }
    }

    /**
     * Wires the search box and the sort control; it runs from onViewCreated, once per view
     * hierarchy.
     */
    private void setupSearch() {
        EditText search = (EditText) findCachedView(ViewIds.search);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* no-op */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* no-op */ }

            @Override
            public void afterTextChanged(Editable s) {

                // A non-empty query reloads the list from the DAO, which drops any sort applied
                // earlier, then keeps entries whose name or number contains the text,
                // case-sensitively. Example: typing 55 keeps an entry numbered 5551234 and one
                // named Bay55, and drops one named Anna with number 1234.
                if (s != null && s.length() != 0) {
                    getBlockedUsers(WhitelistFragment.this).clear();
                    getBlockedUsers(WhitelistFragment.this).addAll(activityOf(WhitelistFragment.this).getDatabase().userWhiteListDao().getAll());
                    WhiteListAdapter adapter = getWhiteListAdapter(WhitelistFragment.this);

                    ArrayList<DialEntry> matches = new ArrayList<>();
                    for (DialEntry user : getBlockedUsers(WhitelistFragment.this)) {
                        if (StringsKt.contains(user.getName(), s.toString(), false) || StringsKt.contains(user.getPhoneNumber(), s.toString(), false)) {
                            matches.add(user);
                        }
                    }
                    // The adapter gets the filtered copy while the shared list stays complete. The
                    // query is stored so that later sorts and removals can re-filter with it.
                    adapter.updateUsers(matches);

                    getWhiteListAdapter(WhitelistFragment.this).setSearchQuery(s.toString());
                } else {
                    // When the box is cleared, contains with an empty string is true for every
                    // entry. The adapter therefore gets the whole list in its current order
                    // without a reload, and the stored query is reset to empty.
                    WhiteListAdapter adapter = getWhiteListAdapter(WhitelistFragment.this);

                    ArrayList<DialEntry> matches = new ArrayList<>();
                    for (DialEntry user : getBlockedUsers(WhitelistFragment.this)) {
                        if (StringsKt.contains(user.getName(), String.valueOf(s), false) || StringsKt.contains(user.getPhoneNumber(), String.valueOf(s), false)) {
                            matches.add(user);
                        }
                    }
                    adapter.updateUsers(matches);

                    getWhiteListAdapter(WhitelistFragment.this).setSearchQuery("");
                }
            }
        });

        ((LinearLayout) findCachedView(ViewIds.layoutSort)).setOnClickListener((view) -> {
            // The menu opens anchored below the tapped sort row.
            getPowerMenu().showAsDropDown(view);
        });
    }

    /** Creates the menu from which the user picks the sort order of the list. */
    private class PowerMenuCallback extends Lambda<PowerMenu> implements Function0<PowerMenu> {
        PowerMenuCallback() {
            super(0);
        }

        @Override
        public PowerMenu invoke() {
            return CallLogMenus.createSortMenu(requireContext(), WhitelistFragment.this, (position, item) -> {
                // Position 0 sorts the shared list by phone number, position 1 by name, and any
                // other position reloads the list in database order. compareValues orders null
                // before any value, and a list of one entry is left as it is. After sorting,
                // showSortedMatches re-applies the current search so a filtered view stays
                // filtered.
                switch (position) {
                    case 0:
                        // An empty list with an adapter already in place has nothing to sort, so
                        // the tap is ignored.
                        if (getBlockedUsers(WhitelistFragment.this).isEmpty() && getWhiteListAdapter(WhitelistFragment.this) != null) return;
                        List<DialEntry> entries = getBlockedUsers(WhitelistFragment.this);

                        if (entries.size() > 1) {
                            CollectionsKt.sortWith(entries, new Comparator<DialEntry>() {
                                @Override
                                public final int compare(DialEntry first, DialEntry second) {
                                    return ComparisonsKt.compareValues(first.getPhoneNumber(), second.getPhoneNumber());
                                }
                            });
                        }

                        showSortedMatches(entries, getWhiteListAdapter(WhitelistFragment.this));
                    break;
                    case 1:
                        if (getBlockedUsers(WhitelistFragment.this).isEmpty() && getWhiteListAdapter(WhitelistFragment.this) != null) return;
                        entries = getBlockedUsers(WhitelistFragment.this);

                        if (entries.size() > 1) {
                            CollectionsKt.sortWith(entries, new Comparator<DialEntry>() {
                                @Override
                                public final int compare(DialEntry first, DialEntry second) {
                                    return ComparisonsKt.compareValues(first.getName(), second.getName());
                                }
                            });
                        }

                        showSortedMatches(entries, getWhiteListAdapter(WhitelistFragment.this));
                    break;
                    default:
                        refreshBlockedList(WhitelistFragment.this);
                }
            });
        }
    }

    /**
     * The search shows a filtered copy, so after a sort or a removal the adapter gets the entries
     * that match its query.
     */
    private static void showSortedMatches(List<DialEntry> sorted, WhiteListAdapter adapter) {
        // Filtering runs over the sorted list, so matches keep the new order, and an empty query
        // keeps every entry. Example: with query Jo and names sorted as Amy, Jo, Joe, the adapter
        // gets Jo, Joe.
        String query = adapter.getSearchQuery();
        adapter.updateUsers(CollectionsKt.filter(sorted, user -> StringsKt.contains(user.getName(), query, false) || StringsKt.contains(user.getPhoneNumber(), query, false)));
    }

    private static void refreshBlockedList(WhitelistFragment fragment) {
        fragment.loadBlockedUsers();
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made to the whitelist elsewhere appear when the user
        // returns.
        loadBlockedUsers();
    }

    /**
     * Returns the cached view for the id, or looks it up under the fragment's root and caches a
     * hit. It returns null when there is no root view yet or no view has that id. Misses are not
     * cached, so a later call made after the view exists still finds it.
     */
    public View findCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View cached = viewCache.get(id);
        if (cached == null) {
            View root = this.getView();
            if (root != null) {
                cached = root.findViewById(id);
                if (cached != null) {
                    viewCache.put(id, cached);
                }
            } else {
                cached = null;
            }
        }
        return cached;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners are attached here, after inflation, because findCachedView needs getView to
        // return the root.
        setupSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_whitelist, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so they are dropped before a new view is
        // created.
        clearViewCache();
    }

    /**
     * Does the same steps as loadBlockedUsers but is public so other code can force a refresh. It
     * needs an attached context, since requireContext throws otherwise.
     */
    public final void reloadBlockedUsers() {
        blockedUsers.clear();
        blockedUsers.addAll(mainActivity().getDatabase().userWhiteListDao().getAll());

        // Rebuild adapter with fresh data
        Context ctx = requireContext();
        whiteListAdapter = new WhiteListAdapter(ctx, blockedUsers, adapterListener);
        ((RecyclerView) findCachedView(ViewIds.recyclerView)).setAdapter(whiteListAdapter);

        ((TextView) findCachedView(ViewIds.textEmpty))
            .setVisibility(blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

}
