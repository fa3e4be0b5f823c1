/*
 * Hosts the blocked and allowed lists as two pages of a ViewPager and holds the on/off switch for
 * call blocking. The switch state is read from the activity's preferences when the view is built.
 * Changing it needs the default dialer role, and after a change every stored number is pushed to
 * or removed from the system blocked numbers before the new state is saved. Two card buttons and
 * swipes move between page 0, the BlacklistFragment, and page 1, the WhitelistFragment, and each
 * page change restyles the cards and reloads the selected child's list. Page scrolling is also
 * reported to the TabScrollListener passed in at construction.
 */
package app.whitelist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.calllog3.DialTarget;
import app.dialer.DialerRoleHelper;
import adapter.TabsPagerAdapter;
import app.support.BlockedNumberUtils;
import exitdialog.ViewIds;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.main.MainActivity;

public final class BlockTabsFragment extends Fragment {
   /**
    * Page index last reported by onPageSelected, starting at 0; updateTabStyles reads it to
    * restyle the card being left, so it must change only after that call.
    */
   private int selectedTab;
   /**
    * In-memory copy of the call-blocking preference, loaded in updateBlockingStatus, flipped by
    * the toggle and then written back.
    */
   private boolean isCallBlocking;
   /**
    * Told whenever the leftmost visible page changes during paging.
    */
   private final TabScrollListener onScrollTab;
   /**
    * Last page index forwarded to onScrollTab, starting at 0, used to suppress repeats during
    * continuous onPageScrolled calls.
    */
   private int scrollTabPosition;
   private final Lazy mainActivity;
   /**
    * Created in initFragments, which onViewCreated runs before setupViewPager and before any click
    * can reach these fields.
    */
   private BlacklistFragment blacklistFragment;
   private WhitelistFragment whitelistFragment;
   /**
    * Memo of views found by id under this fragment's root view; only non-null finds are stored,
    * and onDestroyView empties it.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * onScrollTab must not be null and is kept for the whole life of this instance.
    */
   public BlockTabsFragment(TabScrollListener onScrollTab) {
      super();
      Intrinsics.checkNotNullParameter(onScrollTab, "onScrollTab");
      this.onScrollTab = onScrollTab;
      this.mainActivity = LazyKt.lazy(new MainActivityProvider());
   }

   private final MainActivity getMainActivity() {
      return (MainActivity)this.mainActivity.getValue();
   }

   /**
    * Mirrors the stored preference in the label, the pager background and the toggle icon; the
    * label is set to null when the fragment has no context.
    */
   private final void updateBlockingStatus() {
      Object callBlocking = this.getMainActivity().getPrefs().isCallBlocking().get();
      Intrinsics.checkNotNullExpressionValue(callBlocking, "activity.myPref.isCallBlocking.get()");
      this.isCallBlocking = (Boolean)callBlocking;
      if (this.isCallBlocking) {
         TextView status = (TextView)this.getCachedView(ViewIds.textBlockState);
         Context context = getContext();
         status.setText(context != null ? context.getString(R.string.enable) : null);
         ((ViewPager)this.getCachedView(ViewIds.viewPager)).setBackgroundColor(this.getResources().getColor(R.color.colorTransparent));
         ((AppCompatImageView)this.getCachedView(ViewIds.imageBlockToggle)).setImageResource(R.drawable.ic_checked_block);
      } else {
         TextView status = (TextView)this.getCachedView(ViewIds.textBlockState);
         Context context = getContext();
         status.setText(context != null ? context.getString(R.string.disable) : null);
         ((ViewPager)this.getCachedView(ViewIds.viewPager)).setBackgroundColor(this.getResources().getColor(R.color.colorBlackGrayTrans));
         ((AppCompatImageView)this.getCachedView(ViewIds.imageBlockToggle)).setImageResource(R.drawable.ic_uncheck_block);
      }

   }

   /**
    * New children are made on every onViewCreated, and the pager adapter built right after gets
    * exactly this pair.
    */
   private final void initFragments() {
      this.blacklistFragment = new BlacklistFragment();
      this.whitelistFragment = new WhitelistFragment();
   }

