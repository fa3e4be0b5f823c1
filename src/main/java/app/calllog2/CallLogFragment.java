package app.calllog2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.calllog3.CallLog2;
import exitdialog.PermissionChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.features.detail.DetailActivity;
import phone.automatic.call.recorder.arc.features.main.MainActivity;
import phone.automatic.call.recorder.arc.features.recorder.RecorderActivity;
import sections.CallLogSection;

/**
 * The call log tab: the phone's calls, newest first, narrowed by the filter menu. Tapping a call
 * opens its number's detail; the recordings button opens the recordings screen.
 */
public final class CallLogFragment extends Fragment {

    /**
     * CallLogHelper's filter code for each item of the filter menu: all, incoming, outgoing,
     * missed. Rejected and blocked calls have no code of their own; they are taken from all calls
     * by FILTER_TYPES.
     */
    private static final int[] FILTER_CODES = {814, 672, 609, 874, 814, 814};

    private static final int[] FILTER_TYPES = {0, 0, 0, 0, CallLog.Calls.REJECTED_TYPE, CallLog.Calls.BLOCKED_TYPE};

    private final boolean playAudio;

    private boolean isInitialized;

    private final ArrayList<CallLog2> calls = new ArrayList<>();

    private final CallRowAdapter adapter = new CallRowAdapter();

    private int filter;

    /** Id of the call last opened; its row stays highlighted until back clears it. */
    private String selectedId;

    private PowerMenu filterMenu;

    private RecyclerView list;
    private ProgressBar progress;
    private TextView emptyText;
    private TextView filterText;
    private View permissionView;

    public CallLogFragment() {
        this(false, false);
    }

