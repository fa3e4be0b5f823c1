/*
 * Custom view that draws an int array of amplitudes. setWaveform gives it the data, setPlayback
 * the position, and setPxPerSecond the tick spacing, and each setter invalidates the view so
 * onDraw runs again. onDraw maps the waveform's width of one dp per value onto the view's width,
 * scales each bar to the largest value, and draws the bars, then the second ticks, then the
 * cursor, so the cursor lies on top.
 */
package phone.automatic.call.recorder.arc.view.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import audio.AudioUtils;
import phone.automatic.call.recorder.arc.R;

/**
 * Draws a recording's amplitudes (one value per dp, as WaveformExtractor makes them) squeezed into
 * the view's width, with a tick for each second, the part already played in a darker colour and a
 * cursor at the playback position.
 */
public class WaveformView extends View {
    private int[] waveform = new int[0];
    private int playbackPx;
    private float pxPerSecond;
    private final Paint wavePaint = new Paint();
    private final Paint playedPaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private final Paint gridPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(ContextCompat.getColor(context, R.color.rec_waveform));
        playedPaint.setColor(ContextCompat.getColor(context, R.color.rec_waveform_played));
        cursorPaint.setColor(ContextCompat.getColor(context, R.color.rec_waveform_cursor));
        gridPaint.setColor(ContextCompat.getColor(context, R.color.rec_waveform_grid));
        // All lines are one dp thick, except the cursor, which is two dp.
        float stroke = AudioUtils.toPixels(1);
        wavePaint.setStrokeWidth(stroke);
        playedPaint.setStrokeWidth(stroke);
        cursorPaint.setStrokeWidth(stroke * 2);
        gridPaint.setStrokeWidth(stroke);
    }

    public void setWaveform(int[] waveform) {
        this.waveform = waveform;
        invalidate();
    }

    public int getWaveformLength() {
        return waveform.length;
    }

    /** The playback position, in pixels of the unsqueezed waveform. */
    public void setPlayback(int playbackPx) {
        this.playbackPx = playbackPx;
        invalidate();
    }

    public void setPxPerSecond(float pxPerSecond) {
        this.pxPerSecond = pxPerSecond;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no values, toPixels(0) would be 0 and the scale below would divide by zero; with
        // zero width, there is nothing to fill yet.
        if (waveform.length == 0 || getWidth() == 0) {
            return;
        }
        // The unsqueezed waveform is toPixels(length) pixels wide. For example, 500 values at
        // density 2 give 1000 px, and a 400 px view gives a scale of 0.4.
        float scale = getWidth() / AudioUtils.toPixels(waveform.length);
        float middle = getHeight() / 2f;
        // max starts at 1, so the bar-height division never divides by zero, even for an all-zero
        // waveform.
        int max = 1;
        for (int value : waveform) {
            max = Math.max(max, value);
        }
        // The cursor is moved into view pixels with the same scale; for example, playbackPx 500 ×
        // 0.4 gives 200.
        float cursor = playbackPx * scale;
        for (int i = 0; i < waveform.length; i++) {
            float x = AudioUtils.toPixels(i) * scale;
            // The half-height is proportional to value/max, so the peak spans the full height, and
            // it never drops below 1 px, so silent stretches still show a line.
            float half = Math.max(1f, middle * waveform[i] / max);
            // Bars at or to the left of the cursor take the played colour.
            canvas.drawLine(x, middle - half, x, middle + half, x <= cursor ? playedPaint : wavePaint);
        }
        // Ticks are drawn only when pxPerSecond is positive; with a step of zero, the loop below
        // would never end.
        if (pxPerSecond > 0) {
            for (float x = 0; x < getWidth(); x += pxPerSecond * scale) {
                // Each tick runs from height − height/8 to the bottom edge, so the ticks fill the
                // lowest eighth of the view.
                canvas.drawLine(x, getHeight() - middle / 4, x, getHeight(), gridPaint);
            }
        }
        // The cursor is drawn last so it lies over the bars and the ticks.
        canvas.drawLine(cursor, 0, cursor, getHeight(), cursorPaint);
    }
}