   /**
    * Pages are added in order, which gives the blacklist index 0 and the whitelist index 1, the
    * indexes that the card clicks, updateTabStyles and handleBackPressed rely on. The child
    * fragment manager ties the pages to this fragment, and an offscreen limit of 2 keeps both
    * pages alive while paging.
    */
   private final void setupViewPager() {
      FragmentManager fragmentManager = this.getChildFragmentManager();
      Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
      TabsPagerAdapter adapter = new TabsPagerAdapter(fragmentManager);
      BlacklistFragment currentBlacklist = this.blacklistFragment;
      BlacklistFragment blacklist;
      if (currentBlacklist == null) {
         Intrinsics.throwUninitializedPropertyAccessException("blacklistFragment");
         blacklist = null;
      } else {
         blacklist = currentBlacklist;
      }

      adapter.addFragment(blacklist);
      WhitelistFragment currentWhitelist = this.whitelistFragment;
      WhitelistFragment whitelist;
      if (currentWhitelist == null) {
         Intrinsics.throwUninitializedPropertyAccessException("whitelistFragment");
         whitelist = null;
      } else {
         whitelist = currentWhitelist;
      }

      adapter.addFragment(whitelist);
      ((ViewPager)this.getCachedView(ViewIds.viewPager)).setAdapter(adapter);
      ((ViewPager)this.getCachedView(ViewIds.viewPager)).setOffscreenPageLimit(2);
      ((ViewPager)this.getCachedView(ViewIds.viewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int position) {
         }

         @Override
         public void onPageScrolled(int position, float offset, int offsetPixels) {
            // onPageScrolled fires on every frame of a drag with position as the leftmost shown
            // page; comparing it with scrollTabPosition reports only changes, so moving to the
            // whitelist reports false once and returning reports true once.
            if (BlockTabsFragment.this.scrollTabPosition != position) {
               BlockTabsFragment.this.onScrollTab.onTabChanged(position == 0);
               BlockTabsFragment.this.scrollTabPosition = position;
            }

         }

         @Override
         public void onPageSelected(int position) {
            // The restyle runs before selectedTab changes, because updateTabStyles uses the old
            // value to undo the previous highlight; selecting the page that is already selected
            // skips it.
            if (BlockTabsFragment.this.selectedTab != position) {
               BlockTabsFragment.this.updateTabStyles(position);
            }

            BlockTabsFragment.this.selectedTab = position;
         }
      });
   }

   /**
    * Card clicks only change the pager page; the onPageSelected that follows does the restyling
    * and the reload.
    */
   private final void setupClickListeners() {
      ((AppCompatImageView)this.getCachedView(ViewIds.imageBlockToggle)).setOnClickListener(view -> onToggleClick(this, view));
      ((CardView)this.getCachedView(ViewIds.cardWhitelist)).setOnClickListener(view -> onWhitelistTabClick(this, view));
      ((CardView)this.getCachedView(ViewIds.cardBlacklist)).setOnClickListener(view -> onBlacklistTabClick(this, view));
   }

   /**
    * Changing the blocking state needs the default dialer role. When the role is held, the flag
    * flips, the UI follows, every stored number is added to or removed from the system blocked numbers,
    * and the new flag is saved. When it is not held, the role is requested and nothing changes
    * yet.
    */
   private static final void onToggleClick(final BlockTabsFragment this$0, View view) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      DialerRoleHelper.Companion roleHelper = DialerRoleHelper.Companion;
      if (roleHelper.isDefaultDialer(this$0.getMainActivity())) {
         // The flag is flipped first, so the label, icon, system list and saved preference all
         // follow the new value.
         boolean enabled = !this$0.isCallBlocking;
         this$0.isCallBlocking = enabled;
         String label;
         if (enabled) {
            TextView status = (TextView)this$0.getCachedView(ViewIds.textBlockState);
            Context context = this$0.getContext();
            label = context != null ? context.getString(R.string.enable) : null;
            status.setText(label);
            ((ViewPager)this$0.getCachedView(ViewIds.viewPager)).setBackgroundColor(this$0.getResources().getColor(R.color.colorTransparent));
            ((AppCompatImageView)this$0.getCachedView(ViewIds.imageBlockToggle)).setImageResource(R.drawable.ic_checked_block);
            // Each stored entry's number is passed to blockNumber, read fresh from the database at
            // the moment of the toggle.
            Iterator users = ((Iterable)this$0.getMainActivity().getDatabase().userBlockDao().getAll()).iterator();

            while(users.hasNext()) {
               DialTarget user = (DialTarget)users.next();
               BlockedNumberUtils.Companion actions = BlockedNumberUtils.Companion;
               Context activity = this$0.getMainActivity();
               actions.blockNumber(activity, user.getPhoneNumber());
            }
         } else {
            TextView status = (TextView)this$0.getCachedView(ViewIds.textBlockState);
            Context context = this$0.getContext();
            label = context != null ? context.getString(R.string.disable) : null;
            status.setText(label);
            ((ViewPager)this$0.getCachedView(ViewIds.viewPager)).setBackgroundColor(this$0.getResources().getColor(R.color.colorBlackGrayTrans));
            ((AppCompatImageView)this$0.getCachedView(ViewIds.imageBlockToggle)).setImageResource(R.drawable.ic_uncheck_block);
            // Each stored entry's number is passed to unblockNumber, so turning blocking off
            // clears these numbers from the system list.
            Iterator users = ((Iterable)this$0.getMainActivity().getDatabase().userBlockDao().getAll()).iterator();

            while(users.hasNext()) {
               DialTarget user = (DialTarget)users.next();
               BlockedNumberUtils.Companion actions = BlockedNumberUtils.Companion;
               Context activity = this$0.getMainActivity();
               actions.unblockNumber(activity, user.getPhoneNumber());
            }
         }

         // Written only after the loop over stored numbers has finished.
         this$0.getMainActivity().getPrefs().isCallBlocking().set(this$0.isCallBlocking);
      } else {
         // Request code 1 is handled in onActivityResult once the dialer role was granted
         roleHelper.requestDefaultDialerFromFragment(this$0, 1);
      }
   }

   /**
    * Animates to page 1; onPageSelected then restyles the cards and reloads the whitelist.
    */
   private static final void onWhitelistTabClick(final BlockTabsFragment this$0, View view) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      ((ViewPager)this$0.getCachedView(ViewIds.viewPager)).setCurrentItem(1, true);
   }

   /**
    * Animates to page 0; onPageSelected then restyles the cards and reloads the blacklist.
    */
   private static final void onBlacklistTabClick(final BlockTabsFragment this$0, View view) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      ((ViewPager)this$0.getCachedView(ViewIds.viewPager)).setCurrentItem(0, true);
   }

   /**
    * First undoes the highlight of the page in selectedTab with elevation 3 and muted colors, then
    * highlights position with elevation 1 and full colors and reloads that page's list. With
    * selectedTab 0 and position 1, the blacklist card is dimmed, the whitelist card is lit, and
    * reloadBlockedUsers runs.
    */
   private final void updateTabStyles(int position) {
      if (this.selectedTab == 0) {
         ((CardView)this.getCachedView(ViewIds.cardBlacklist)).setCardElevation(3.0F);
         ((CardView)this.getCachedView(ViewIds.cardBlacklist)).setCardBackgroundColor(this.getResources().getColor(R.color.colorBlackGray2));
         ((AppCompatImageView)this.getCachedView(ViewIds.imageBlacklist)).setColorFilter(this.getResources().getColor(R.color.colorRedGray));
         ((TextView)this.getCachedView(ViewIds.textBlacklist)).setTextColor(this.getResources().getColor(R.color.colorWhiteGray));
      } else {
         ((CardView)this.getCachedView(ViewIds.cardWhitelist)).setCardElevation(3.0F);
         ((CardView)this.getCachedView(ViewIds.cardWhitelist)).setCardBackgroundColor(this.getResources().getColor(R.color.colorWhiteGray2));
         ((AppCompatImageView)this.getCachedView(ViewIds.imageWhitelist)).setColorFilter(this.getResources().getColor(R.color.colorRedGray));
         ((TextView)this.getCachedView(ViewIds.textWhitelist)).setTextColor(this.getResources().getColor(R.color.colorBlackGray));
      }

      if (position == 0) {
         ((CardView)this.getCachedView(ViewIds.cardBlacklist)).setCardElevation(1.0F);
         ((CardView)this.getCachedView(ViewIds.cardBlacklist)).setCardBackgroundColor(this.getResources().getColor(R.color.colorBlack));
         ((AppCompatImageView)this.getCachedView(ViewIds.imageBlacklist)).setColorFilter(this.getResources().getColor(R.color.colorRed));
         ((TextView)this.getCachedView(ViewIds.textBlacklist)).setTextColor(this.getResources().getColor(R.color.colorWhite));
         BlacklistFragment currentBlacklist = this.blacklistFragment;
         BlacklistFragment blacklist;
         if (currentBlacklist == null) {
            Intrinsics.throwUninitializedPropertyAccessException("blacklistFragment");
            blacklist = null;
         } else {
            blacklist = currentBlacklist;
         }

         // Rereads the blacklist from the database so the page shows the current entries whenever
         // it becomes selected.
         blacklist.reloadBlocks();
      } else {
         ((CardView)this.getCachedView(ViewIds.cardWhitelist)).setCardElevation(1.0F);
         ((CardView)this.getCachedView(ViewIds.cardWhitelist)).setCardBackgroundColor(this.getResources().getColor(R.color.colorWhite));
         ((AppCompatImageView)this.getCachedView(ViewIds.imageWhitelist)).setColorFilter(this.getResources().getColor(R.color.colorRed));
         ((TextView)this.getCachedView(ViewIds.textWhitelist)).setTextColor(this.getResources().getColor(R.color.colorBlack));
         WhitelistFragment currentWhitelist = this.whitelistFragment;
         WhitelistFragment whitelist;
         if (currentWhitelist == null) {
            Intrinsics.throwUninitializedPropertyAccessException("whitelistFragment");
            whitelist = null;
         } else {
            whitelist = currentWhitelist;
         }

         // Calls the whitelist's own reload when its page becomes selected.
         whitelist.reloadBlockedUsers();
      }

   }

   public void clearViewCache() {
      this.viewCache.clear();
   }

   /**
    * Checks the cache first and falls back to findViewById on the root view; when there is no view
    * or no match it returns null and stores nothing, so a later call searches again.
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
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      // updateBlockingStatus works on views of the new hierarchy; initFragments must come before
      // setupViewPager, which throws if the children do not exist yet.
      this.updateBlockingStatus();
      this.initFragments();
      this.setupViewPager();
      this.setupClickListeners();
   }

   /**
    * When visible, reloads the list on the page being shown. Returns true on page 0 and when the
    * fragment is not visible, and false on page 1 after the whitelist reloads.
    */
   public final boolean handleBackPressed() {
      boolean handled = false;
      if (this.isVisible()) {
         int currentItem = ((ViewPager)this.getCachedView(ViewIds.viewPager)).getCurrentItem();
         if (currentItem == 0) {
            handled = true;
            BlacklistFragment blacklist = this.blacklistFragment;
            if (blacklist == null) {
               Intrinsics.throwUninitializedPropertyAccessException("blacklistFragment");
               blacklist = null;
            }

            blacklist.reloadBlocks();
         } else {
            WhitelistFragment whitelist = null;
            WhitelistFragment currentWhitelist = this.whitelistFragment;
            if (currentWhitelist == null) {
               Intrinsics.throwUninitializedPropertyAccessException("whitelistFragment");
            } else {
               whitelist = currentWhitelist;
            }

            whitelist.reloadBlockedUsers();
         }
      } else {
         handled = true;
      }

      return handled;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only request code 1, sent by onToggleClick, is handled; resultCode is not read, and the
      // dialer role is checked again instead.
      if (requestCode == 1) {
         // If the role is now held, this repeats the held-role branch of onToggleClick: on a first
         // grant with blocking off, it turns blocking on and passes every stored number to
         // blockNumber.
         if (DialerRoleHelper.Companion.isDefaultDialer(this.getMainActivity())) {
            boolean enabled = !this.isCallBlocking;
            this.isCallBlocking = enabled;
            String label;
            if (enabled) {
               TextView status = (TextView)this.getCachedView(ViewIds.textBlockState);
               Context context = this.getContext();
               label = context != null ? context.getString(R.string.enable) : null;
               status.setText(label);
               ((ViewPager)this.getCachedView(ViewIds.viewPager)).setBackgroundColor(this.getResources().getColor(R.color.colorTransparent));
               ((AppCompatImageView)this.getCachedView(ViewIds.imageBlockToggle)).setImageResource(R.drawable.ic_checked_block);
               Iterator users = ((Iterable)this.getMainActivity().getDatabase().userBlockDao().getAll()).iterator();

               while(users.hasNext()) {
                  DialTarget user = (DialTarget)users.next();
                  BlockedNumberUtils.Companion actions = BlockedNumberUtils.Companion;
                  Context activity = this.getMainActivity();
                  actions.blockNumber(activity, user.getPhoneNumber());
               }
            } else {
               TextView status = (TextView)this.getCachedView(ViewIds.textBlockState);
               Context context = this.getContext();
               label = context != null ? context.getString(R.string.disable) : null;
               status.setText(label);
               ((ViewPager)this.getCachedView(ViewIds.viewPager)).setBackgroundColor(this.getResources().getColor(R.color.colorBlackGrayTrans));
               ((AppCompatImageView)this.getCachedView(ViewIds.imageBlockToggle)).setImageResource(R.drawable.ic_uncheck_block);
               Iterator users = ((Iterable)this.getMainActivity().getDatabase().userBlockDao().getAll()).iterator();

               while(users.hasNext()) {
                  DialTarget user = (DialTarget)users.next();
                  BlockedNumberUtils.Companion actions = BlockedNumberUtils.Companion;
                  Context activity = this.getMainActivity();
                  actions.unblockNumber(activity, user.getPhoneNumber());
               }
            }

            // As with a click, the new flag is saved after the system list has been updated.
            this.getMainActivity().getPrefs().isCallBlocking().set(this.isCallBlocking);
         }
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.fragment_block, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   /**
    * Supplies the lazy mainActivity; requireActivity throws if it is first read while detached,
    * and a host other than MainActivity fails the cast.
    */
   final class MainActivityProvider extends Lambda<MainActivity> implements Function0<MainActivity> {
      MainActivityProvider() {
         super(0);
      }

      @Override
      public final MainActivity invoke() {
         return (MainActivity)BlockTabsFragment.this.requireActivity();
      }
   }

   /**
    * Receives page changes from onPageScrolled; firstTab is true when the blacklist page becomes
    * the leftmost shown page.
    */
   public interface TabScrollListener {
      void onTabChanged(boolean firstTab);
   }
}
