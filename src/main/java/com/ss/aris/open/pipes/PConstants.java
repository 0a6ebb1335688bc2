/*
 * Holds the numeric ids of built-in pipes and two checks on them: isBuildIn treats any id below
 * ID_MAX_DEFAULT as built-in, and isGuidance matches a fixed set of four ids. The ids are plain
 * int constants with no enforced ordering or range.
 */
package com.ss.aris.open.pipes;

public class PConstants {
    /**
     * Exclusive upper bound for built-in ids; every constant in this class, the highest being 106,
     * falls below it.
     */
    public static final int ID_MAX_DEFAULT = 200;

    /**
     * Only the upper bound is checked, so zero and negative ids also count; for example
     * isBuildIn(106) is true and isBuildIn(200) is false.
     */
    public static boolean isBuildIn(int id) {
        return id < ID_MAX_DEFAULT;
    }

    /**
     * Matches exactly ID_GUIDE_CUSTOMIZE (43), ID_GUIDE_FOLDER (46), ID_FOLDER (101) and
     * ID_ENABLE_CONTACT (102); isGuidance(101) is true while isGuidance(22) is false.
     */
    public static boolean isGuidance(int id) {
        return id == ID_GUIDE_CUSTOMIZE
                || id == ID_FOLDER
                || id == ID_ENABLE_CONTACT
                || id == ID_GUIDE_FOLDER;
    }

    /**
     * No two constants here share a value; 7 to 9, 15, 24, 39, 69 to 74, 91 to 98 and 100 are
     * unassigned. Because isGuidance compares by value, a new id equal to 43, 46, 101 or 102 would
     * also be treated as guidance.
     */
    public static final int ID_CONTACT = 1;
    public static final int ID_APPLICATION = 2;
    public static final int ID_TEXT = 3;
    public static final int ID_WEB_URL = 4;
    public static final int ID_INSTANT_RUN = 5;
    public static final int ID_INSTANT_RUN_CONFIG = 6;
    public static final int ID_CONFIG = 10;
    public static final int ID_CLIPBOARD = 11;
    public static final int ID_INFO = 12;
    public static final int ID_UNINSTALL = 13;
    public static final int ID_CLEAR = 14;
    public static final int ID_RESTART = 16;
    public static final int ID_HELP = 17;
    public static final int ID_ALIAS = 18;
    public static final int ID_STORE = 19;
    public static final int ID_DISABLE = 20;
    public static final int ID_ENABLE = 21;
    public static final int ID_DIRECTORY = 22;
    public static final int ID_CONTACT_ARIS = 23;
    public static final int ID_SHORTCUT = 25;
    public static final int ID_SHORTCUT_ADMIN = 26;
    public static final int ID_ADD = 27;

    public static final int ID_REMOVE = 28;

    /**
     * Deprecated, so uses draw a compiler warning, but the value 29 is still defined and counts as
     * built-in.
     */
    @Deprecated
    public static final int ID_APPLICATION_DRAWER = 29;
    public static final int ID_LS = 30;
    public static final int ID_WIFI = 31;
    public static final int ID_FLASH = 32;
    public static final int ID_BLUETOOTH = 33;
    public static final int ID_WEATHER = 34;
    public static final int ID_TTS = 35;
    public static final int ID_LOCK = 36;
    public static final int ID_SLOCK = 37;
    public static final int ID_MY_LOCATION = 38;
    public static final int ID_CODING = 40;
    public static final int ID_CALCULATE = 41;
    public static final int ID_DIAL = 42;
    public static final int ID_GUIDE_CUSTOMIZE = 43;
    public static final int ID_SHARE = 44;
    public static final int ID_SYS_SETTINGS = 45;
    public static final int ID_GUIDE_FOLDER = 46;
    public static final int ID_CHAT = 47;
    public static final int ID_SIGN_OUT = 48;
    public static final int ID_MAP = 49;
    public static final int ID_NOTE = 50;
    public static final int ID_SIGN_IN = 51;
    public static final int ID_SHELL = 52;
    public static final int ID_WX_SCAN = 53;
    public static final int ID_MEMORY = 54;
    public static final int ID_GLOBE = 55;
    public static final int ID_ADD_MORE = 56;
    public static final int ID_DOCK = 57;
    public static final int ID_PLUGINS = 58;
    public static final int ID_DROP_NOTIFICATION_BAR = 59;
    public static final int ID_SPECIAL_CODES = 60;
    public static final int ID_LAUNCH_CONFIG = 61;
    public static final int ID_SYSTEM_CONFIG = 62;

    public static final int ID_CALL_CONFIG = 63;
    public static final int ID_EXEC_LOADING = 64;
    public static final int ID_EXEC = 65;
    public static final int ID_EXEC_ADD = 66;
    public static final int ID_EXEC_TEXT = 67;
    public static final int ID_EXEC_WARNING = 68;



    public static final int ID_SYSTEM_PHONE = 75;
    public static final int ID_SYSTEM_CAMERA = 76;

    public static final int ID_CAR_MODE = 77;

    public static final int ID_SIMPLE_DIR = 78;
    public static final int ID_PLUGINS_FOLDER = 79;

    public static final int ID_TERMINAL = 80;
    public static final int ID_REDEEM = 81;
    public static final int ID_V2RAY = 82;

    public static final int ID_RATE_US = 83;

    public static final int ID_RECORDING = 84;

    public static final int ID_ALI_CODE = 85;

    public static final int ID_INTENT = 86;

    public static final int ID_HTTP_REQUEST = 87;

    public static final int ID_GPT = 88;

    public static final int ID_KEYBOARD = 89;

    public static final int ID_QR_SCAN = 90;

    /**
     * 99 is still below ID_MAX_DEFAULT, so isBuildIn returns true for it.
     */
    public static final int ID_TEST_PP = 99;

    /**
     * Ids from 101 up are also under ID_MAX_DEFAULT; ID_FOLDER and ID_ENABLE_CONTACT here are two
     * of the four guidance ids.
     */
    public static final int ID_FOLDER = 101;

    public static final int ID_ENABLE_CONTACT = 102;

    public static final int ID_APP_DRAWER = 103;
    public static final int ID_SWITCH_KEYBOARD = 104;
    public static final int ID_WALLPAPER = 105;
    public static final int ID_COLOR_TEMPLATE = 106;
}
