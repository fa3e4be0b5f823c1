/*
 * Shows the stored blocked-number entries in a searchable, sortable list and lets each entry be
 * removed. The entries live in the activity's database, and userBlocks holds the last copy read
 * from it. The adapter shows a filtered view of that list and also keeps the current search text.
 * loadBlocks runs on every resume, and reloadBlocks runs when the tab host asks; both build a
 * fresh adapter over userBlocks and set the empty text. After that, the search watcher, the sort
 * menu and the unblock callback update that adapter in place through updateUsers or
 * showSortedMatches. Views are looked up once through getCachedView, and that cache is dropped
 * together with the view hierarchy.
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

import com.skydoves.powermenu.PowerMenu;

import app.blocklist.ui.BlockedUserAdapter;
import app.calllog2.CallLogMenus;
import app.calllog3.DialTarget;
import app.support.BlockedNumberUtils;
import exitdialog.ViewIds;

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
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.main.MainActivity;

public final class BlacklistFragment extends Fragment {
   /**
    * Resolved on first read by casting the host activity, so reading it before the fragment is
    * attached throws, and a host other than MainActivity fails the cast.
    */
   private final Lazy mainActivity;
   /**
    * Last list read from the database; the sort menu reorders it in place, and the search and
    * removal paths clear and refill this same object instead of replacing it.
    */
   private final ArrayList<DialTarget> userBlocks;
   /**
    * Built on the first tap of the sort button rather than at construction, because building it
    * calls requireContext.
    */
   private final Lazy powerMenu;
   /**
    * Handed to every adapter this class builds, so the unblock action on any row reaches
    * removeUserBlock for this fragment.
    */
   private final BlockedUserAdapter.OnUserUnblockListener blockItemListener = userBlock -> removeUserBlock(this, userBlock);
   /**
    * Set only by loadBlocks and reloadBlocks; reads guarded through Intrinsics throw
    * UninitializedPropertyAccessException while it is still null.
    */
   private BlockedUserAdapter userBlockAdapter;
   /**
    * Memo of views found by id under the fragment's root view; only non-null finds are stored, and
    * onDestroyView empties it so no view from a destroyed hierarchy is handed out.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   public BlacklistFragment() {
      super();
      this.mainActivity = LazyKt.lazy(new MainActivityProvider());
      this.userBlocks = new ArrayList<>();
      this.powerMenu = LazyKt.lazy(new PowerMenuProvider());
   }

   private final MainActivity getMainActivity() {
      return (MainActivity)this.mainActivity.getValue();
   }

   /**
    * Removes one entry from the app database and from the system blocked numbers, then rereads the
    * database so the list and the empty text match what remains.
    */
   private static final void removeUserBlock(final BlacklistFragment this$0, DialTarget userBlock) {
      Intrinsics.checkNotNullParameter(userBlock, "userBlock");
      this$0.getMainActivity().getDatabase().userBlockDao().deleteBlock(userBlock);
      BlockedNumberUtils.Companion companion = BlockedNumberUtils.Companion;
      Context context = this$0.requireContext();
      Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
      // Both stores are keyed by the entry's phone number, so the same number leaves the database
      // row and the system's blocked-number entry.
      companion.unblockNumber(context, userBlock.getPhoneNumber());
      // The list is rebuilt from a fresh query instead of dropping the one entry, which also
      // replaces any order set through the sort menu with the order getAll returns.
      this$0.userBlocks.clear();
      this$0.userBlocks.addAll(this$0.getMainActivity().getDatabase().userBlockDao().getAll());
      // Throws UninitializedPropertyAccessException when no adapter was built yet; the null
      // assignment after the throw is never reached.
      BlockedUserAdapter adapter = this$0.userBlockAdapter;
      if (adapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("userBlockAdapter");
         adapter = null;
      }

      // Reapplies the adapter's stored search text, so with a query of 55 only entries whose name
      // or phone number contains 55 stay shown after the removal.
      showSortedMatches(this$0.userBlocks, adapter);
      TextView textEmpty = (TextView)this$0.getCachedView(ViewIds.textEmpty);
      Intrinsics.checkNotNullExpressionValue(textEmpty, "textEmpty");
      // The empty text shows only when no entries remain.
      textEmpty.setVisibility(this$0.userBlocks.isEmpty() ? View.VISIBLE : View.GONE);
   }

   /**
    * Rereads every entry, wraps userBlocks in a new adapter with the shared unblock listener and
    * sets it on the list; later sorts and removals read their search query from this new adapter.
    */
   private final void loadBlocks() {
      this.userBlocks.clear();
      this.userBlocks.addAll(this.getMainActivity().getDatabase().userBlockDao().getAll());
      Context context = this.requireContext();
      Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
      ArrayList<DialTarget> blocks = this.userBlocks;
      BlockedUserAdapter.OnUserUnblockListener listener = this.blockItemListener;
      this.userBlockAdapter = new BlockedUserAdapter(context, blocks, listener);
      BlockedUserAdapter current = this.userBlockAdapter;
      BlockedUserAdapter adapter;
      boolean isEmpty;
      TextView textEmpty;
      // current was assigned just above, so this throwing branch is not taken here.
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("userBlockAdapter");
         adapter = null;
      } else {
         adapter = current;
      }

      ((RecyclerView)this.getCachedView(ViewIds.recyclerView)).setAdapter(adapter);
      // The empty text follows the full list just read, not any filtered view.
      if (this.userBlocks.isEmpty()) {
         textEmpty = (TextView)this.getCachedView(ViewIds.textEmpty);
         isEmpty = true;
      } else {
         textEmpty = (TextView)this.getCachedView(ViewIds.textEmpty);
         isEmpty = false;
      }

      int visibility;
      if (isEmpty) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      textEmpty.setVisibility(visibility);
   }

   /**
    * The first call builds the menu through PowerMenuProvider; later calls return the same menu.
    */
   private final PowerMenu getPowerMenu() {
      return (PowerMenu)this.powerMenu.getValue();
   }

   /**
    * Attaches the over-scroll bounce effect from the overscroll library to the list; it does not
    * change the scroll position.
    */
   private final void scrollToTop() {
      OverScrollDecoratorHelper.setUpOverScroll((RecyclerView)this.getCachedView(ViewIds.recyclerView), 0);
   }

   /**
    * The search box and sort button are wired once per view, and both act on the adapter that
    * loadBlocks installs in onResume, which runs after onViewCreated.
    */
   private final void setupSearch() {
      EditText search = (EditText)this.getCachedView(ViewIds.search);
      Intrinsics.checkNotNullExpressionValue(search, "search");
      search.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            // A null or zero-length text counts as a cleared search.
            boolean isEmpty = s == null || s.length() == 0;
            BlockedUserAdapter searchAdapter = null;
            String query;
            if (isEmpty) {
               BlockedUserAdapter adapter = BlacklistFragment.this.userBlockAdapter;
               if (adapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("userBlockAdapter");
                  adapter = null;
               }

               // Every string contains the empty string, so this keeps every entry of userBlocks
               // in its current order, including any sort already applied.
               ArrayList<DialTarget> matches = new ArrayList<>();
               for (DialTarget user : BlacklistFragment.this.userBlocks) {
                  if (StringsKt.contains(user.getName(), String.valueOf(s), false)
                        || StringsKt.contains(user.getPhoneNumber(), String.valueOf(s), false)) {
                     matches.add(user);
                  }
               }

               adapter.updateUsers(matches);
               BlockedUserAdapter current = BlacklistFragment.this.userBlockAdapter;
               if (current == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("userBlockAdapter");
               } else {
                  searchAdapter = current;
               }

               // An empty stored query makes later showSortedMatches calls keep every entry.
               query = "";
            } else {
               // Non-empty text rereads the database first, so the matches come in the order
               // getAll returns and any earlier sort is replaced in userBlocks.
               BlacklistFragment.this.userBlocks.clear();
               BlacklistFragment.this.userBlocks.addAll(BlacklistFragment.this.getMainActivity().getDatabase().userBlockDao().getAll());
               BlockedUserAdapter adapter = BlacklistFragment.this.userBlockAdapter;
               if (adapter == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("userBlockAdapter");
                  adapter = null;
               }

               // Case-sensitive substring match on name or number: with the text Jo, an entry
               // named John matches and one named john does not.
               ArrayList<DialTarget> matches = new ArrayList<>();
               for (DialTarget user : BlacklistFragment.this.userBlocks) {
                  if (StringsKt.contains(user.getName(), s.toString(), false)
                        || StringsKt.contains(user.getPhoneNumber(), s.toString(), false)) {
                     matches.add(user);
                  }
               }

               adapter.updateUsers(matches);
               BlockedUserAdapter current = BlacklistFragment.this.userBlockAdapter;
               if (current == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("userBlockAdapter");
               } else {
                  searchAdapter = current;
               }

               // Stored on the adapter so that sorting and removal filter by the same text.
               query = s.toString();
            }

            // searchAdapter stays null only on the throwing path, which has already left the
            // method, so this call always has an adapter.
            searchAdapter.setSearchQuery(query);
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });
      ((LinearLayout)this.getCachedView(ViewIds.sortButton)).setOnClickListener(view -> showSortMenu(this, view));
   }

   /**
    * Anchors the drop-down under the tapped sort button; the first call builds the menu.
    */
   private static final void showSortMenu(final BlacklistFragment this$0, View view) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      this$0.getPowerMenu().showAsDropDown(view);
   }

   public void clearViewCache() {
      this.viewCache.clear();
   }

   /**
    * Checks the cache first and falls back to findViewById on the root view; when there is no view
    * yet or the id is absent it returns null without caching, so a later call searches again.
    */
   public View getCachedView(int viewId) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(viewId);
      if (view == null) {
         View root = this.getView();
         if (root == null || (view = root.findViewById(viewId)) == null) {
            view = null;
         } else {
            cache.put(viewId, view);
         }
      }

      return view;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Rereading on every resume shows database changes made while the fragment was paused.
      this.loadBlocks();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_blacklist, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      // Only the list decoration and the listeners are set up here; the data and adapter come in
      // onResume.
      this.scrollToTop();
      this.setupSearch();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Drops views of the hierarchy being destroyed, so the cache refills from the next view
      // created.
      this.clearViewCache();
   }

   /**
    * Same steps as loadBlocks, public so the tab host can refresh this list when its page is
    * selected or on a back press.
    */
   public final void reloadBlocks() {
      this.userBlocks.clear();
      this.userBlocks.addAll(this.getMainActivity().getDatabase().userBlockDao().getAll());
      Context context = this.requireContext();
      Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
      ArrayList<DialTarget> blocks = this.userBlocks;
      BlockedUserAdapter.OnUserUnblockListener listener = this.blockItemListener;
      this.userBlockAdapter = new BlockedUserAdapter(context, blocks, listener);
      BlockedUserAdapter current = this.userBlockAdapter;
      BlockedUserAdapter adapter;
      boolean isEmpty;
      TextView textEmpty;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("userBlockAdapter");
         adapter = null;
      } else {
         adapter = current;
      }

      ((RecyclerView)this.getCachedView(ViewIds.recyclerView)).setAdapter(adapter);
      if (this.userBlocks.isEmpty()) {
         textEmpty = (TextView)this.getCachedView(ViewIds.textEmpty);
         isEmpty = true;
      } else {
         textEmpty = (TextView)this.getCachedView(ViewIds.textEmpty);
         isEmpty = false;
      }

      int visibility;
      if (isEmpty) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      textEmpty.setVisibility(visibility);
   }

   /**
    * Accessors used by the nested menu provider; getUserBlockAdapter returns the field as it is,
    * possibly null, without the throw that the other reads use.
    */
   public static final MainActivity getActivityOf(final BlacklistFragment fragment) {
      return fragment.getMainActivity();
   }

   public static final ArrayList getUserBlocks(final BlacklistFragment fragment) {
      return fragment.userBlocks;
   }

   public static final BlockedUserAdapter getUserBlockAdapter(final BlacklistFragment fragment) {
      return fragment.userBlockAdapter;
   }

   /**
    * The search shows a filtered copy, so after a sort or a removal the adapter gets the entries
    * that match its query.
    */
   private static final void showSortedMatches(List<DialTarget> sorted, BlockedUserAdapter adapter) {
      String query = adapter.getSearchQuery();
      // Uses the same case-sensitive test as the search; an empty query keeps every entry of
      // sorted in its order.
      adapter.updateUsers(CollectionsKt.filter(sorted, user -> StringsKt.contains(user.getName(), query, false) || StringsKt.contains(user.getPhoneNumber(), query, false)));
   }

   /**
    * Used by the sort menu's remaining items to put the list back in database order with a fresh
    * adapter.
    */
   public static final void refreshBlocks(final BlacklistFragment fragment) {
      fragment.loadBlocks();
   }

   /**
    * Supplies the lazy mainActivity value when it is first read.
    */
   final class MainActivityProvider extends Lambda<MainActivity> implements Function0<MainActivity> {
      MainActivityProvider() {
         super(0);
      }

      @Override
      public final MainActivity invoke() {
         return (MainActivity)BlacklistFragment.this.requireActivity();
      }
   }

   /**
    * Supplies the lazy sort menu; its item callback maps position 0 to sorting by phone number, 1
    * to sorting by name and any other position to a full reload.
    */
   final class PowerMenuProvider extends Lambda<PowerMenu> implements Function0<PowerMenu> {
      PowerMenuProvider() {
         super(0);
      }

      private void onMenuItemSelected(final BlacklistFragment this$0, final int position, com.skydoves.powermenu.PowerMenuItem item) {
         Intrinsics.checkNotNullParameter(this$0, "this$0");
         RecyclerView.Adapter adapter = null;
         RecyclerView.Adapter current;
         switch(position) {
         case 0:
            // Skips the sort only when there is nothing to sort and an adapter exists; with no
            // adapter yet, the code below throws UninitializedPropertyAccessException.
            if (getUserBlocks(this$0).isEmpty() && getUserBlockAdapter(this$0) != null) {
               break;
            }

            List blocksByNumber = getUserBlocks(this$0);
            // Sorts userBlocks itself in place; compareValues orders the phone numbers as strings,
            // so 10 comes before 9 and a null number sorts first.
            if (blocksByNumber.size() > 1) {
               CollectionsKt.sortWith(blocksByNumber, new Comparator() {
                  @Override
                  public final int compare(Object first, Object second) {
                     return ComparisonsKt.compareValues(((DialTarget)first).getPhoneNumber(), ((DialTarget)second).getPhoneNumber());
                  }
               });
            }

            current = getUserBlockAdapter(this$0);
            if (current != null) {
               adapter = current;
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("userBlockAdapter");
            }

            // Passes the sorted list through the current search filter, so a typed query stays
            // applied.
            showSortedMatches(this$0.userBlocks, (BlockedUserAdapter)adapter);
            break;
         case 1:
            if (getUserBlocks(this$0).isEmpty() && getUserBlockAdapter(this$0) != null) {
               break;
            }

            List blocksByName = getUserBlocks(this$0);
            // Name order uses String comparison, which is case-sensitive: Zoe sorts before adam
            // because uppercase letters come first.
            if (blocksByName.size() > 1) {
               CollectionsKt.sortWith(blocksByName, new Comparator() {
                  @Override
                  public final int compare(Object first, Object second) {
                     return ComparisonsKt.compareValues(((DialTarget)first).getName(), ((DialTarget)second).getName());
                  }
               });
            }

            current = getUserBlockAdapter(this$0);
            if (current != null) {
               adapter = current;
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("userBlockAdapter");
            }

            showSortedMatches(this$0.userBlocks, (BlockedUserAdapter)adapter);
            break;
         default:
            // Any other position reloads from the database with a new adapter, which drops the
            // sort.
            refreshBlocks(this$0);
         }
      }

      @Override
      public final PowerMenu invoke() {
         // requireContext throws if the menu is first built while the fragment is detached.
         Context context = BlacklistFragment.this.requireContext();
         final BlacklistFragment fragment = BlacklistFragment.this;
         return CallLogMenus.createSortMenu(context, fragment, (position, item) -> onMenuItemSelected(fragment, position, item));
      }
   }
}
