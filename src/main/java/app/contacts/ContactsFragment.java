/*
 * Shows the device contacts in a fast-scroll list and routes row actions to calls, SMS, the
 * contact viewer and the app's block and whitelist tables. onViewCreated styles the index bar and
 * wires the search, grant-permission and add-contact controls. Each onResume checks READ_CONTACTS
 * and either shows the permission prompt or loads contacts through ContactQuery on an io thread,
 * then builds a new ContactAdapter on the main thread. Three request codes tie requests to their
 * results: 4040 for the contacts permission, 7005 for the call permissions and 7007 for adding a
 * contact. Views are looked up through a cache that onDestroyView empties.
 */
package app.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.support.BlockedNumberUtils;
import app.support.ContactIntents;
import app.support.PermissionChecks;
import app.dialer.DialerRoleHelper;
import app.contacts.list.ContactAdapter;
import app.calllog3.Contact;
import app.calllog3.DialEntry;
import app.calllog3.DialTarget;
import exitdialog.PermissionChecker;
import exitdialog.ViewIds;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import phone.automatic.call.recorder.arc.features.main.MainActivity;

/**
 * Lists device contacts with search, call/message actions, and block/dial-target toggles.
 *
 * Contact-loading logic lives in [app.contacts.ContactQuery];
 * adapter actions (call, SMS, block, dial target) are handled by
 * the [ContactAdapter.ContactActionListener] below.
 */
public final class ContactsFragment extends Fragment {

    public static final Companion companion = new Companion();

    /**
     * Stays null until the first non-empty load finishes; search, handleBack and scrollToSelected
     * each check for that.
     */
    private ContactAdapter contactAdapter;

    /**
     * Created in the constructor, so every adapter built by onContactsLoaded shares this one
     * listener.
     */
    private final ContactAdapter.ContactActionListener adapterListener;

    /**
     * Holds the number saved while the call permissions are requested. It is read back when the
     * 7005 result arrives and is not cleared afterwards.
     */
    private String pendingPhoneNumber;

    /**
     * Resolved on first use and then kept. requireActivity throws if the fragment is not attached
     * at that moment, and the cast assumes the host is MainActivity.
     */
    private final Lazy<MainActivity> activityLazy =
            LazyKt.lazy(() -> (MainActivity) requireActivity());

