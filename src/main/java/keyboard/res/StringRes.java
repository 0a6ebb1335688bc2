/*
 * Integer constants for the keyboard popup template and the symbol-key strings; the values are
 * fixed and ascend in declaration order.
 */
package keyboard.res;

public final class StringRes {
    public static final int keyboard_popup_template = 0x7f160003;

    public static final int symbols = 0x7f160009;
    public static final int symbols_abc = 0x7f16000a;
    public static final int symbols_abc_35 = 0x7f16000b;
    public static final int symbols_abc_42 = 0x7f16000c;
    public static final int symbols_abc_only = 0x7f16000d;
    public static final int symbols_finish = 0x7f16000e;
    public static final int symbols_next = 0x7f16000f;
    public static final int symbols_num_abc = 0x7f160010;
    public static final int symbols_point = 0x7f160011;
    public static final int symbols_symbol = 0x7f160012;
    public static final int symbols_x = 0x7f160013;
}
