package audio;

/**
 * Hears a Player: its position and duration in milliseconds, and the progress on a 0–1000 scale.
 */
public interface ProgressPlaybackListener {
    void onProgress(long position, int duration, int progress);

    void onPlayerUpdate(Player player, Long pos, Long duration, int state);
}
