/*
 * Named integer constants for keyboard view attributes and one view state. StyleableRes repeats
 * these same values as literals in its arrays, so a value changed here must be changed there too.
 */
package keyboard.res;

public final class AttrRes {
    public static final int keyboardViewStyle = 0x7f0401b5;
    public static final int keyBackground = 0x7f0401ae;
    public static final int labelTextSize = 0x7f0401b8;
    public static final int keyTextSize = 0x7f0401b4;
    public static final int keyTextColor = 0x7f0401b3;
    public static final int verticalCorrection = 0x7f040350;
    public static final int keyPreviewLayout = 0x7f0401b1;
    public static final int keyPreviewOffset = 0x7f0401b2;
    public static final int keyPreviewHeight = 0x7f0401b0;
    public static final int popupLayout = 0x7f040265;
    public static final int shadowColor = 0x7f040293;
    public static final int shadowRadius = 0x7f040294;

    public static final int state_long_pressable = 0x7f0402bd;
}
