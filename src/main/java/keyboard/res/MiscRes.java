/*
 * Holds one integer constant, named stdout.
 */
package keyboard.res;

public final class MiscRes {
    public static final int stdout = 0x7f110004;
}