    public ContactsFragment() {
        adapterListener = new ContactAdapter.ContactActionListener() {
            @Override
            public void call(String phoneNumber) {
                PermissionChecks.Companion companion =
                        PermissionChecks.Companion;
                MainActivity activity = getMainActivityOf(ContactsFragment.this);

                // The call is placed at once only when both permissions are already granted;
                // otherwise the number waits in pendingPhoneNumber.
                if (companion.hasCallPermission(activity)
                        && companion.hasPhoneStatePermission(activity)) {
                    // All permissions granted – place the call immediately
                    ContactIntents.Companion.callPhone(
                            requireContext(), phoneNumber);
                } else {
                    // Save the number and request runtime permissions
                    pendingPhoneNumber = phoneNumber;
                    // Request code 7005 must match the branch in onRequestPermissionsResult.
                    requestPermissions(new String[]{
                                    "android.permission.CALL_PHONE",
                                    "android.permission.READ_PHONE_STATE"
                            },
                            7005);
                }
            }

            @Override
            public void sendMessage(String phoneNumber) {
                ContactIntents.Companion.sendSms(
                        requireContext(), phoneNumber);
            }

            @Override
            public boolean setWhitelisted(Contact contact, boolean whitelisted) {
                MainActivity activity =
                        ContactsFragment.getMainActivityOf(ContactsFragment.this);

                // An existing whitelist row is reused so that deleteWhitelist and insertWhitelist
                // act on the stored entry. Otherwise a new DialEntry with an empty third field is
                // built.
                DialEntry entry = activity.getDatabase()
                        .userWhiteListDao()
                        .findWhitelist(contact.getPhone());
                if (entry == null) {
                    entry = new DialEntry(
                            contact.getPhone(), contact.getName(), "");
                }
                // The block row is looked up only to learn whether the number is blocked in the
                // app. That decides whether the system block list is touched below.
                DialTarget dialTarget = activity.getDatabase()
                        .userBlockDao()
                        .findBlock(contact.getPhone());

                // whitelisted tells that the number is whitelisted now, so it leaves userWhiteList.
                // BlockedNumberUtils.blockNumber runs only if the number is also blocked in the
                // app and call blocking is on in preferences.
                if (whitelisted) {
                    activity.getDatabase().userWhiteListDao().deleteWhitelist(entry);
                    if (dialTarget != null &&
                            activity.getPrefs()
                                    .isCallBlocking().get()) {
                        BlockedNumberUtils.Companion.blockNumber(
                                activity,
                                contact.getPhone());
                    }
                } else {
                    // Whitelisting stores the entry, and calls unblockNumber only when the number
                    // is blocked in the app.
                    activity.getDatabase().userWhiteListDao().insertWhitelist(entry);
                    if (dialTarget != null) {
                        BlockedNumberUtils.Companion.unblockNumber(
                                activity,
                                contact.getPhone());
                    }
                }
                // Returns true on every path, unlike setBlocked, which can refuse.
                return true;
            }

            @Override
            public boolean setBlocked(Contact contact, boolean blocked) {
                // Changing the block list needs the default dialer role. Without it the role is
                // requested and false is returned, so nothing in the database changes.
                if (!DialerRoleHelper.Companion.isDefaultDialer(
                        ContactsFragment.getMainActivityOf(ContactsFragment.this))) {
                    DialerRoleHelper.Companion.requestDefaultDialer(
                            getMainActivity(), 1);
                    return false;
                }

                MainActivity activity =
                        ContactsFragment.getMainActivityOf(ContactsFragment.this);
                // The stored block row is reused when present, so deleteBlock removes that exact
                // entry.
                DialTarget entry = activity.getDatabase()
                        .userBlockDao()
                        .findBlock(contact.getPhone());
                if (entry == null) {
                    entry = new DialTarget(
                            contact.getPhone(), contact.getName(), "");
                }

                // blocked tells that the number is blocked now: unblocking removes it from
                // userBlock and the system list. Blocking stores it, and adds it to the system
                // list only when call blocking is on in preferences.
                if (blocked) {
                    activity.getDatabase().userBlockDao().deleteBlock(entry);
                    BlockedNumberUtils.Companion.unblockNumber(
                            activity, contact.getPhone());
                } else {
                    activity.getDatabase().userBlockDao().insertBlock(entry);
                    if (activity.getPrefs()
                            .isCallBlocking().get()) {
                        BlockedNumberUtils.Companion.blockNumber(
                                activity, contact.getPhone());
                    }
                }
                return true;
            }

            @Override
            public void showMoreInfo(Contact contact) {
                // Opens the contact by its contacts provider id rather than by number.
                ContactIntents.Companion.viewContact(
                        requireContext(), contact.getId());
            }
        };
    }

    // ------------------------------------------------------------------ //
    //  Public helpers
    // ------------------------------------------------------------------ //

