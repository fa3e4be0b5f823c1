/*
 * Shows one phone number taken from the launching intent. It looks up a matching contact, colours
 * the header by call type, shows block and whitelist state on two buttons, and lists that number's
 * call entries. The entries are fetched on an io thread in onResume and handed to a new
 * CallLogAdapter on the main thread, and the adapter reports row taps back through the listener
 * field. Header buttons and adapter callbacks read and write the blocked and whitelisted flags and
 * the block and whitelist tables through getDatabase(), while updateButtons re-derives both flags
 * from those tables. Views are reached through findCachedView, which memoizes lookups by id.
 */
package phone.automatic.call.recorder.arc.features.detail;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.CallLog;
import android.view.View;

import io.reactivex.Observable;

import adapter.CallLogAdapter;

import ui.base.BaseActivity;

import app.calllog2.CallLogHelper;

import app.contacts.ContactQuery;

import dao.UserBlockDao;
import dao.UserWhiteListDao;

import app.dialer.DialerRoleHelper;
import dialog.DialogFactory;

import app.calllog3.DialTarget;
import app.calllog3.CallLogEntry;
import app.calllog3.Contact;
import app.calllog3.DialEntry;

import app.support.BlockedNumberUtils;
import app.support.ContactIntents;
import app.support.PermissionChecks;
import app.support.StatusBarHelper;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.data.QkDatabase;

