package indi.shinado.piping.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ss.aris.open.console.functionality.ITextureAris;

import app.widget.WidgetItem;

/**
 * The console's settings store, kept per package in SharedPreferences. Settings (text, keyboard,
 * widgets, switches) go back to their defaults on reset(); records (first-time flags, campaign
 * counters, applied themes, theme backups, sync time) are kept.
 */
public class InternalConfigs {

    private static final String[] KEYBOARD_KEYS = {"keyboard_background", "keyboard_text_color",
            "keyboard_button_color", "keyboard_style", "keyboard_layout", "keyboard_vibration",
            "display_symbols", "keyboard_sound_effect"};

    private final SharedPreferences settings;
    private final SharedPreferences records;

    public InternalConfigs(Context context) {
        this(context, context.getPackageName());
    }

    public InternalConfigs(Context context, String pkg) {
        settings = context.getSharedPreferences(pkg + ".configs", Context.MODE_PRIVATE);
        records = context.getSharedPreferences(pkg + ".records", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) { return settings.getBoolean(key, def); }

    public void set(String key, boolean value) { settings.edit().putBoolean(key, value).apply(); }

    public String getString(String key, String def) { return settings.getString(key, def); }

    private void put(String key, String value) { settings.edit().putString(key, value).apply(); }

    private void put(String key, int value) { settings.edit().putInt(key, value).apply(); }

    // text

    public int getTextSize() { return settings.getInt("text_size", 11); }

    public void setTextSize(int size) { put("text_size", size); }

    /** The stored colour of the type; THEME defaults to green, every other type to white. */
    public int getTextColor(ITextureAris.ColorType type) {
        return settings.getInt("text_color_" + type.name(), type == ITextureAris.ColorType.THEME ? Color.GREEN : Color.WHITE);
    }

    /** The base text colour, or def when none is stored. */
    public int getTextColor(int def) { return settings.getInt("text_color_" + ITextureAris.ColorType.BASE.name(), def); }

    public void setTextColor(ITextureAris.ColorType type, int color) { put("text_color_" + type.name(), color); }

    /** An asset path. */
    public String getTerminalTypeface() { return settings.getString("terminal_typeface", "Consolas.ttf"); }

    public void setTerminalTypeface(String typeface) { put("terminal_typeface", typeface); }

    public int getConsoleStyle() { return settings.getInt("console_style", 0); }

    public void setConsoleStyle(int style) { put("console_style", style); }

    public int getResultView() { return settings.getInt("result_view", 0); }

    public void setResultView(int style) { put("result_view", style); }

    /** "//" breaks lines; $t, $v, $u, $o, $d, $h, $p, $m, $b, $l, $f are filled in by the terminal. */
    public String getInitText() {
        return settings.getString("init_text", "Initializing system...//Device: $m $p//Android $o//Time: $t//Welcome, $u");
    }

    public void setInitText(String text) { put("init_text", text); }

    /** Prefix of each echoed command; $t and $T become time and date. */
    public String getConsoleOutput() { return settings.getString("console_output", "[$t] "); }

    public void setConsoleOutput(String output) { put("console_output", output); }

    /** Echo of an executed pipe; $s, $p, $c, $n, $t, $T are filled in by the terminal. */
    public String getExecutingString() { return settings.getString("executing_string", "$n"); }

    public void setExecutingString(String executing) { put("executing_string", executing); }

    public String getUserName() { return settings.getString("user_name", "root"); }

    public void setUserName(String name) { put("user_name", name); }

    public boolean isAutoInputEnabled() { return settings.getBoolean("auto_input", false); }

    public void setAutoInputEnabled(boolean enabled) { set("auto_input", enabled); }

    /** Lines typed one by one after each result. */
    public String getAutoInputString() { return settings.getString("auto_input_string", InputString.LOG); }

    public void setAutoInputString(String text) { put("auto_input_string", text); }

    // keyboard

    /** 0 the built-in keyboard, 1 the system input method. */
    public int getInputMethod() { return settings.getInt("input_method", 0); }

    public void setInputMethod(int method) { put("input_method", method); }

    public int getKeyboardBackground() { return settings.getInt("keyboard_background", Color.BLACK); }

    public void setKeyboardBackground(int color) { put("keyboard_background", color); }

    public int getKeyboardTextColor() { return settings.getInt("keyboard_text_color", Color.WHITE); }

    public void setKeyboardTextColor(int color) { put("keyboard_text_color", color); }

    public int getKeyboardButtonColor() { return settings.getInt("keyboard_button_color", Color.WHITE); }

    public void setKeyboardButtonColor(int color) { put("keyboard_button_color", color); }

    public int getKeyboardStyle() { return settings.getInt("keyboard_style", 0); }

    public void setKeyboardStyle(int style) { put("keyboard_style", style); }

    public int getKeyboardLayout() { return settings.getInt("keyboard_layout", 0); }

    public void setKeyboardLayout(int layout) { put("keyboard_layout", layout); }

    public int getKeyboardVibration() { return settings.getInt("keyboard_vibration", 0); }

    public void setKeyboardVibration(int vibration) { put("keyboard_vibration", vibration); }

    public boolean displaySymbols() { return settings.getBoolean("display_symbols", true); }

    public void setDisplaySymbols(boolean display) { set("display_symbols", display); }

    public boolean isKeyboardSoundEffectEnabled() { return settings.getBoolean("keyboard_sound_effect", false); }

    public void setKeyboardSoundEffectEnabled(boolean enabled) { set("keyboard_sound_effect", enabled); }

    /** Puts every keyboard setting back to its default. */
    public void restoreKeyboardStyle() {
        SharedPreferences.Editor editor = settings.edit();
        for (String key : KEYBOARD_KEYS) editor.remove(key);
        editor.apply();
    }

    public boolean showKeyboardOnResume() { return settings.getBoolean("show_keyboard_on_resume", true); }

    public void showKeyboardOnResume(boolean show) { set("show_keyboard_on_resume", show); }

    public boolean shouldImmerseWithSystemInput() { return settings.getBoolean("immerse_with_system_input", false); }

    public void shouldImmerseWithSystemInput(boolean immerse) { set("immerse_with_system_input", immerse); }

    public boolean isCursorEnabled() { return settings.getBoolean("cursor", true); }

    /** direction is "up", "down" or "keyboard". */
    public boolean isSwipeEnabled(String direction) { return settings.getBoolean("swipe_" + direction, true); }

    public void setSwipeEnabled(String direction, boolean enabled) { set("swipe_" + direction, enabled); }

    // widgets, dock, windows

    /** The slot's widget as JSON; id -1 is an empty slot. */
    public String getWidgetString(int slot) { return settings.getString("widget_" + slot, "{\"id\":-1}"); }

    public WidgetItem getWidget(int slot) {
        WidgetItem item = null;
        try {
            item = WidgetItem.JsonFactory.fromJsonString(getWidgetString(slot));
        } catch (Exception ignored) {
        }
        return item != null ? item : new WidgetItem(-1, "", false, null);
    }

    public void setWidget(int slot, WidgetItem item) { put("widget_" + slot, item.toString()); }

    public boolean isWidgetLocked() { return settings.getBoolean("widget_locked", false); }

    public void setWidgetLock(boolean locked) { set("widget_locked", locked); }

    /** A colour or an image url. */
    public String getDockBackground() { return settings.getString("dock_background", ""); }

    public void setDockBackground(String background) { put("dock_background", background); }

    public boolean isWindowTypeEnabled() { return settings.getBoolean("window_type", false); }

    public void setWindowTypeEnabled(boolean enabled) { set("window_type", enabled); }

    public boolean isWindowExecuteEnabled() { return settings.getBoolean("window_execute", false); }

    public void setWindowExecuteEnabled(boolean enabled) { set("window_execute", enabled); }

    /** Typed results between two pop-up windows. */
    public int getWindowTypeGap() { return settings.getInt("window_type_gap", 3); }

    /** Pop-up window entries separated by ";": image paths or "plugin://?widgetId=N"; by default the radar and matrix plugins. */
    public String getWindowTypeList() { return settings.getString("window_type_list", "plugin://?widgetId=10;plugin://?widgetId=5"); }

    // switches and lists

    public boolean isAppDrawerEnabled() { return settings.getBoolean("app_drawer", true); }

    public void setAppDrawerEnabled(boolean enabled) { set("app_drawer", enabled); }

    public boolean isContactsEnabled() { return settings.getBoolean("contacts", false); }

    public void setContactsEnabled(boolean enabled) { set("contacts", enabled); }

    public boolean isFeedEnabled() { return settings.getBoolean("feed", false); }

    public void setFeedEnabled(boolean enabled) { set("feed", enabled); }

    public String getFeedFormat() { return settings.getString("feed_format", "%s: %s"); }

    public boolean isNotificationClickSupported() { return settings.getBoolean("notification_click", true); }

    public void setNotificationClickSupported(boolean supported) { set("notification_click", supported); }

    /** Package names separated by ";". */
    public String getNotificationWhiteList() { return settings.getString("notification_white_list", ""); }

    public void setNotificationWhiteList(String list) { put("notification_white_list", list); }

    public void addToNotificationWhiteList(String pkg) {
        String list = getNotificationWhiteList();
        if (!(";" + list + ";").contains(";" + pkg + ";")) setNotificationWhiteList(list.isEmpty() ? pkg : list + ";" + pkg);
    }

    public void removeFromNotificationWhiteList(String pkg) {
        List<String> list = new ArrayList<>(Arrays.asList(getNotificationWhiteList().split(";")));
        list.remove(pkg);
        setNotificationWhiteList(TextUtils.join(";", list));
    }

    /** Widget ids separated by ";". */
    public String getStartUpItems() { return settings.getString("start_up_items", ""); }

    public void setStartUpItems(String items) { put("start_up_items", items); }

    public void addStartUpItems(int id) {
        String items = getStartUpItems();
        setStartUpItems(items.isEmpty() ? String.valueOf(id) : items + ";" + id);
    }

    public void removeStartUpItems(int id) {
        List<String> items = new ArrayList<>(Arrays.asList(getStartUpItems().split(";")));
        items.remove(String.valueOf(id));
        setStartUpItems(TextUtils.join(";", items));
    }

    /** An icon pack's package name, "drawable://name", or "" for the default icons. */
    public String getIconPack() { return settings.getString("icon_pack", ""); }

    public void setIconPack(String pkg) { put("icon_pack", pkg); }

    public boolean iconPackApplyColor() { return settings.getBoolean("icon_pack_apply_color", true); }

    public void setIconPackApplyColor(boolean apply) { set("icon_pack_apply_color", apply); }

    /** All settings back to their defaults; records stay. */
    public void reset() { settings.edit().clear().apply(); }

    // records

    /** True the first time it is asked for a key, false ever after. */
    public boolean isFirstTimeUsing(String key) {
        if (records.getBoolean("used_" + key, false)) return false;
        records.edit().putBoolean("used_" + key, true).apply();
        return true;
    }

    public boolean isFirstTimeWith(String key) { return isFirstTimeUsing(key); }

    public long getCampaignLastDisplayTime(String id) { return getCampaignLastDisplayTime(id, 0L); }

    public long getCampaignLastDisplayTime(String id, long def) { return records.getLong("campaign_time_" + id, def); }

    public int getCampaignDisplayTimes(String id) { return records.getInt("campaign_times_" + id, 0); }

    public void updateCampaignLastDisplayTime(String id) { updateCampaignLastDisplayTime(id, 1); }

    /** Records a display now and adds times to the display count. */
    public void updateCampaignLastDisplayTime(String id, int times) {
        int count = getCampaignDisplayTimes(id);
        records.edit().putLong("campaign_time_" + id, System.currentTimeMillis())
                .putInt("campaign_times_" + id, Math.max(count, count + times)).apply();
    }

    /** Sets the display count beyond any limit. */
    public void doNotShowCampaign(String id) { records.edit().putInt("campaign_times_" + id, Integer.MAX_VALUE).apply(); }

    public long getLastSyncTime() { return records.getLong("last_sync_time", 0L); }

    public void setLastSyncTime(long time) { records.edit().putLong("last_sync_time", time).apply(); }

    /** Ids of themes new in the store, separated by ";". */
    public String getNewThemes() { return records.getString("new_themes", ""); }

    public void clearNewThemes() { records.edit().remove("new_themes").apply(); }

    /** Ids of applied themes, each followed by ";". */
    public String getAppliedThemesIds() { return records.getString("applied_themes", ""); }

    public void setAppliedThemesIds(String ids) { records.edit().putString("applied_themes", ids).apply(); }

    public int getAppliedThemesCount() {
        int count = 0;
        for (String id : getAppliedThemesIds().split(";")) if (!id.isEmpty()) count++;
        return count;
    }

    /** Adds the theme to the applied ids; returns what was added ("id;", or "" if already there). */
    public String applyTheme(int themeId) {
        String ids = getAppliedThemesIds();
        String added = themeId + ";";
        if ((";" + ids).contains(";" + added)) return "";
        setAppliedThemesIds(ids + added);
        return added;
    }

    /** The theme JSON saved before a preview replaced it. */
    public String getCurrentTheme() { return records.getString("current_theme", ""); }

    public void setCurrentTheme(String theme) { records.edit().putString("current_theme", theme).apply(); }

    /** Keeps the theme JSON to go back to and marks the configs as changed. */
    public void restoreTheme(String theme) {
        records.edit().putString("restored_theme", theme).putBoolean("config_changed", true).apply();
    }

    public String getRestoredTheme() { return records.getString("restored_theme", ""); }

    /** True once after restoreTheme. */
    public boolean hasConfigChanged() {
        if (!records.getBoolean("config_changed", false)) return false;
        records.edit().putBoolean("config_changed", false).apply();
        return true;
    }
}
