/*
 * Sets console text colour either without a category or per ColorType category, and reads back the
 * theme text colour.
 */
package com.ss.aris.open.console.functionality;

public interface ITextureAris {

    enum ColorType {
        BASE,
        INIT,
        FEED,
        APP,
        CONTACT,
        PIPE,
        THEME,
        TERMINAL_BAR,
        TERMINAL_BACKGROUND
    }

    void setTextColor(int textColor);

    void setTextColor(ColorType colorType, int textColor);

    int getThemeTextColor();

}
