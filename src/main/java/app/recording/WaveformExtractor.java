/*
 * Decodes the first audio track of a file with an asynchronous MediaCodec and reduces the decoded
 * 16-bit PCM to a coarse amplitude envelope. decodeTrack reads the track format, sizes a window
 * buffer from the sample rate and computeSamplesPerPixel, and registers a callback. That callback
 * feeds compressed samples in and folds each full window of output into one WaveformBuffer point.
 * At end of stream the points go to onWaveform. A codec error on the first attempt retries once
 * with one sample per input buffer; otherwise it reaches onError.
 */
package app.recording;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import audio.AudioUtils;
import audio.WaveformBuffer;

import phone.automatic.call.recorder.arc.common.DialerApplication;

public class WaveformExtractor {
    /**
     * Shared by all instances and refreshed on every computeSamplesPerPixel call.
     */
    private static float density;
    private int channelCount;
    private long durationUs;
    private int[] samples;
    private float samplesPerPixel = 25.0f;
    private int sampleRate;
    private WaveformBuffer waveformBuffer = null;
    /**
     * Next free slot in samples. It carries across output buffers, so one window can span several
     * of them.
     */
    private int writeIndex = 0;

    public interface WaveformListener {
        void onProgress(long durationUs, int channelCount, int sampleRate);

        void onError(Exception e);

        void onWaveform(int[] data, long durationUs);
    }

    private WaveformExtractor() {
    }

    /**
     * Window length in frames, truncated. At 44100 Hz and 25 it is 1764, so each second of audio
     * yields 25 points.
     */
    private int getPixelCount() {
        return (int) (((float) this.sampleRate) / this.samplesPerPixel);
    }

    /**
     * Attempt 1 batches input samples and may retry once; attempt 2 feeds one sample per buffer.
     * Setup failures throw to the caller, while results and codec errors arrive later through the
     * listener.
     */
    private void decodeTrack(final File aFile, final WaveformListener listener, final int attempt) throws IOException {
        this.waveformBuffer = new WaveformBuffer();
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(aFile.getPath());
        int trackCount = extractor.getTrackCount();
        int n;
        MediaFormat format = null;
        for (n = 0; n < trackCount; ++n) {
            format = extractor.getTrackFormat(n);
            if (format.getString("mime").startsWith("audio/")) {
                extractor.selectTrack(n);
                break;
            }
        }
        // n equals trackCount only when no audio MIME type was found, and that includes a file
        // with no tracks.
        if (n == trackCount || format == null) {
            extractor.release();
            StringBuilder sb = new StringBuilder();
            sb.append("No audio track found in ");
            sb.append(aFile.toString());
            throw new IOException(sb.toString());
        }
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        durationUs = format.getLong(MediaFormat.KEY_DURATION);
        this.samplesPerPixel = computeSamplesPerPixel(((float) durationUs) / 1000000.0f);
        // Holds one window of interleaved samples. Two channels at 44100 Hz and 25 give 1764 * 2 =
        // 3528 slots.
        this.samples = new int[(getPixelCount() * this.channelCount)];
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        listener.onProgress(durationUs, this.channelCount, this.sampleRate);
        MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
            private boolean outputDone = false;
            private boolean inputDone = false;

            @Override
            public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
                e.printStackTrace();
                mediaCodec.release();
                extractor.release();
                // This codec and extractor are already released, so the retry opens its own on a
                // new instance. If that setup throws one of the caught types, the original codec
                // error is reported instead.
                if (attempt == 1) {
                    try {
                        new WaveformExtractor().decodeTrack(aFile, listener, 2);
                        return;
                    } catch (IllegalStateException | IOException | OutOfMemoryError e2) {
                    }
                }
                listener.onError(e);
            }

