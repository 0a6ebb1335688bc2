/*
 * Integer constants, one per keyboard icon name; every value is fixed and no two are equal.
 */
package keyboard.res;

public final class DrawableRes {
    public static final int ic_close = 0x7f080217;
    public static final int ic_backspace = 0x7f080212;
    public static final int ic_down = 0x7f080230;
    public static final int ic_up = 0x7f0802c3;
    public static final int ic_connect = 0x7f080228;
    public static final int ic_theme_white = 0x7f0802bd;
    public static final int ic_keyboard_tool = 0x7f080263;

    public static final int ic_keyboard_config = 0x7f080261;
    public static final int ic_keyboard_copy = 0x7f080262;
}
