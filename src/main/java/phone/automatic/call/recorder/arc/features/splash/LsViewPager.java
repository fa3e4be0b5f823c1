/*
 * A ViewPager whose swiping is set from XML: the constructor reads one boolean from the
 * ViewPagerScroll styled attributes, and both touch handlers hand events to the normal pager logic
 * only when it is true, so a disabled pager ignores drags while setCurrentItem still changes
 * pages.
 */
package phone.automatic.call.recorder.arc.features.splash;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import exitdialog.AttrIds;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class LsViewPager extends ViewPager {
    private boolean swipeEnabled;
    @NotNull
    public Map<Integer, View> viewCache;

    // Touch events only reach the pager while swiping is enabled.
    @Override
    public boolean onInterceptTouchEvent(@NotNull MotionEvent motionEvent) {
        return swipeEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent motionEvent) {
        // Returning false here tells the parent view the touch was not consumed.
        return swipeEnabled && super.onTouchEvent(motionEvent);
    }

    public LsViewPager(@NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        viewCache = new LinkedHashMap();
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.ViewPagerScroll, 0, 0);
        // Index 0 is the first attribute of the ViewPagerScroll set; the default is the field's
        // initial false.
        swipeEnabled = typedArray.getBoolean(0, swipeEnabled);
        // The TypedArray is recycled only after the value is read, as the framework requires.
        typedArray.recycle();
    }
}
