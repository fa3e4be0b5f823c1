// Stands in for IndexFastScrollRecyclerView of alphabetsindexfastscrollrecycler, which is not served
// here: a RecyclerView with an A-Z index bar on its right edge, drawn from the adapter's
// SectionIndexer. Touching a letter scrolls to its section and shows the letter in a preview box.
// Only the setters the project calls; written for this project.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indexTextSize = 12;
    private int indexBarColor = Color.BLACK;
    private int indexBarTextColor = Color.WHITE;
    private int previewTextSize = 50;
    private int previewColor = Color.BLACK;
    private int previewTextColor = Color.WHITE;
    private boolean indexBarVisible = true;
    private boolean indexBarStrokeVisible = true;
    private float previewTransparentValue = 0.4f;
    /** The adapter's sections, read again after every change of its data. */
    private Object[] sections;
    /** The section under the finger, or -1 while the bar is not touched. */
    private int currentSection = -1;

    private final AdapterDataObserver sectionsObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            sections = null;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            sections = null;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            sections = null;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            sections = null;
        }
    };

    public IndexFastScrollRecyclerView(Context context) {
        super(context);
    }

    /**
     * Unlike the library, which also takes its index-bar settings from XML attributes, this
     * ignores attrs, so only the setters change the defaults.
     */
    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(sectionsObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(sectionsObserver);
        }
        sections = null;
        invalidate();
    }

    public void setIndexTextSize(int size) {
        indexTextSize = size;
        invalidate();
    }

    public void setIndexBarColor(String color) {
        indexBarColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarTextColor(String color) {
        indexBarTextColor = Color.parseColor(color);
        invalidate();
    }

    public void setPreviewTextSize(int size) {
        previewTextSize = size;
    }

    public void setPreviewColor(String color) {
        previewColor = Color.parseColor(color);
    }

    public void setPreviewTextColor(String color) {
        previewTextColor = Color.parseColor(color);
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
        invalidate();
    }

    public void setIndexBarStrokeVisibility(boolean visible) {
        indexBarStrokeVisible = visible;
        invalidate();
    }

    /** 0 is a fully transparent preview box, 1 an opaque one. */
    public void setPreviewTransparentValue(float value) {
        previewTransparentValue = value;
    }

    private float px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private Object[] sections() {
        if (sections == null && getAdapter() instanceof SectionIndexer) {
            sections = ((SectionIndexer) getAdapter()).getSections();
        }
        return sections;
    }

    /**
     * The bar's width, margin and corner radius are fixed here, while the library has setters for
     * them.
     */
    private RectF barRect() {
        float margin = px(4);
        return new RectF(getWidth() - px(24) - margin, margin, getWidth() - margin, getHeight() - margin);
    }

    private boolean barShown() {
        Object[] labels = sections();
        return indexBarVisible && labels != null && labels.length > 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!barShown()) {
            return;
        }
        Object[] labels = sections();
        RectF bar = barRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indexBarColor);
        canvas.drawRoundRect(bar, px(5), px(5), paint);
        if (indexBarStrokeVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(indexBarTextColor);
            canvas.drawRoundRect(bar, px(5), px(5), paint);
            paint.setStyle(Paint.Style.FILL);
        }
        float slot = bar.height() / labels.length;
        paint.setColor(indexBarTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(px(indexTextSize), slot));
        for (int i = 0; i < labels.length; i++) {
            float baseline = bar.top + slot * i + (slot - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(String.valueOf(labels[i]), bar.centerX(), baseline, paint);
        }
        if (currentSection >= 0) {
            float side = px(previewTextSize) * 1.6f;
            RectF box = new RectF((getWidth() - side) / 2, (getHeight() - side) / 2,
                    (getWidth() + side) / 2, (getHeight() + side) / 2);
            paint.setColor(previewColor);
            // Only the preview box takes a transparency; the index bar is always drawn opaque, as
            // the library's bar transparency setting is not offered here.
            paint.setAlpha((int) (255 * previewTransparentValue));
            canvas.drawRoundRect(box, px(8), px(8), paint);
            paint.setColor(previewTextColor);
            paint.setTextSize(px(previewTextSize));
            canvas.drawText(String.valueOf(labels[currentSection]), box.centerX(),
                    box.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && barShown() && barRect().contains(e.getX(), e.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        boolean onBar = barShown() && barRect().contains(e.getX(), e.getY());
        if (currentSection < 0 && !(action == MotionEvent.ACTION_DOWN && onBar)) {
            return super.onTouchEvent(e);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            currentSection = -1;
        } else {
            RectF bar = barRect();
            int count = sections().length;
            currentSection = Math.max(0, Math.min(count - 1, (int) ((e.getY() - bar.top) / (bar.height() / count))));
            scrollToSection(currentSection);
        }
        invalidate();
        return true;
    }

    private void scrollToSection(int section) {
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (position < 0) {
            return;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }
}
