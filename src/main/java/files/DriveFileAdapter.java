/*
 * Shows a list of Drive File models, one row per entry, with the file's name as the row text. The
 * adapter keeps the list it was given and reads it at bind time. Each bind sets a new click
 * handler on the row, so a tap hands the listener the file that row shows at that moment.
 */
package files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.drive.model.File;

import java.util.List;

import phone.automatic.call.recorder.arc.R;

/**
 * Lists Drive files by name; tapping a row hands its file to the listener.
 */
public final class DriveFileAdapter extends RecyclerView.Adapter<DriveFileAdapter.ViewHolder> {
    private final Context context;
    private final List<File> files;
    private final OnFileClickListener listener;

    public interface OnFileClickListener {
        void onFileSelected(File file);
    }

    public DriveFileAdapter(Context context, List<File> files, OnFileClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drive_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.getName());
        // The lambda captures this position's file, and setting it on each bind replaces the
        // handler left from whatever file the recycled row showed before.
        holder.itemView.setOnClickListener(v -> listener.onFileSelected(file));
    }

    @Override
    public int getItemCount() {
        // The count comes from the list as it was passed in, so changes to that list appear only
        // after the adapter is notified of them.
        return files.size();
    }

    /**
     * The holder looks up the name view once, when the row is created.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.textDriveFileName);
        }
    }
}