public final class DetailActivity extends BaseActivity {
    /**
     * Stays null until showCallLogs runs after the first asynchronous load, which is why every
     * refresh call site checks it first.
     */
    private CallLogAdapter callLogAdapter;
    /**
     * Mirrors whether a block record exists for the number. updateButtons sets it from the table,
     * onBlockClick reads it to choose between delete and insert and then flips it, and
     * onBlockToggle assigns it from its argument.
     */
    private boolean blocked;
    /**
     * When true, the next onResume skips loading the call list once and resets the flag.
     */
    private boolean skipNextLoad;
    /**
     * The contact matched to phoneNumber in onCreate, or null. It adds the contact's stored phone
     * as a first lookup key, and it is required by the message and email buttons.
     */
    private Contact contact;
    /**
     * Mirrors whether a whitelist record exists for the number. Like blocked, it is set by
     * updateButtons and flipped by the whitelist handlers.
     */
    private boolean whitelisted;
    /**
     * Memo for findCachedView, keyed by view id. It is created in the constructor, so it exists
     * before onCreate does any lookup.
     */
    public java.util.Map<Integer, android.view.View> views;
    /**
     * onCreate replaces this initial value with the intent extra, which is null when the extra is
     * missing. Every handler tests for null and shows a toast instead of acting.
     */
    private java.lang.String phoneNumber = "";
    private static final Companion COMPANION = new Companion();
    /**
     * Callbacks given to CallLogAdapter in showCallLogs. Each one works on the number or entry
     * passed in by the adapter, not on the phoneNumber field.
     */
    private final CallLogAdapter.CallLogListener listener = new CallLogAdapter.CallLogListener() {

        @Override
        public void onCall(java.lang.String phoneNumber) {
            // Both CALL_PHONE and READ_PHONE_STATE must be held before dialing. If either is
            // missing, both are requested under code 3011. The grant result is then handled in
            // onRequestPermissionsResult, which dials the activity's phoneNumber field.
            PermissionChecks.Companion permissionChecks = PermissionChecks.Companion;
            if (permissionChecks.hasCallPermission(DetailActivity.this) && permissionChecks.hasPhoneStatePermission(DetailActivity.this)) {
                ContactIntents.Companion.callPhone(DetailActivity.this, phoneNumber);
            } else {
                // Runtime permission requests exist only from API 23. Below that, permissions are
                // granted at install time, so nothing is requested here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) DetailActivity.this.requestPermissions(new java.lang.String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"}, 3011);
            }
        }

        private final void shareFile(java.io.File file) {
            android.content.Intent intent = new android.content.Intent("android.intent.action.SEND");
            intent.setType("audio/*");
            // The recording lies under getFilesDir(), which another app cannot read through a file://
            // Uri, so it is lent through the FileProvider with a read grant.
            intent.putExtra("android.intent.extra.STREAM", androidx.core.content.FileProvider.getUriForFile(DetailActivity.this, getPackageName() + ".fileprovider", file));
            intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser makes the user pick the receiving app every time instead of using a
            // remembered default.
            DetailActivity.this.startActivity(android.content.Intent.createChooser(intent, "Share Audio Recorder File"));
        }

        @Override
        public void onSendSms(java.lang.String phoneNumber) {
            // Uses the row's number, which the adapter supplies.
            ContactIntents.Companion.sendSms(DetailActivity.this, phoneNumber);
        }

        @Override
        public void onDelete(CallLogEntry entry) {
            // Nothing is deleted here. CallLogDeleteListener removes the file and the record only
            // when the user confirms, then calls refreshButtons.
            DialogFactory.INSTANCE.createDialog(DetailActivity.this, "Delete file?", new CallLogDeleteListener(entry, DetailActivity.this)).show();
        }

        @Override
        public boolean onBlockToggle(java.lang.String phoneNumber, boolean block) {
            // The contact is looked up again for this row's number, because the adapter supplies
            // the number rather than the activity's stored contact.
            Contact contact = ContactQuery.Companion.findContactByPhone(DetailActivity.this, phoneNumber);
            DialerRoleHelper.Companion roleHelper = DialerRoleHelper.Companion;
            // Block changes are made only while the app holds the default dialer role. Otherwise
            // the role is requested and false is returned, so the caller can keep its old state.
            if (roleHelper.isDefaultDialer(DetailActivity.this)) {
                DialTarget blockedNumber;
                // The key is resolved in a fixed order. First comes an existing record under the
                // contact's stored phone, then one under the raw number. Failing both, a new
                // DialTarget is built with the contact's name, or the number when there is no
                // name. A record saved under either form of the number is therefore found.
                if (contact == null || (blockedNumber = getDatabase().userBlockDao().findBlock(contact.getPhone())) == null) {
                    blockedNumber = getDatabase().userBlockDao().findBlock(phoneNumber);
                    if (blockedNumber == null) {
                        java.lang.String name;
                        if (contact == null || (name = contact.getName()) == null) name = phoneNumber;
                        blockedNumber = new DialTarget(phoneNumber, name, "");
                    }
                }
                if (block) {
                    getDatabase().userBlockDao().deleteBlock(blockedNumber);
                    BlockedNumberUtils.Companion.unblockNumber(DetailActivity.this, phoneNumber);
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgBlock)).setImageResource(R.drawable.ic_block);
                    ((android.widget.TextView) findCachedView(R.id.txtBlockLabel)).setText(getString(R.string.block));
                } else {
                    getDatabase().userBlockDao().insertBlock(blockedNumber);
                    // The database record is inserted either way. The system-level block is
                    // applied only when the call-blocking preference is on.
                    Boolean callBlocking = getPrefs().isCallBlocking().get();
                    if (callBlocking) BlockedNumberUtils.Companion.blockNumber(DetailActivity.this, phoneNumber);
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgBlock)).setImageResource(R.drawable.ic_unblock_icon);
                    ((android.widget.TextView) findCachedView(R.id.txtBlockLabel)).setText(getString(R.string.unblock));
                }
                // Stores the new state, the opposite of the argument, so it matches the icon that
                // was just set.
                DetailActivity.this.blocked = !block;
                return true;
            } else {
                roleHelper.requestDefaultDialer(DetailActivity.this, 1);
                return false;
            }
        }

        @Override
        public boolean onWhitelistToggle(java.lang.String phoneNumber, boolean whitelist) {
            Contact contact = ContactQuery.Companion.findContactByPhone(DetailActivity.this, phoneNumber);
            DialEntry whitelistNumber;
            // Same key order as for blocking: the contact's stored phone, then the raw number,
            // then a new DialEntry named after the contact or the number.
            if (contact == null || (whitelistNumber = getDatabase().userWhiteListDao().findWhitelist(contact.getPhone())) == null) {
                whitelistNumber = getDatabase().userWhiteListDao().findWhitelist(phoneNumber);
                if (whitelistNumber == null) {
                    java.lang.String name;
                    if (contact == null || (name = contact.getName()) == null) name = phoneNumber;
                    whitelistNumber = new DialEntry(phoneNumber, name, "");
                }
            }
            DetailActivity activity = DetailActivity.this;
            DialTarget blockedNumber;
            // The block record is only looked up here, never created. Its presence alone decides
            // whether the system block is touched below.
            if (contact == null || (blockedNumber = activity.getDatabase().userBlockDao().findBlock(contact.getPhone())) == null) {
                blockedNumber = activity.getDatabase().userBlockDao().findBlock(phoneNumber);
            }
            if (whitelist) {
                activity.getDatabase().userWhiteListDao().deleteWhitelist(whitelistNumber);
                ((androidx.appcompat.widget.AppCompatImageView) activity.findCachedView(R.id.imgWhitelist)).setImageResource(R.drawable.ic_add_people);
                ((android.widget.TextView) activity.findCachedView(R.id.txtWhitelistLabel)).setText(activity.getString(R.string.to_whitelist));
                // Leaving the whitelist re-applies the system block only if a block record still
                // exists and the call-blocking preference is on.
                if (blockedNumber != null) {
                    Boolean callBlocking = activity.getPrefs().isCallBlocking().get();
                    if (callBlocking) BlockedNumberUtils.Companion.blockNumber(activity, phoneNumber);
                }
            } else {
                activity.getDatabase().userWhiteListDao().insertWhitelist(whitelistNumber);
                ((androidx.appcompat.widget.AppCompatImageView) activity.findCachedView(R.id.imgWhitelist)).setImageResource(R.drawable.ic_baseline_person_remove_24);
                ((android.widget.TextView) activity.findCachedView(R.id.txtWhitelistLabel)).setText(activity.getString(R.string.un_whitelist));
                // Joining the whitelist lifts the system block but keeps the block record, so a
                // later removal from the whitelist can restore the block.
                if (blockedNumber != null) BlockedNumberUtils.Companion.unblockNumber(activity, phoneNumber);
            }
            activity.whitelisted = !whitelist;
            return true;
        }

        @Override
        public void onShare(CallLogEntry entry) {
            // Any exception from building the content Uri or starting the chooser ends in a toast
            // instead of propagating.
            try {
                if (entry != null) {
                    shareFile(new java.io.File(entry.getFilePath()));
                }
            } catch (java.lang.Exception e) {
                android.widget.Toast.makeText(DetailActivity.this, "Something wrong, please check again!", 0).show();
                e.printStackTrace();
            }
        }
    };

    public DetailActivity() {
        super();
        // The map must exist before onCreate's first findCachedView call.
        this.views = new java.util.LinkedHashMap<>();
    }

    /**
     * The header's call button follows the same permission path as onCall but uses the activity's
     * phoneNumber. A 3011 request resumes in onRequestPermissionsResult.
     */
    private static final void onCallPhoneClick(DetailActivity detailactivity, android.view.View view) {
        if (detailactivity.phoneNumber != null) {
            PermissionChecks.Companion permissionChecks = PermissionChecks.Companion;
            if (permissionChecks.hasCallPermission(detailactivity) && permissionChecks.hasPhoneStatePermission(detailactivity)) {
                ContactIntents.Companion contactIntents = ContactIntents.Companion;
                contactIntents.callPhone(detailactivity, detailactivity.phoneNumber);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) detailactivity.requestPermissions(new java.lang.String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE"}, 3011);
            }
        } else android.widget.Toast.makeText(detailactivity, "Phone is empty, please check again!", 0).show();
    }

    private static final void onSendMessageClick(DetailActivity detailactivity, android.view.View view) {
        // The SMS intent needs only the raw number, so this works without a matched contact.
        if (detailactivity.phoneNumber != null) ContactIntents.Companion.sendSms(detailactivity, detailactivity.phoneNumber);
        else android.widget.Toast.makeText(detailactivity, "Phone is empty, please check again!", 0).show();
    }

    private static final void onWhitelistClick(DetailActivity detailactivity, android.view.View view) {
        // The header version of onWhitelistToggle. It uses the contact stored in onCreate and
        // reads the whitelisted field instead of an argument, then refreshes the adapter so the
        // rows can reflect the new state.
        java.lang.String str = detailactivity.phoneNumber;
        if (str != null) {
            Contact contact = detailactivity.contact;
            DialEntry whitelistNumber;
            // Same key order: the contact's stored phone, then the raw number, then a new
            // DialEntry.
            if (contact == null || (whitelistNumber = detailactivity.getDatabase().userWhiteListDao().findWhitelist(contact.getPhone())) == null) {
                whitelistNumber = detailactivity.getDatabase().userWhiteListDao().findWhitelist(str);
                if (whitelistNumber == null) {
                    java.lang.String name;
                    if (contact == null || (name = contact.getName()) == null) name = str;
                    whitelistNumber = new DialEntry(str, name, "");
                }
            }
            DialTarget blockedNumber;
            if (contact == null || (blockedNumber = detailactivity.getDatabase().userBlockDao().findBlock(contact.getPhone())) == null) {
                blockedNumber = detailactivity.getDatabase().userBlockDao().findBlock(str);
            }
            // Removing from the whitelist re-applies the system block when a block record exists
            // and the preference is on. Adding lifts the system block but keeps the record.
            if (detailactivity.whitelisted) {
                detailactivity.getDatabase().userWhiteListDao().deleteWhitelist(whitelistNumber);
                ((androidx.appcompat.widget.AppCompatImageView) detailactivity.findCachedView(R.id.imgWhitelist)).setImageResource(R.drawable.ic_add_people);
                ((android.widget.TextView) detailactivity.findCachedView(R.id.txtWhitelistLabel)).setText(detailactivity.getString(R.string.to_whitelist));
                if (blockedNumber != null) {
                    Boolean callBlocking = detailactivity.getPrefs().isCallBlocking().get();
                    if (callBlocking) BlockedNumberUtils.Companion.blockNumber(detailactivity, str);
                }
            } else {
                detailactivity.getDatabase().userWhiteListDao().insertWhitelist(whitelistNumber);
                ((androidx.appcompat.widget.AppCompatImageView) detailactivity.findCachedView(R.id.imgWhitelist)).setImageResource(R.drawable.ic_baseline_person_remove_24);
                ((android.widget.TextView) detailactivity.findCachedView(R.id.txtWhitelistLabel)).setText(detailactivity.getString(R.string.un_whitelist));
                if (blockedNumber != null) BlockedNumberUtils.Companion.unblockNumber(detailactivity, str);
            }
            // Flipped only after the table and icons change, so the next click takes the other
            // branch.
            detailactivity.whitelisted = !detailactivity.whitelisted;
            CallLogAdapter callLogAdapter = detailactivity.callLogAdapter;
            // The call log list is loaded asynchronously and may not be there yet
            if (callLogAdapter != null) callLogAdapter.refresh();
        } else android.widget.Toast.makeText(detailactivity, "Phone is empty, please check again!", 0).show();
    }

    /**
     * Lets CallLogDeleteListener, a separate class, redraw the buttons and the list after a delete.
     */
    public static final void refreshButtons(DetailActivity detailactivity) {
        // updateButtons reads both tables again instead of flipping flags, so the buttons stay
        // correct whatever the delete changed.
        detailactivity.updateButtons();
        if (detailactivity.callLogAdapter != null) detailactivity.callLogAdapter.refresh();
    }

    /**
     * Returns the flag as last set, without reading the block table.
     */
    public static final boolean isBlocked(DetailActivity detailactivity) {
        return detailactivity.blocked;
    }

    /**
     * Derives blocked and whitelisted from the tables, then sets both icons and labels. It does
     * nothing when phoneNumber is null. For example, with no contact and a block record under the
     * raw number only, blocked becomes true and the block button shows the unblock icon and label.
     */
    private final void updateButtons() {
        if (this.phoneNumber != null) {
            if (this.contact != null) {
                // With a matched contact, state is looked up under the contact's stored phone,
                // then under the raw number, the same order the toggles use.
                UserBlockDao blockDao = getDatabase().userBlockDao();
                Contact contact = this.contact;
                DialTarget blockedNumber = blockDao.findBlock(contact.getPhone());
                if (blockedNumber == null) blockedNumber = blockDao.findBlock(this.phoneNumber);
                this.blocked = blockedNumber != null;
                UserWhiteListDao whiteListDao = getDatabase().userWhiteListDao();
                Contact currentContact = this.contact;
                DialEntry whitelistNumber = whiteListDao.findWhitelist(currentContact.getPhone());
                if (whitelistNumber == null) whitelistNumber = whiteListDao.findWhitelist(this.phoneNumber);
                this.whitelisted = whitelistNumber != null;
                if (this.blocked) {
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgBlock)).setImageResource(R.drawable.ic_unblock_icon);
                    ((android.widget.TextView) findCachedView(R.id.txtBlockLabel)).setText(getString(R.string.unblock));
                } else {
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgBlock)).setImageResource(R.drawable.ic_block);
                    ((android.widget.TextView) findCachedView(R.id.txtBlockLabel)).setText(getString(R.string.block));
                }
                if (!this.whitelisted) {
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgWhitelist)).setImageResource(R.drawable.ic_add_people);
                    ((android.widget.TextView) findCachedView(R.id.txtWhitelistLabel)).setText(getString(R.string.to_whitelist));
                } else {
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgWhitelist)).setImageResource(R.drawable.ic_baseline_person_remove_24);
                    ((android.widget.TextView) findCachedView(R.id.txtWhitelistLabel)).setText(getString(R.string.un_whitelist));
                }
            } else {
                // Without a contact, only the raw number is used as a key.
                UserBlockDao blockDao = getDatabase().userBlockDao();
                DialTarget blockedNumber = blockDao.findBlock(this.phoneNumber);
                this.blocked = blockedNumber != null;
                UserWhiteListDao whiteListDao = getDatabase().userWhiteListDao();
                DialEntry whitelistNumber = whiteListDao.findWhitelist(this.phoneNumber);
                this.whitelisted = whitelistNumber != null;
                if (this.blocked) {
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgBlock)).setImageResource(R.drawable.ic_unblock_icon);
                    ((android.widget.TextView) findCachedView(R.id.txtBlockLabel)).setText(getString(R.string.unblock));
                } else {
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgBlock)).setImageResource(R.drawable.ic_block);
                    ((android.widget.TextView) findCachedView(R.id.txtBlockLabel)).setText(getString(R.string.block));
                }
                if (!this.whitelisted) {
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgWhitelist)).setImageResource(R.drawable.ic_add_people);
                    ((android.widget.TextView) findCachedView(R.id.txtWhitelistLabel)).setText(getString(R.string.to_whitelist));
                } else {
                    ((androidx.appcompat.widget.AppCompatImageView) findCachedView(R.id.imgWhitelist)).setImageResource(R.drawable.ic_baseline_person_remove_24);
                    ((android.widget.TextView) findCachedView(R.id.txtWhitelistLabel)).setText(getString(R.string.un_whitelist));
                }
            }
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_activity);
        // A missing extra leaves phoneNumber null. Then the contact lookup, header colour, buttons
        // and list setup are all skipped, and only the click listeners get installed.
        this.phoneNumber = getIntent().getStringExtra("phoneNumber");
        // A missing extra gives 0, which matches no case below, so the header keeps its layout
        // colour.
        int callType = getIntent().getIntExtra("callType", 0);
        java.lang.String str = this.phoneNumber;
        if (str != null) {
            this.contact = ContactQuery.Companion.findContactByPhone(this, str);
            // Without a matching contact, the contact-only buttons (message and email) are hidden
            // and the error row is shown.
            if (this.contact != null) {
                ((android.widget.RelativeLayout) findCachedView(R.id.txtError)).setVisibility(View.GONE);
                ((androidx.cardview.widget.CardView) findCachedView(R.id.btnMessage)).setVisibility(View.VISIBLE);
                ((androidx.cardview.widget.CardView) findCachedView(R.id.btnEmail)).setVisibility(View.VISIBLE);
                android.widget.TextView textview = (android.widget.TextView) findCachedView(R.id.txtPhoneNumber);
                Contact contact = this.contact;
                // An empty contact name falls back to the contact's stored phone.
                textview.setText(contact.getName().length() == 0 ? contact.getPhone() : contact.getName());
            } else {
                ((android.widget.RelativeLayout) findCachedView(R.id.txtError)).setVisibility(View.VISIBLE);
                ((androidx.cardview.widget.CardView) findCachedView(R.id.btnMessage)).setVisibility(View.GONE);
                ((androidx.cardview.widget.CardView) findCachedView(R.id.btnEmail)).setVisibility(View.GONE);
                ((android.widget.TextView) findCachedView(R.id.txtPhoneNumber)).setText(this.phoneNumber);
            }

            android.view.View view;

            // The header and status bar are coloured by the CallLog.Calls type: incoming green,
            // outgoing blue, rejected cyan, missed and blocked red. Any other type changes
            // neither.
            switch(callType) {
                case CallLog.Calls.INCOMING_TYPE:
                    view = (android.widget.LinearLayout) findCachedView(R.id.llExpandArea);
                    Resources resources = getResources();
                    view.setBackgroundColor(resources.getColor(R.color.colorGreen));
                    StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorGreen));
                    break;

                case CallLog.Calls.OUTGOING_TYPE:
                    view = (android.widget.LinearLayout) findCachedView(R.id.llExpandArea);
                    Resources resources1 = getResources();
                    view.setBackgroundColor(resources1.getColor(R.color.colorBlue));
                    StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorBlue));
                    break;

                default:
                    if (callType != CallLog.Calls.MISSED_TYPE) {
                        if (callType == CallLog.Calls.REJECTED_TYPE) {
                            view = (android.widget.LinearLayout) findCachedView(R.id.llExpandArea);
                            Resources resources2 = getResources();
                            view.setBackgroundColor(resources2.getColor(R.color.colorCyan));
                            StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorCyan));
                        } else
                        if (callType == CallLog.Calls.BLOCKED_TYPE) {
                            view = (android.widget.LinearLayout) findCachedView(R.id.llExpandArea);
                            Resources resources3 = getResources();
                            view.setBackgroundColor(resources3.getColor(R.color.colorRed));
                            StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorRed));
                        }
                    } else {
                        view = (android.widget.LinearLayout) findCachedView(R.id.llExpandArea);
                        Resources resources4 = getResources();
                        view.setBackgroundColor(resources4.getColor(R.color.colorRed));
                        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.colorRed));
                    }
                    break;
            }

            // The button state is set up here, but the list's adapter arrives later, from
            // loadCallLogs in onResume.
            updateButtons();
            setupRecyclerView();
        }
        // Installed even when phoneNumber is null, so the buttons can answer with a toast.
        setupClickListeners();
    }

    private final void setupRecyclerView() {
        // Only adds overscroll to the list. The adapter is attached later by showCallLogs.
        OverScrollDecoratorHelper.setUpOverScroll((androidx.recyclerview.widget.RecyclerView) findCachedView(R.id.recyclerViewSearchResults), 0);
    }

    @SuppressLint({"CheckResult"})
    private final void loadCallLogs() {
        DetailActivity activity = this;
        // The query runs on the io scheduler, and the result is delivered on the main thread,
        // where showCallLogs touches views. Each call builds a fresh adapter.
        Observable.fromCallable(() -> fetchCallLogs(activity)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(list -> showCallLogs(activity, list));
    }

    private static final ArrayList fetchCallLogs(DetailActivity detailactivity) {
        CallLogHelper.Companion callLogHelper = CallLogHelper.Companion;
        // Runs on the io thread and returns the entries for the activity's phoneNumber.
        return callLogHelper.getCallsByPhone(814, detailactivity, detailactivity.phoneNumber);
    }

    /**
     * Replaces any earlier adapter, so the callLogAdapter field always points at the list being
     * shown. All adapters share the same listener.
     */
    private static final void showCallLogs(DetailActivity detailactivity, ArrayList list) {
        CallLogAdapter.CallLogListener callLogListener = detailactivity.listener;
        QkDatabase database = detailactivity.getDatabase();
        detailactivity.callLogAdapter = new CallLogAdapter(detailactivity, list, callLogListener, database);
        ((androidx.recyclerview.widget.RecyclerView) detailactivity.findCachedView(R.id.recyclerViewSearchResults)).setAdapter(detailactivity.callLogAdapter);
    }

    private final void setupClickListeners() {
        // Each lambda captures the activity and forwards to a static handler, which receives it as
        // a parameter.
        DetailActivity activity = this;
        ((android.widget.LinearLayout) findCachedView(R.id.btnBack)).setOnClickListener(view -> onBackClick(activity, view));
        ((android.widget.RelativeLayout) findCachedView(R.id.btnCallPhone)).setOnClickListener(view -> onCallPhoneClick(activity, view));
        ((android.widget.RelativeLayout) findCachedView(R.id.btnSendMessage)).setOnClickListener(view -> onSendMessageClick(activity, view));
        ((android.widget.RelativeLayout) findCachedView(R.id.btnBlockContact)).setOnClickListener(view -> onBlockClick(activity, view));
        ((android.widget.RelativeLayout) findCachedView(R.id.btnWhitelistContact)).setOnClickListener(view -> onWhitelistClick(activity, view));
        ((androidx.cardview.widget.CardView) findCachedView(R.id.btnDial)).setOnClickListener(view -> onDialClick(activity, view));
        ((androidx.cardview.widget.CardView) findCachedView(R.id.btnEmail)).setOnClickListener(view -> onEmailClick(activity, view));
        ((androidx.cardview.widget.CardView) findCachedView(R.id.btnMessage)).setOnClickListener(view -> onMessageClick(activity, view));
    }

    /**
     * The header version of onBlockToggle. It reads the blocked field instead of an argument, uses
     * the stored contact, and refreshes the adapter afterwards. Without the default dialer role,
     * it only requests the role and changes nothing.
     */
    private static final void onBlockClick(DetailActivity detailactivity, android.view.View view) {
        java.lang.String phoneNumber = detailactivity.phoneNumber;
        if (phoneNumber != null) {
            DialerRoleHelper.Companion roleHelper = DialerRoleHelper.Companion;
            if (roleHelper.isDefaultDialer(detailactivity)) {
                Contact contact = detailactivity.contact;
                DialTarget blockedNumber;
                // Same key order as onBlockToggle: the contact's stored phone, then the raw
                // number, then a new DialTarget.
                if (contact == null || (blockedNumber = detailactivity.getDatabase().userBlockDao().findBlock(contact.getPhone())) == null) {
                    blockedNumber = detailactivity.getDatabase().userBlockDao().findBlock(phoneNumber);
                    if (blockedNumber == null) {
                        java.lang.String name;
                        if (contact == null || (name = contact.getName()) == null) name = phoneNumber;
                        blockedNumber = new DialTarget(phoneNumber, name, "");
                    }
                }
                if (detailactivity.blocked) {
                    detailactivity.getDatabase().userBlockDao().deleteBlock(blockedNumber);
                    BlockedNumberUtils.Companion.unblockNumber(detailactivity, phoneNumber);
                    ((androidx.appcompat.widget.AppCompatImageView) detailactivity.findCachedView(R.id.imgBlock)).setImageResource(R.drawable.ic_block);
                    ((android.widget.TextView) detailactivity.findCachedView(R.id.txtBlockLabel)).setText(detailactivity.getString(R.string.block));
                } else {
                    detailactivity.getDatabase().userBlockDao().insertBlock(blockedNumber);
                    Boolean callBlocking = detailactivity.getPrefs().isCallBlocking().get();
                    // The record is stored regardless. The system block follows the call-blocking
                    // preference.
                    if (callBlocking) BlockedNumberUtils.Companion.blockNumber(detailactivity, phoneNumber);
                    ((androidx.appcompat.widget.AppCompatImageView) detailactivity.findCachedView(R.id.imgBlock)).setImageResource(R.drawable.ic_unblock_icon);
                    ((android.widget.TextView) detailactivity.findCachedView(R.id.txtBlockLabel)).setText(detailactivity.getString(R.string.unblock));
                }
                // Flipped only on the applied path. A role request leaves the flag as it was.
                detailactivity.blocked = !detailactivity.blocked;
                CallLogAdapter callLogAdapter = detailactivity.callLogAdapter;
                // The call log list is loaded asynchronously and may not be there yet
                if (callLogAdapter != null) callLogAdapter.refresh();
            } else {
                roleHelper.requestDefaultDialer(detailactivity, 1);
            }
        } else android.widget.Toast.makeText(detailactivity, "Phone is empty, please check again!", 0).show();
    }

    private static final void onDialClick(DetailActivity detailactivity, android.view.View view) {
        java.lang.String phoneNumber = detailactivity.phoneNumber;
        // Unlike the call buttons, no permission is checked; the number is simply passed to
        // ContactIntents.dialNumber.
        if (phoneNumber != null) ContactIntents.Companion.dialNumber(detailactivity, phoneNumber);
        else android.widget.Toast.makeText(detailactivity, "Phone is empty, please check again!", 0).show();
    }

    private static final void onEmailClick(DetailActivity detailactivity, android.view.View view) {
        Contact contact = detailactivity.contact;
        // Email and message need the contact id, so they work only with a matched contact.
        // onCreate hides these buttons when there is none.
        if (contact != null) ContactIntents.Companion.emailContact(detailactivity, contact.getId());
        else android.widget.Toast.makeText(detailactivity, "Contact is null, please check again!", 0).show();
    }

    private static final void onBackClick(DetailActivity detailactivity, android.view.View view) {
        // Routes through the override below, which finishes the activity.
        detailactivity.onBackPressed();
    }

    private static final void onMessageClick(DetailActivity detailactivity, android.view.View view) {
        Contact contact = detailactivity.contact;
        if (contact != null) ContactIntents.Companion.messageContact(detailactivity, contact.getId());
        else android.widget.Toast.makeText(detailactivity, "Contact is null, please check again!", 0).show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads the list, so changes made elsewhere appear. A set
        // skipNextLoad cancels exactly one reload.
        if (this.skipNextLoad) this.skipNextLoad = false;
        else loadCallLogs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, java.lang.String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives an empty array, hence the length check. Only the first
        // result, CALL_PHONE, is tested.
        if (requestCode == 3011 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Dials the activity's phoneNumber, including when the request came from a row's
            // onCall.
            java.lang.String str = this.phoneNumber;
            if (str != null) {
                ContactIntents.Companion.callPhone(this, str);
            } else android.widget.Toast.makeText(this, "Phone is empty, please check again!", 0).show();
        }
    }

    /**
     * A miss falls through to findViewById, and only found views are stored. An id absent from the
     * layout therefore gives null every time, and a view that appears later is cached on its next
     * lookup.
     */
    public android.view.View findCachedView(int id) {
        java.util.Map<Integer, android.view.View> map = this.views;
        android.view.View view = map.get(id);

        if(view == null) {
            view = findViewById(id);
            if(view != null) {
                map.put(id, view);
                return view;
            }

            view = null;
        }

        return view;
    }

    private static final class Companion {
        private Companion() {
        }
    }
}
