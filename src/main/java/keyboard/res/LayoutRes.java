/*
 * Three integer constants for the keyboard, its popup and its key preview layouts.
 */
package keyboard.res;

public final class LayoutRes {
    public static final int keyboard_layout = 0x7f0d00c8;
    public static final int keyboard_popup_layout = 0x7f0d00c9;
    public static final int keyboard_preview = 0x7f0d00ca;
}
