/*
 * Attribute arrays paired with index constants: each ArisKeyboardView_* constant is the position,
 * in ArisKeyboardView, of the matching AttrRes value. An attribute's array slot and its index
 * constant must therefore change together.
 */
package keyboard.res;

public final class StyleableRes {
    /**
     * Sorted ascending; for example, index 0 holds the AttrRes.keyBackground value and index 11
     * the AttrRes.verticalCorrection value, matching the constants below.
     */
    public static final int[] ArisKeyboardView = {
            0x7f0401ae, 0x7f0401b0, 0x7f0401b1,
            0x7f0401b2, 0x7f0401b3, 0x7f0401b4,
            0x7f0401b5, 0x7f0401b8, 0x7f040265,
            0x7f040293, 0x7f040294, 0x7f040350
    };
    public static final int ArisKeyboardView_keyBackground = 0;
    public static final int ArisKeyboardView_keyPreviewHeight = 1;
    public static final int ArisKeyboardView_keyPreviewLayout = 2;
    public static final int ArisKeyboardView_keyPreviewOffset = 3;
    public static final int ArisKeyboardView_keyTextColor = 4;
    public static final int ArisKeyboardView_keyTextSize = 5;
    public static final int ArisKeyboardView_keyboardViewStyle = 6;
    public static final int ArisKeyboardView_labelTextSize = 7;
    public static final int ArisKeyboardView_popupLayout = 8;
    public static final int ArisKeyboardView_shadowColor = 9;
    public static final int ArisKeyboardView_shadowRadius = 10;
    public static final int ArisKeyboardView_verticalCorrection = 11;

    /**
     * One-entry array holding the AttrRes.state_long_pressable value at index 0.
     */
    public static final int[] ArisKeyboardViewPreviewState = {
            0x7f0402bd
    };
    public static final int ArisKeyboardViewPreviewState_state_long_pressable = 0;
}
