/*
 * Playback listener for one recording row that moves the waveform cursor and the seek bar as
 * playback advances, and shows the total duration.
 */
package app.recording;

import app.binding.RecordingItemBinding;

import audio.AudioUtils;
import audio.Player;
import audio.ProgressPlaybackListener;

public final class PlaybackListener implements ProgressPlaybackListener {
    final RecordingItemBinding binding;
    final PlayerFragment fragment;

    PlaybackListener(RecordingItemBinding recordingItemBinding, PlayerFragment recordingFragment) {
        this.binding = recordingItemBinding;
        this.fragment = recordingFragment;
    }


    @Override
    public void onProgress(long position, int duration, int progress) {
        // progress is read as thousandths of the waveform length. A length of 2000 at progress 500
        // gives 2000 * 500 / 1000 = 1000, which is then converted to pixels.
        this.binding.waveformView.setPlayback((int) AudioUtils.toPixels(this.binding.waveformView.getWaveformLength() * progress / 1000));
        this.binding.seekBar.setProgress(progress);
    }


    @Override
    public void onPlayerUpdate(Player player, Long pos, Long duration, int state) {
        updateTime(player, pos, duration, state);
    }

    public void updateTime(Player player, long pos, long duration, int state) {
        // Only the duration is shown; player, pos and state are ignored.
        this.binding.textDuration.setText(PlayerFragment.formatTime(this.fragment, duration));
    }
}