    /** Refreshes the currently selected row, if any. */
    public final void scrollToSelected() {
        try {
            ContactAdapter adapter = contactAdapter;
            if (adapter == null) {
                return;
            }

            // -1 means no row is selected. The method only redraws the selected row and does not
            // scroll the list.
            if (adapter.getSelectedPosition() != -1) {
                ContactAdapter adapterRef = contactAdapter;
                int selectedPosition = adapterRef.getSelectedPosition();

                RecyclerView.Adapter recyclerAdapter =
                        contactAdapter;
                recyclerAdapter.notifyItemChanged(selectedPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Clears the adapter selection, or defers to the activity when nothing is selected. */
    public final void handleBack() {
        ContactAdapter adapter = contactAdapter;
        if (adapter != null) {
            if (!adapter.hasNoSelection()) {
                contactAdapter.clearSelection();
                return;
            }
        }
        // Reached when no adapter exists yet or when nothing is selected.
        getMainActivity().checkAccessAndPrompt();
    }

    // ------------------------------------------------------------------ //
    //  Lifecycle
    // ------------------------------------------------------------------ //

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
                phone.automatic.call.recorder.arc.R.layout.fragment_contacts,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both setup steps go through getView(), which is set only after onCreateView returns, so
        // they cannot run any earlier.
        setupIndexBar();
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission is checked again and contacts are reloaded on every onResume call.
        showContactsOrPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7007 is the add-contact request from openAddContact. Contacts reload only when the
        // result code is RESULT_OK.
        if (requestCode == 7007
                && resultCode == Activity.RESULT_OK) {
            showContactsOrPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                   int[] grantResults) {
        // 4040 comes from requestContactsPermission. Only grantResults[0] is read because a single
        // permission is requested, and a denial leaves the prompt showing.
        if (requestCode == 4040) {
            if (!(grantResults.length == 0)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Granted – load contacts
                ProgressBar loadingView =
                        (ProgressBar) findViewCached(
                                ViewIds.progressLoadingData);
                loadingView.setVisibility(View.VISIBLE);

                LinearLayout permissionView =
                        (LinearLayout) findViewCached(
                                ViewIds.viewPermission);
                permissionView.setVisibility(View.GONE);

                // Mirrors the granted branch of showContactsOrPermission: the spinner is shown,
                // the prompt is hidden and a load starts.
                loadContactsAsync();
            }
        } else if (requestCode == 7005) {
            // Only grantResults[0], the CALL_PHONE result, is checked; the READ_PHONE_STATE result
            // does not affect whether the call is placed.
            if (!(grantResults.length == 0)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && pendingPhoneNumber != null) {
                ContactIntents.Companion.callPhone(
                        requireContext(), pendingPhoneNumber);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy. Clearing them makes findViewCached look
        // up fresh views when the view is recreated.
        clearViewCache();
    }

    // ------------------------------------------------------------------ //
    //  Private helpers
    // ------------------------------------------------------------------ //

    /** Checks the Contacts permission and either loads contacts or shows the deny prompt. */
    private final void showContactsOrPermission() {
        // The permission is checked against the activity. The spinner and the permission layout
        // are always set to opposite visibility.
        if (PermissionChecker.hasPermission(
                getMainActivity(),
                "android.permission.READ_CONTACTS")) {
            // Permission granted – show spinner, hide deny layout
            ProgressBar loadingView =
                    (ProgressBar) findViewCached(
                            ViewIds.progressLoadingData);
            loadingView.setVisibility(View.VISIBLE);

            LinearLayout permissionView =
                    (LinearLayout) findViewCached(
                            ViewIds.viewPermission);
            permissionView.setVisibility(View.GONE);

            loadContactsAsync();
        } else {
            ProgressBar loadingView =
                    (ProgressBar) findViewCached(
                            ViewIds.progressLoadingData);
            loadingView.setVisibility(View.GONE);

            LinearLayout permissionView =
                    (LinearLayout) findViewCached(
                            ViewIds.viewPermission);
            permissionView.setVisibility(View.VISIBLE);
        }
    }

    /** Loads contacts on a background thread, then updates UI on the main thread. */
    @SuppressLint(value = {"CheckResult"})
    private final void loadContactsAsync() {
        ContactsFragment cm = this;
        // fromCallable defers queryContacts until subscription, subscribeOn runs it on an io
        // thread, and observeOn brings the list back to the main thread. The Disposable is not
        // kept, so a running load continues after the fragment leaves; onContactsLoaded checks
        // isAdded for that case. Each onResume starts a new load, and whichever load finishes last
        // sets the adapter.
        Observable.fromCallable(() -> queryContacts(cm))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onContactsLoaded(cm, list));
    }

    /**
     * Calls [ContactQuery.loadContacts] and returns the result.
     */
    private static final List queryContacts(ContactsFragment this$0) {
        // Runs on the io thread; requireContext throws if the fragment has been detached by then.
        Context context = this$0.requireContext();
        return ContactQuery.Companion.loadContacts(context);
    }

    /** Populates the RecyclerView with loaded contacts. */
    private static final void onContactsLoaded(ContactsFragment this$0, List contacts) {
        // Results that arrive while isAdded() is false are dropped, and the spinner is left as it
        // is.
        if (this$0.isAdded()) {
            ProgressBar loadingView =
                    (ProgressBar) this$0.findViewCached(
                            ViewIds.progressLoadingData);
            loadingView.setVisibility(View.GONE);

            // The activity receives the list before the empty check, even when the list is empty.
            this$0.getMainActivity().setContacts(contacts);

            if (!contacts.isEmpty()) {
                TextView emptyView =
                        (TextView) this$0.findViewCached(
                                ViewIds.textEmpty);
                emptyView.setVisibility(View.GONE);

                // A copy is made so the trailing null does not enter the list handed to the
                // activity.
                ArrayList adapterItems = new ArrayList(contacts);
                adapterItems.add(null);  // trailing null item

                Context ctx = this$0.requireContext();

                // The adapter's third argument is the textEmpty view, the same view that was
                // hidden just above.
                TextView searchBarView =
                        (TextView) this$0.findViewCached(
                                ViewIds.textEmpty);

                // Each load replaces any earlier adapter. A previous selection is dropped, and the
                // current search text is not reapplied until it changes again.
                this$0.contactAdapter = new ContactAdapter(
                        ctx,
                        adapterItems,
                        searchBarView,
                        this$0.adapterListener,
                        this$0.getMainActivity().getDatabase());

                IndexFastScrollRecyclerView recyclerView =
                        (IndexFastScrollRecyclerView)
                                this$0.findViewCached(
                                        ViewIds.myRecyclerView);
                recyclerView.setAdapter(this$0.contactAdapter);
            } else {
                TextView emptyView = (TextView) this$0.findViewCached(ViewIds.textEmpty);
                // No adapter is set in this branch, so any adapter from an earlier load stays
                // attached behind the empty message.
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Configures the fast-scroll "A-Z" index bar. */
    private final void setupIndexBar() {
        ((IndexFastScrollRecyclerView) findViewCached(
                ViewIds.myRecyclerView)).setIndexTextSize(13);
        ((IndexFastScrollRecyclerView) findViewCached(
                ViewIds.myRecyclerView)).setIndexBarColor("#00FFFFFF");
        ((IndexFastScrollRecyclerView) findViewCached(
                ViewIds.myRecyclerView)).setIndexBarTextColor("#000000");
        ((IndexFastScrollRecyclerView) findViewCached(
                ViewIds.myRecyclerView)).setPreviewTextSize(50);
        ((IndexFastScrollRecyclerView) findViewCached(
                ViewIds.myRecyclerView)).setPreviewColor("#64ccb3");
        ((IndexFastScrollRecyclerView) findViewCached(
                ViewIds.myRecyclerView)).setPreviewTextColor("#FFFFFF");
        ((IndexFastScrollRecyclerView) findViewCached(
                ViewIds.myRecyclerView)).setIndexBarVisibility(true);
        ((IndexFastScrollRecyclerView) findViewCached(
                ViewIds.myRecyclerView)).setIndexBarStrokeVisibility(false);
        ((IndexFastScrollRecyclerView) findViewCached(
                ViewIds.myRecyclerView)).setPreviewTransparentValue(1.0f);
        // Every lookup above goes through findViewCached, so after the first call the list view
        // comes from the cache.
        OverScrollDecoratorHelper.setUpOverScroll((IndexFastScrollRecyclerView) findViewCached(ViewIds.myRecyclerView),
                0);
    }

    /** Wires up search, grant-permission, and add-contact listeners. */
    private final void setupListeners() {
        // cm is captured by the click lambdas, which call static helpers that take the fragment
        // explicitly.
        ContactsFragment cm = this;

        ((TextView) findViewCached(ViewIds.grantPermission))
                .setOnClickListener(v -> requestContactsPermission(cm, v));

        ((EditText) findViewCached(ViewIds.editSearch))
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) { }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) { }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The index bar is visible only while the search text is null or empty;
                        // any typed text hides it.
                        if (!((s != null)
                                && (s.length() != 0))) {
                            ((IndexFastScrollRecyclerView) findViewCached(
                                    ViewIds.myRecyclerView)).setIndexBarVisibility(true);
                        } else {
                            ((IndexFastScrollRecyclerView) findViewCached(
                                    ViewIds.myRecyclerView)).setIndexBarVisibility(false);
                        }
                        // There is no adapter before the first load finishes, so typing at that
                        // point only toggles the index bar.
                        if (getContactAdapterOf(
                                ContactsFragment.this) != null) {
                            ContactAdapter adapter = getContactAdapterOf(
                                    ContactsFragment.this);
                            // The adapter's Filter runs the filtering on a worker thread and
                            // publishes the result to the list.
                            adapter.getFilter().filter(String.valueOf(s));
                        }
                    }
                });

        ((ConstraintLayout) findViewCached(ViewIds.addContact))
                .setOnClickListener(v -> openAddContact(cm, v));
    }

    private static final void requestContactsPermission(ContactsFragment this$0, View view) {
        // 4040 must match the branch in onRequestPermissionsResult that loads contacts.
        this$0.requestPermissions(new String[]{"android.permission.READ_CONTACTS"},
                4040);
    }

    private static final void openAddContact(ContactsFragment this$0, View view) {
        try {
            // ACTION_INSERT with the contacts directory MIME type asks an installed app to open
            // its new-contact screen.
            Intent intent = new Intent("android.intent.action.INSERT");
            intent.setType("vnd.android.cursor.dir/contact");
            // 7007 brings the result back to onActivityResult, which reloads contacts.
            this$0.startActivityForResult(intent, 7007);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the insert intent.
            Toast.makeText(this$0.requireContext(), "Your device does not support!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These static accessors let the anonymous listener and text watcher reach private state
     * through an explicit fragment reference.
     */
    public static final ContactAdapter getContactAdapterOf(ContactsFragment contactsFragment) {
        return contactsFragment.contactAdapter;
    }

    /** Returns the hosting MainActivity, resolved lazily. */
    private final MainActivity getMainActivity() {
        return activityLazy.getValue();
    }

    /** Companion object without any constants. */
    public static final class Companion {
        private Companion() { }
    }

    // ------------------------------------------------------------------ //
    //  Accessors for the nested listener
    // ------------------------------------------------------------------ //

    public static final MainActivity getMainActivityOf(ContactsFragment contactsFragment) {
        // Goes through activityLazy, so every caller gets the same activity instance.
        return contactsFragment.getMainActivity();
    }

    public static final void setPendingPhoneNumber(ContactsFragment this$0, String phone) {
        // Sets the number that the 7005 permission result will dial.
        this$0.pendingPhoneNumber = phone;
    }

    // ------------------------------------------------------------------ //
    //  Storage for cached views
    // ------------------------------------------------------------------ //

    public Map<Integer, View> viewCache = new LinkedHashMap();

    public void clearViewCache() {
        // Drops only the cached references; the views themselves are not changed.
        viewCache.clear();
    }

    /**
     * Looks up a view by id from the root view, caching the result.
     */
    public View findViewCached(int id) {
        // Null results are not cached. A lookup made before the view exists, or for an id that is
        // absent, is therefore retried on the next call.
        Map<Integer, View> cache = this.viewCache;
        View viewObj = cache.get(id);
        if (viewObj == null) {
            // getView() is null before onCreateView returns and after onDestroyView, and in either
            // case the method returns null.
            View view = getView();
            if (view != null) {
                viewObj = view.findViewById(id);
                if (viewObj != null) {
                    cache.put(id, viewObj);
                    return viewObj;
                }
            }
            viewObj = null;
        }
        return viewObj;
    }
}
