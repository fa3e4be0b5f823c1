package exitdialog;

import phone.automatic.call.recorder.arc.R;

/** The app's styleables under the name its views use. */
public final class AttrIds {
    public static final int[] ViewPagerScroll = R.styleable.ViewPagerScroll;
}
