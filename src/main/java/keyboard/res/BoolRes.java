/*
 * Single integer constant named landscape; nothing here computes a value.
 */
package keyboard.res;

public final class BoolRes {
    public static final int landscape = 0x7f050016;
}
