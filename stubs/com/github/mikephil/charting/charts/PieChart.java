// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served here: only the
// members the project calls, written for this project. The pie draws one slice per entry, the values
// on the slices, a hole with the centre text, and reports a tap on a slice to the selection listener;
// a second tap on the same slice, or a tap beside the pie, clears the selection. A drag turns it.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description and legend are only held: onDraw draws neither, and radius() leaves no room
     * for them. MPAndroidChart draws both while they are enabled, and they are enabled by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private CharSequence centerText = "";
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private final float[] extraOffsets = new float[4];
    private float phaseY = 1f;
    private Highlight highlighted;
    private OnChartValueSelectedListener listener;
    private float downX;
    private float downY;
    private float downAngle;
    private boolean dragging;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Extra room around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /** Kept for the fling after a drag, which this replacement does not do. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In sp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Sets the selection without telling the listener; null or empty clears it. */
    public void highlightValues(Highlight[] highs) {
        // Only the first Highlight is kept, so at most one slice is shown as selected, whereas
        // MPAndroidChart keeps and draws every highlight in the array.
        highlighted = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted == null ? null : new Highlight[]{highlighted};
    }

    /** Lets the slices grow from nothing to their full angle. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private List<PieEntry> entries() {
        return data == null ? null : data.getDataSet().getEntries();
    }

    private float sum() {
        float sum = 0f;
        for (PieEntry entry : entries()) {
            sum += entry.getValue();
        }
        return sum;
    }

    private float radius() {
        float shift = data == null ? 0f : px(data.getDataSet().getSelectionShift());
        float width = getWidth() - px(extraOffsets[0]) - px(extraOffsets[2]);
        float height = getHeight() - px(extraOffsets[1]) - px(extraOffsets[3]);
        return Math.max(0f, Math.min(width, height) / 2f - shift);
    }

    private float centerX() {
        return px(extraOffsets[0]) + (getWidth() - px(extraOffsets[0]) - px(extraOffsets[2])) / 2f;
    }

    private float centerY() {
        return px(extraOffsets[1]) + (getHeight() - px(extraOffsets[1]) - px(extraOffsets[3])) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX();
        float cy = centerY();
        float r = radius();
        List<PieEntry> entries = entries();
        float sum = entries == null ? 0f : sum();
        if (sum > 0f) {
            PieDataSet set = data.getDataSet();
            float angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getValue() / sum * 360f * phaseY;
                if (sweep > 0f) {
                    float shift = highlighted != null && (int) highlighted.getX() == i ? px(set.getSelectionShift()) : 0f;
                    float mid = (float) Math.toRadians(angle + sweep / 2f);
                    float dx = (float) Math.cos(mid) * shift;
                    float dy = (float) Math.sin(mid) * shift;
                    RectF oval = new RectF(cx - r + dx, cy - r + dy, cx + r + dx, cy + r + dy);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle, sweep, true, paint);
                    // The slice space is painted as a slice outline in the hole colour. It is not
                    // cut out as a transparent gap, as MPAndroidChart does, so the gap only looks
                    // empty against a background of that colour.
                    if (set.getSliceSpace() > 0f) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(px(set.getSliceSpace()));
                        paint.setColor(holeColor);
                        canvas.drawArc(oval, angle, sweep, true, paint);
                    }
                }
                angle += sweep;
            }
            if (drawHole) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
                paint.setColor(holeColor);
                canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
            }
            drawValues(canvas, entries, sum, cx, cy, r);
        }
        if (drawHole && centerText.length() > 0) {
            int width = (int) (2 * r * holeRadius / 100f * 0.85f);
            if (width > 0) {
                textPaint.setTextSize(px(12));
                textPaint.setColor(Color.BLACK);
                StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), textPaint, width)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
                canvas.save();
                canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    /** Writes each slice's value (a percentage with usePercentValues) and label in its middle. */
    private void drawValues(Canvas canvas, List<PieEntry> entries, float sum, float cx, float cy, float r) {
        float inner = drawHole ? r * holeRadius / 100f : 0f;
        float textRadius = (r + inner) / 2f;
        float angle = rotationAngle;
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (PieEntry entry : entries) {
            float sweep = entry.getValue() / sum * 360f * phaseY;
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) Math.cos(mid) * textRadius;
                float y = cy + (float) Math.sin(mid) * textRadius;
                float value = usePercentValues ? entry.getValue() / sum * 100f : entry.getValue();
                String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
                textPaint.setColor(data.getValueTextColor());
                textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, data.getValueTextSize(), getResources().getDisplayMetrics()));
                canvas.drawText(text, x, y, textPaint);
                if (entry.getLabel() != null && !entry.getLabel().isEmpty()) {
                    textPaint.setColor(entryLabelColor);
                    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, entryLabelTextSize, getResources().getDisplayMetrics()));
                    canvas.drawText(entry.getLabel(), x, y + textPaint.getTextSize(), textPaint);
                }
            }
            angle += sweep;
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** Angle of a point around the centre, in degrees clockwise from three o'clock (0..360). */
    private float angleOf(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
        return (angle + 360f) % 360f;
    }

    /** The slice under a point, or null beside the pie or in its hole. */
    private Highlight highlightAt(float x, float y) {
        List<PieEntry> entries = entries();
        if (entries == null || sum() <= 0f) {
            return null;
        }
        float distance = (float) Math.hypot(x - centerX(), y - centerY());
        float r = radius();
        if (distance > r || (drawHole && distance < r * holeRadius / 100f)) {
            return null;
        }
        float angle = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        float sum = sum();
        // The slices' full angles count here, whatever the animation has drawn so far.
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / sum * 360f;
            if (sweep > 0f && angle >= start && angle < start + sweep) {
                return new Highlight(i, entries.get(i).getValue(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downAngle = angleOf(downX, downY) - rotationAngle;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging && rotationEnabled) {
                    setRotationAngle(angleOf(event.getX(), event.getY()) - downAngle);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    onTap(highlightAt(event.getX(), event.getY()));
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A tap on a new slice selects it; a tap on the selected slice or beside the pie clears. */
    private void onTap(Highlight tapped) {
        if (tapped == null || tapped.equalTo(highlighted)) {
            highlighted = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlighted = tapped;
            if (listener != null) {
                listener.onValueSelected(entries().get((int) tapped.getX()), tapped);
            }
        }
        invalidate();
    }
}
