/*
 * Takes WaveformExtractor's result for one recording row and swaps the loading indicator for the
 * waveform view. The data is applied on the UI thread with a pixel scale derived from the
 * recording's duration. That scale is stored on the fragment first and then handed to the view.
 */
package app.recording;

import android.view.View;

import app.binding.RecordingItemBinding;

import audio.AudioUtils;

public final class PlayerWaveformListener implements WaveformExtractor.WaveformListener {
    final RecordingItemBinding binding;
    final PlayerFragment fragment;

    PlayerWaveformListener(RecordingItemBinding recordingItemBinding, PlayerFragment recordingFragment) {
        this.binding = recordingItemBinding;
        this.fragment = recordingFragment;
    }

    /**
     * Extraction progress leaves the row unchanged.
     */
    @Override
    public void onProgress(long pos, int channelCount, int sampleRate) {
    }

    @Override
    public void onError(Exception ex) {
        // On error the spinner is hidden and the waveform view is shown with no data.
        this.binding.progressLoading.setVisibility(View.GONE);
        this.binding.waveformView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWaveform(final int[] data, final long durationUs) {
        // onWaveform arrives from the decoder's callback, so view updates are posted to the UI
        // thread.
        AudioUtils.runOnUiThread(new Runnable() {
            public final void run() {
                PlayerWaveformListener.applyWaveform(binding, fragment, durationUs, data);
            }
        });
    }

    private static final void applyWaveform(RecordingItemBinding itemBinding, PlayerFragment playerFragment, long durationUs, int[] data) {
        itemBinding.progressLoading.setVisibility(View.GONE);
        itemBinding.waveformView.setVisibility(View.VISIBLE);
        // The waveform's pixels per second are the dp per second of computeSamplesPerPixel, which
        // also refreshes the shared density.
        PlayerFragment.setPxPerSecond(playerFragment, AudioUtils.toPixels(WaveformExtractor.computeSamplesPerPixel(((float) durationUs) / 1000000.0f)));
        itemBinding.waveformView.setWaveform(data);
        // Reads back the value just stored on the fragment, so the view and the fragment use the
        // same scale.
        itemBinding.waveformView.setPxPerSecond(PlayerFragment.getPxPerSecond(playerFragment));
    }
}
