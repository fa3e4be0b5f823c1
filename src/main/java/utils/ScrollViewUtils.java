package utils;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Vertical bounce over-scroll for a NestedScrollView, which OverScrollDecoratorHelper has no
 * overload for: the bounce starts only once the view can scroll no further that way.
 */
public final class ScrollViewUtils {
    private ScrollViewUtils() {
    }

    public static void setup(final NestedScrollView scrollView) {
        new VerticalOverScrollBounceEffectDecorator(new IOverScrollDecoratorAdapter() {
            @Override
            public View getView() {
                return scrollView;
            }

            @Override
            public boolean isInAbsoluteStart() {
                return !scrollView.canScrollVertically(-1);
            }

            @Override
            public boolean isInAbsoluteEnd() {
                return !scrollView.canScrollVertically(1);
            }
        });
    }
}
