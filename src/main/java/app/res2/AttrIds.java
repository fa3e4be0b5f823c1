/*
 * Holds attribute id arrays and index constants for reading styled attributes of animated state
 * list drawables, color state lists, font families, gradient colors and state list drawables. An
 * attribute's value is read at its index constant from a typed array obtained with the matching id
 * array, so the order of ids in each array must stay in step with its indexes.
 */
package app.res2;

// Each group of index constants gives positions in the attribute array declared before it.
public final class AttrIds {
    public static final int animatedStateListDrawableAttrs[];
    public static final int animatedStateListDrawableVisible;
    public static final int animatedStateListDrawableVariablePadding;
    public static final int animatedStateListDrawableConstantSize;
    public static final int animatedStateListDrawableEnterFadeDuration;
    public static final int animatedStateListDrawableExitFadeDuration;
    public static final int animatedStateListItemAttrs[];
    public static final int animatedStateListItemId;
    public static final int animatedStateListItemDrawable;
    public static final int animatedStateListTransitionAttrs[];
    public static final int animatedStateListTransitionDrawable;
    public static final int animatedStateListTransitionToId;
    public static final int animatedStateListTransitionFromId;
    public static final int animatedStateListTransitionReversible;
    public static final int colorStateListItemAttrs[];
    public static final int fontFamilyAttrs[];
    public static final int fontFamilyFontAttrs[];
    public static final int gradientColorAttrs[];
    public static final int gradientColorItemAttrs[];
    public static final int stateListDrawableAttrs[];
    public static final int stateListDrawableItemAttrs[];
    /**
     * Dither is a compile-time constant while the other five are set in the static block. Together
     * these indexes run 0 to 5, matching the six entries of animatedStateListDrawableAttrs.
     */
    public static final int animatedStateListDrawableDither = 0;

    static {
        animatedStateListDrawableVisible = 1;
        animatedStateListDrawableVariablePadding = 2;
        animatedStateListDrawableConstantSize = 3;
        animatedStateListDrawableEnterFadeDuration = 4;
        animatedStateListDrawableExitFadeDuration = 5;
        // Item indexes 0 and 1 match the two entries of animatedStateListItemAttrs.
        animatedStateListItemId = 0;
        animatedStateListItemDrawable = 1;
        // Transition indexes 0 to 3 match the four entries of animatedStateListTransitionAttrs.
        animatedStateListTransitionDrawable = 0;
        animatedStateListTransitionToId = 1;
        animatedStateListTransitionFromId = 2;
        animatedStateListTransitionReversible = 3;
        animatedStateListDrawableAttrs = (new int[]{
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        });
        animatedStateListItemAttrs = (new int[]{
                16842960, 16843161
        });
        // Its first id is also the second entry of animatedStateListItemAttrs. It is read at index
        // 0 here (animatedStateListTransitionDrawable) and at index 1 there
        // (animatedStateListItemDrawable).
        animatedStateListTransitionAttrs = (new int[]{
                16843161, 16843849, 16843850, 16843851
        });
        // The arrays from here on have no index constants in this class, so callers must use
        // positions matching their order.
        colorStateListItemAttrs = (new int[]{
                16843173, 16843551, 2130968623
        });
        fontFamilyAttrs = (new int[]{
                2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984
        });
        fontFamilyFontAttrs = (new int[]{
                16844082, 16844083, 16844095, 16844143, 16844144, 2130968976, 2130968985, 2130968986, 2130968987, 2130969565
        });
        gradientColorAttrs = (new int[]{
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 
                16844050, 16844051
        });
        gradientColorItemAttrs = (new int[]{
                16843173, 16844052
        });
        // Holds the same six ids in the same order as animatedStateListDrawableAttrs, so the
        // animatedStateListDrawable indexes also fit this array.
        stateListDrawableAttrs = (new int[]{
                16843036, 16843156, 16843157, 16843158, 16843532, 16843533
        });
        stateListDrawableItemAttrs = (new int[]{
                16843161
        });
    }
}