            @Override
            public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
                ByteBuffer inputBuffer;
                if (!this.outputDone) {
                    if (!this.inputDone) {
                        try {
                            inputBuffer = mediaCodec.getInputBuffer(index);
                            if (inputBuffer == null) {
                                return;
                            }
                            long lastSampleTime = 0;
                            // The first attempt packs several samples into one input buffer,
                            // the retry feeds a single sample per buffer.
                            if (attempt == 1) {
                                int offset = 0;
                                int maxChunkSize = 0;
                                boolean hasNextSample = false;
                                int lastChunkSize;
                                // Appending continues while a sample was read, the batch stays
                                // under five times the largest sample, another sample exists, and
                                // the room past the limit exceeds three times that size.
                                do {
                                    lastChunkSize = extractor.readSampleData(inputBuffer, offset);
                                    if (lastChunkSize >= 0) {
                                        offset += lastChunkSize;
                                        lastSampleTime = extractor.getSampleTime();
                                        hasNextSample = extractor.advance();
                                        maxChunkSize = Math.max(maxChunkSize, lastChunkSize);
                                    }
                                } while (lastChunkSize >= 0 && offset < maxChunkSize * 5
                                        && hasNextSample && inputBuffer.capacity() - inputBuffer.limit() > maxChunkSize * 3);
                                if (hasNextSample) {
                                    mediaCodec.queueInputBuffer(index, 0, offset, lastSampleTime, 0);
                                    return;
                                }
                                // The samples read in this last batch go with the end of stream.
                                mediaCodec.queueInputBuffer(index, 0, offset, lastSampleTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            } else {
                                int lastChunkSize = extractor.readSampleData(inputBuffer, 0);
                                if (lastChunkSize >= 0) {
                                    mediaCodec.queueInputBuffer(index, 0, lastChunkSize, extractor.getSampleTime(), 0);
                                    extractor.advance();
                                    return;
                                }
                                // End of stream goes in an empty buffer with time -1.
                                mediaCodec.queueInputBuffer(index, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                            // This is reached only after end of stream was queued. An exception
                            // earlier leaves inputDone false.
                            inputDone = true;
                        } catch (IllegalStateException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
                try {
                    ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(index);
                    if (outputBuffer != null) {
                        // Reads from the start of the buffer as little-endian signed 16-bit
                        // values.
                        outputBuffer.rewind();
                        outputBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        while (outputBuffer.remaining() > 0) {
                            samples[writeIndex] = outputBuffer.getShort();
                            writeIndex++;
                            // Buffer full: store the square root of the loudest channel-averaged frame.
                            if (writeIndex >= samples.length) {
                                int maxAmp = -1;
                                for (int i = 0; i < samples.length; i += channelCount) {
                                    int sampleAmp = 0;
                                    for (int j = 0; j < channelCount; j++) {
                                        sampleAmp += samples[i + j];
                                    }
                                    // This is an integer average over channels. Stereo frames
                                    // (100, 300) and (-50, 50) give 200 and 0, so maxAmp is 200
                                    // and the stored point is (int) sqrt(200) = 14.
                                    sampleAmp /= channelCount;
                                    if (maxAmp < sampleAmp) {
                                        maxAmp = sampleAmp;
                                    }
                                }
                                // If no average exceeds -1, sqrt(-1) is NaN, and the int cast
                                // gives 0.
                                waveformBuffer.add((int) Math.sqrt(maxAmp));
                                // A window still only partly filled when the stream ends adds no
                                // point.
                                writeIndex = 0;
                            }
                        }
                    }
                    boolean endOfStream = true;
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                        endOfStream = false;
                    }
                    // Once set, outputDone stays true and stops further input feeding.
                    outputDone = endOfStream | this.outputDone;
                    mediaCodec.releaseOutputBuffer(index, false);
                    if (this.outputDone) {
                        // This runs on the codec's callback thread, so any UI work in the listener
                        // has to switch threads.
                        listener.onWaveform(waveformBuffer.toArray(), durationUs);
                        mediaCodec.stop();
                        mediaCodec.release();
                        extractor.release();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            }
        };
        // The callback is set before configure so that the codec runs in asynchronous mode, and
        // start then begins delivering buffers.
        codec.setCallback(codecCallback);
        codec.configure(format, null, null, 0);
        codec.start();
    }

    public static float computeSamplesPerPixel(float durationSeconds) {
        density = AudioUtils.computeDensity(AudioUtils.getDisplayWidth(DialerApplication.getAppContext()));
        // Longer files get 1.5 * density / seconds. For example, density 400 over 60 s gives 10,
        // so windows are sampleRate / 10 frames long and make about 1.5 * density points whatever
        // the length.
        if (durationSeconds > 20.0f) {
            return (1.5f * density) / durationSeconds;
        }
        return 25.0f;
    }

    public static void extract(File file, WaveformListener listener) {
        // Setup exceptions, such as a file with no audio track or a decoder that can't be created,
        // are reported through onError instead of being thrown.
        try {
            file.getName().toLowerCase().split("\\.");
            new WaveformExtractor().decodeTrack(file, listener, 1);
        } catch (Exception e) {
            System.out.println("Main12345 --- Exception: " + e);
            listener.onError(e);
        }
    }
}
