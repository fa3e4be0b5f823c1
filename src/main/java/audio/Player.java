package audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Plays one audio file through MediaPlayer. The listener hears the position every 100 ms while it
 * plays and once on each change of state, on the main thread.
 */
public final class Player {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final ProgressPlaybackListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            report();
            handler.postDelayed(this, 100);
        }
    };
    private Runnable onCompletion;
    private int state = STATE_STOPPED;

    public Player(File file, ProgressPlaybackListener listener) throws IOException {
        this.listener = listener;
        mediaPlayer.setDataSource(file.getPath());
        mediaPlayer.prepare();
        // At the end the player goes back to the start, ready to play again.
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(ticker);
            mediaPlayer.seekTo(0);
            setState(STATE_STOPPED);
            if (onCompletion != null) {
                onCompletion.run();
            }
        });
    }

    public void setOnCompletion(Runnable onCompletion) {
        this.onCompletion = onCompletion;
    }

    public void play() {
        mediaPlayer.start();
        setState(STATE_PLAYING);
        handler.post(ticker);
    }

    public void pause() {
        mediaPlayer.pause();
        handler.removeCallbacks(ticker);
        setState(STATE_PAUSED);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** Moves to progress, on the same 0–1000 scale the listener hears. */
    public void seekTo(int progress) {
        mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * progress / 1000));
        report();
    }

    public void release() {
        handler.removeCallbacks(ticker);
        mediaPlayer.release();
    }

    private void setState(int state) {
        this.state = state;
        report();
    }

    private void report() {
        int duration = mediaPlayer.getDuration();
        long position = mediaPlayer.getCurrentPosition();
        listener.onProgress(position, duration, duration > 0 ? (int) (position * 1000 / duration) : 0);
        listener.onPlayerUpdate(this, position, (long) duration, state);
    }
}