    /**
     * With playAudio, opened from the after-call notification, the recordings screen is opened
     * once, unless the tab was initialised before.
     */
    public CallLogFragment(boolean playAudio, boolean isInitialized) {
        this.playAudio = playAudio;
        this.isInitialized = isInitialized;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = view.findViewById(R.id.listCallLog);
        progress = view.findViewById(R.id.progressCallLog);
        emptyText = view.findViewById(R.id.textCallLogEmpty);
        filterText = view.findViewById(R.id.textCallLogFilter);
        permissionView = view.findViewById(R.id.viewCallLogPermission);
        list.setAdapter(adapter);
        filterMenu = CallLogMenus.createFilterMenu(requireContext(), getViewLifecycleOwner(), this::onFilterSelected);
        filterText.setOnClickListener(v -> filterMenu.showAsDropDown(v));
        view.findViewById(R.id.buttonRecordings).setOnClickListener(v -> openRecordings());
        view.findViewById(R.id.buttonCallLogPermission).setOnClickListener(v ->
                requestPermissions(new String[]{"android.permission.READ_CALL_LOG"}, 5005));
        if (playAudio && !isInitialized) {
            openRecordings();
        }
        isInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared when the activity stops, so it is read again on every resume.
        reloadCallLogs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5005 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reloadCallLogs();
        }
    }

    /**
     * Reads the calls of the current filter again; without READ_CALL_LOG the permission view is
     * shown instead.
     */
    @SuppressLint("CheckResult")
    public final void reloadCallLogs() {
        if (getView() == null) {
            return;
        }
        if (!PermissionChecker.hasPermission(requireContext(), "android.permission.READ_CALL_LOG")) {
            permissionView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            return;
        }
        permissionView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        final int position = filter;
        final android.content.Context context = requireContext().getApplicationContext();
        Observable.fromCallable(() -> queryCalls(context, position))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCallsLoaded(position, result));
    }

    private static ArrayList<CallLog2> queryCalls(android.content.Context context, int position) {
        ArrayList<CallLog2> result = CallLogHelper.Companion.getCalls(FILTER_CODES[position], context);
        if (FILTER_TYPES[position] != 0) {
            ArrayList<CallLog2> ofType = new ArrayList<>();
            for (CallLog2 call : result) {
                if (call.getCallType() == FILTER_TYPES[position]) ofType.add(call);
            }
            return ofType;
        }
        return result;
    }

    private void onCallsLoaded(int position, ArrayList<CallLog2> result) {
        // A result for a filter that was changed meanwhile, or for a view that is gone, is dropped.
        if (getView() == null || position != filter) {
            return;
        }
        progress.setVisibility(View.GONE);
        calls.clear();
        calls.addAll(result);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(calls.isEmpty() ? View.VISIBLE : View.GONE);
        // The chart of the analytics tab counts every call, so only the unfiltered list goes there.
        if (position == 0) {
            ((MainActivity) requireActivity()).setCallLogs(result);
        }
    }

    private void onFilterSelected(int position, PowerMenuItem item) {
        filterMenu.setSelectedPosition(position);
        filterText.setText(item.title);
        filter = position;
        reloadCallLogs();
    }

    private void openRecordings() {
        startActivity(new Intent(requireContext(), RecorderActivity.class));
    }

    private void openDetail(CallLog2 call) {
        selectedId = call.getId();
        Intent intent = new Intent(requireContext(), DetailActivity.class);
        intent.putExtra("phoneNumber", call.getNumber());
        intent.putExtra("callType", call.getCallType());
        startActivity(intent);
    }

    /** Redraws the highlighted row, when the tab is shown again. */
    public final void refreshSelectedItem() {
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).getId().equals(selectedId)) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /** Back clears the highlighted row; with none, it goes on to the activity's exit flow. */
    public final void handleBackPress() {
        if (selectedId != null) {
            selectedId = null;
            adapter.notifyDataSetChanged();
        } else {
            ((MainActivity) requireActivity()).checkAccessAndPrompt();
        }
    }

    /** Drops the loaded calls while the activity is stopped. */
    public final void clearCallLogs() {
        calls.clear();
        adapter.notifyDataSetChanged();
    }

    private final class CallRowAdapter extends RecyclerView.Adapter<CallRowHolder> {
        @Override
        public CallRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CallRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_log, parent, false));
        }

        @Override
        public void onBindViewHolder(CallRowHolder holder, int position) {
            CallLog2 call = calls.get(position);
            holder.name.setText(call.getName().isEmpty() ? call.getNumber() : call.getName());
            holder.date.setText(new SimpleDateFormat("d MMM, HH:mm").format(new Date(call.getCallDate())));
            holder.duration.setText(CallLogSection.formatDuration(call.getCallDuration() * 1000));
            holder.type.setColorFilter(getResources().getColor(typeColor(call.getCallType())));
            holder.itemView.setBackgroundColor(getResources().getColor(
                    call.getId().equals(selectedId) ? R.color.mainSelectedRow : R.color.colorWhite));
            holder.itemView.setOnClickListener(v -> openDetail(call));
        }

        @Override
        public int getItemCount() {
            return calls.size();
        }
    }

    /** Incoming green, outgoing blue, missed and blocked red, rejected cyan, as on the detail screen. */
    public static int typeColor(int type) {
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                return R.color.colorGreen;
            case CallLog.Calls.OUTGOING_TYPE:
                return R.color.colorBlue;
            case CallLog.Calls.MISSED_TYPE:
            case CallLog.Calls.BLOCKED_TYPE:
                return R.color.colorRed;
            case CallLog.Calls.REJECTED_TYPE:
                return R.color.colorCyan;
            default:
                return R.color.colorBlueGray;
        }
    }

    private static final class CallRowHolder extends RecyclerView.ViewHolder {
        final ImageView type;
        final TextView name;
        final TextView date;
        final TextView duration;

        CallRowHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.imageCallLogType);
            name = itemView.findViewById(R.id.textCallLogName);
            date = itemView.findViewById(R.id.textCallLogDate);
            duration = itemView.findViewById(R.id.textCallLogDuration);
        }
    }
}
