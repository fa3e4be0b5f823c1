/*
 * Binds recording files to list rows and runs one shared Player across them. Each bind does
 * several lookups: it finds the audioRec row by absolute path, falls back to the file name for the
 * number, asks contacts for a name and photo, reads the duration from metadata and starts waveform
 * extraction. player, playingFile and playingBinding describe the one loaded recording: togglePlay
 * sets them together and stopPlayer clears them. stopPlayer runs when the playing row is recycled,
 * when the list leaves its window or RecyclerView, and before another file loads.
 */
package app.recording;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.binding.RecordingItemBinding;
import app.calllog3.CallLogEntry;
import app.calllog3.Contact;
import app.contacts.ContactQuery;
import audio.Player;
import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.data.QkDatabase;

/**
 * The recordings list: one row per recording file, newest first, with the caller (contact name and
 * photo when known), date and duration, an inline player with seek bar and waveform, and share and
 * delete. One recording plays at a time; playback stops when its row or the list goes away.
 */
public final class PlayerFragment extends RecyclerView.Adapter<PlayerFragment.ViewHolder> {
    private final Context context;
    private final File[] files;
    private final RecordingActionListener listener;
    private final QkDatabase database;
    /**
     * Written and read only through the static accessors below, which the row listeners of this
     * package call.
     */
    private float pxPerSecond;
    private Player player;
    private File playingFile;
    private RecordingItemBinding playingBinding;
    /**
     * Stops playback when the RecyclerView leaves the window; attaching needs no action.
     */
    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            stopPlayer();
        }
    };

    public interface RecordingActionListener {
        void onShare(CallLogEntry callLogEntry, File fileAudio);

        void onDelete(CallLogEntry callLogEntry, File fileAudio);
    }

    public PlayerFragment(Context context, File[] files, RecordingActionListener listener, QkDatabase database) {
        this.context = context;
        // The copy leaves the caller's array order alone; sorting by lastModified descending puts
        // a file modified at 200 before one modified at 100.
        this.files = files.clone();
        Arrays.sort(this.files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        this.listener = listener;
        this.database = database;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recording, parent, false);
        return new ViewHolder(view, RecordingItemBinding.bind(view));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        File file = files[position];
        RecordingItemBinding binding = holder.binding;
        CallLogEntry entry = findEntry(file);
        // Without an audioRec row the number comes from the file name.
        String number = entry != null ? entry.getPhone() : numberOf(file);
        Contact contact = findContact(number);
        binding.nameTitle.setText(contact != null && !contact.getName().isEmpty() ? contact.getName() : number);
        binding.imageType.setVisibility(View.VISIBLE);
        binding.avatar.setVisibility(View.INVISIBLE);
        // Glide.clear in the else branch cancels any photo load left from the row's previous
        // recording, since holders are reused.
        if (contact != null && !contact.getAvatarString().isEmpty()) {
            Glide.with(context).load(Uri.parse(contact.getAvatarString())).listener(new ImageLoadListener(binding)).into(binding.avatar);
        } else {
            Glide.with(context).clear(binding.avatar);
        }
        binding.textDate.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(file.lastModified())));
        // The same text fills both duration views; a file whose metadata cannot be read shows
        // 00:00.
        String duration = formatTime(this, durationOf(file));
        binding.timeDuration.setText(duration);
        binding.textDuration.setText(duration);

        boolean current = file.equals(playingFile);
        // player is non-null whenever current is true, because playingFile is set only with it.
        // Rows other than the loaded one get their seek bar and waveform reset, since a reused
        // holder may still show another file's progress.
        showPlayState(binding, current && player.isPlaying());
        if (!current) {
            binding.seekBar.setProgress(0);
            binding.waveformView.setPlayback(0);
        }
        binding.progressLoading.setVisibility(View.VISIBLE);
        binding.waveformView.setVisibility(View.INVISIBLE);
        // The old waveform is cleared and the spinner shown until the extractor reports to
        // PlayerWaveformListener with this binding.
        binding.waveformView.setWaveform(new int[0]);
        WaveformExtractor.extract(file, new PlayerWaveformListener(binding, this));

        binding.cardPlay.setOnClickListener(v -> togglePlay(file, binding));
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags on the loaded row seek; setProgress calls made in code arrive
                // with fromUser false.
                if (fromUser && player != null && file.equals(playingFile)) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // entry is null when no audioRec row matched, and the listener receives it as null.
        binding.cardShare.setOnClickListener(v -> listener.onShare(entry, file));
        binding.cardDelete.setOnClickListener(v -> listener.onDelete(entry, file));
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // The recycled binding is about to show another file, so a recording playing in it is
        // stopped first.
        if (holder.binding == playingBinding) {
            stopPlayer();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnAttachStateChangeListener(windowListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnAttachStateChangeListener(windowListener);
        stopPlayer();
    }

    private void togglePlay(File file, RecordingItemBinding binding) {
        // Tapping the loaded file again only pauses or resumes it, without reloading.
        if (player != null && file.equals(playingFile)) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.play();
            }
            showPlayState(binding, player.isPlaying());
            return;
        }
        // Any other recording is released first, so at most one plays.
        stopPlayer();
        try {
            player = new Player(file, new PlaybackListener(binding, this));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(context, "This recording cannot be played", Toast.LENGTH_SHORT).show();
            return;
        }
        playingFile = file;
        playingBinding = binding;
        // Completion only resets the button; the player stays loaded, so the next tap on this row
        // goes through the play branch above.
        player.setOnCompletion(() -> showPlayState(binding, false));
        player.play();
        showPlayState(binding, true);
    }

    private void stopPlayer() {
        if (player == null) {
            return;
        }
        // The row is reset through playingBinding before the fields are cleared, because it is the
        // only reference to the playing row.
        player.release();
        showPlayState(playingBinding, false);
        playingBinding.seekBar.setProgress(0);
        playingBinding.waveformView.setPlayback(0);
        player = null;
        playingFile = null;
        playingBinding = null;
    }

    private static void showPlayState(RecordingItemBinding binding, boolean playing) {
        binding.imagePlayOrPause.setImageResource(playing ? R.drawable.ic_rec_pause : R.drawable.ic_rec_play);
        binding.textPlayOrPause.setText(playing ? R.string.rec_pause : R.string.rec_play);
    }

    /** The audioRec row that DoneRecorderService stored for this recording, if any. */
    private CallLogEntry findEntry(File file) {
        // Matched on the absolute path, which the new entry also keeps.
        try (Cursor cursor = database.query("SELECT * FROM audioRec WHERE path = ?", new Object[]{file.getAbsolutePath()})) {
            if (cursor.moveToFirst()) {
                return new CallLogEntry(cursor.getString(cursor.getColumnIndexOrThrow("id")), file.getAbsolutePath(),
                        cursor.getString(cursor.getColumnIndexOrThrow("phone")));
            }
        }
        return null;
    }

    /** CallRecService names each recording <number>_<date>.mp3. */
    private static String numberOf(File file) {
        String name = file.getName();
        int end = name.lastIndexOf('_');
        // The number is everything before the last underscore, so a_b_c.mp3 gives a_b; with no
        // underscore, or one only at the start, the whole name is returned.
        return end > 0 ? name.substring(0, end) : name;
    }

    private Contact findContact(String number) {
        try {
            return ContactQuery.Companion.findContactByPhone(context, number);
        } catch (RuntimeException e) {
            // No READ_CONTACTS grant: the row shows the number alone.
            return null;
        }
    }

    private static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is milliseconds as text; a missing value, or a parse or read failure,
            // gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // release can throw on some platform versions, which is caught here so it does not
                // replace the result.
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    // Used by the row listeners of this package.
    static String formatTime(PlayerFragment fragment, long millis) {
        long seconds = millis / 1000;
        // Minutes are not wrapped into hours: 3725000 ms is 3725 s, shown as 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    static void setPxPerSecond(PlayerFragment fragment, float pxPerSecond) {
        fragment.pxPerSecond = pxPerSecond;
    }

    static float getPxPerSecond(PlayerFragment fragment) {
        return fragment.pxPerSecond;
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Compared by identity with playingBinding to find the playing row.
         */
        final RecordingItemBinding binding;

        ViewHolder(View itemView, RecordingItemBinding binding) {
            super(itemView);
            this.binding = binding;
        }
    }
}
