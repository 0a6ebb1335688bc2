package app.widget;

/**
 * An item a slot can hold: a slot widget, a meta widget or a plugin. Declared in Java so that
 * Kotlin callers read its getters as properties (key, slot, type, isEnabled).
 */
public interface WidgetType {

    /** The three kinds of item a slot can hold; the unlock keys ("widget" + type) tell them apart. */
    int WIDGET = 0x00;

    static int metaType() {
        return 0x01;
    }

    static int pluginType() {
        return 0x02;
    }

    int getSlot();

    int getType();

    String getKey();

    boolean isEnabled();
}
