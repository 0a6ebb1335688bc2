/*
 * Holds named integer constants and nothing else: no methods, no instance state, and no value that
 * changes at run time, so callers only read fields and there is no call order to respect. All
 * values share the upper 16 bits 0x7f0a, and the lower 16 bits count up by one per field in
 * declaration order, from 0x0000 to 0x052f, giving 1328 distinct values. The names run in
 * ascending character-code order, so a field's position in that order decides its number, not any
 * digit in its name. Each field is a static final int with a constant initializer, so the Java
 * compiler copies the number into any class that reads it, and those classes must be recompiled
 * whenever a value here changes.
 */
package app.resources;

/**
 * Being final, the class cannot be subclassed, and every field is static, so code reads a value
 * through the class name without needing an instance. Because all values differ, any mix of these
 * fields can serve as case labels in one switch without a duplicate-label compile error. The low
 * 16 bits of a value give its position: for example, (value & 0xffff) on ALT gives 0 and on zoom
 * gives 1327.
 */
public final class ViewIds {
    /**
     * This is the first value, and its low 16 bits are zero, so every later field equals
     * 0x7f0a0000 plus its zero-based position. In decimal it is 2131361792, well below
     * Integer.MAX_VALUE, so every value here is a positive int.
     */
    public static final int ALT = 0x7f0a0000;

    /**
     * A name starting with an uppercase letter sorts before every name starting with a lowercase
     * letter, because 'B' (66) is below 'a' (97). That is why this mixed-case name sits at
     * position 1, right after ALT.
     */
    public static final int BaseQuickAdapter_databinding_support = 0x7f0a0001;

    public static final int BaseQuickAdapter_dragging_support = 0x7f0a0002;

    public static final int BaseQuickAdapter_swiping_support = 0x7f0a0003;

    public static final int BaseQuickAdapter_viewholder_support = 0x7f0a0004;

    /**
     * This field and the lowercase field circle further down are separate members, because Java
     * names are case-sensitive. Their values differ by 0x0170 - 0x0005 = 0x016b, which is 363, so
     * swapping one name for the other silently yields a different number.
     */
    public static final int CIRCLE = 0x7f0a0005;

    public static final int CTRL = 0x7f0a0006;

    public static final int FLOWER = 0x7f0a0007;

    public static final int FUNCTION = 0x7f0a0008;

    public static final int META = 0x7f0a0009;

    /**
     * At 0x000a this is position 10. It is the first value whose low hex digit is a letter, so a
     * decimal reading of the last two hex digits would give the wrong position here.
     */
    public static final int NO_DEBUG = 0x7f0a000a;

    /**
     * SHIFT sorts before SHOW_ALL because the third characters compare as 'I' (73) before 'O'
     * (79), giving 0x000b and 0x000c.
     */
    public static final int SHIFT = 0x7f0a000b;

    public static final int SHOW_ALL = 0x7f0a000c;

    public static final int SHOW_PATH = 0x7f0a000d;

    public static final int SHOW_PROGRESS = 0x7f0a000e;

    /**
     * This is the last name with an uppercase first letter. Those names fill exactly the first 16
     * slots, 0x0000 to 0x000f, so the first lowercase name below starts at 0x0010.
     */
    public static final int SYM = 0x7f0a000f;

    /**
     * As the first name with a lowercase first letter, this takes 0x0010, which is position 16,
     * since all 16 uppercase-first names come before it.
     */
    public static final int abc_sym_keyboardView = 0x7f0a0010;

    public static final int accelerate = 0x7f0a0011;

    public static final int accessibility_action_clickable_span = 0x7f0a0012;

    /**
     * The 32 fields with this prefix fill 0x0013 to 0x0032, but their numeric suffixes do not
     * follow value order, because the names sort as text rather than as numbers. For example,
     * suffix _0 is 0x0013 and suffix _1 is 0x0014, but suffix _10 comes next at 0x0015.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a0013;

    public static final int accessibility_custom_action_1 = 0x7f0a0014;

    /**
     * This field gets 0x0015, directly after suffix _1, because the text "10" sorts before "2".
     * Adding a suffix to the value of suffix _0 to find a field does not work: 0x0013 + 10 =
     * 0x001d, which is the field with suffix _18.
     */
    public static final int accessibility_custom_action_10 = 0x7f0a0015;

    public static final int accessibility_custom_action_11 = 0x7f0a0016;

    public static final int accessibility_custom_action_12 = 0x7f0a0017;

    public static final int accessibility_custom_action_13 = 0x7f0a0018;

    public static final int accessibility_custom_action_14 = 0x7f0a0019;

    public static final int accessibility_custom_action_15 = 0x7f0a001a;

    public static final int accessibility_custom_action_16 = 0x7f0a001b;

    /**
     * With suffix _17 this holds 0x001c, which is also what 0x0013 + 9 gives. So arithmetic on the
     * suffix _0 value meant to reach suffix _9 lands here instead; the field with suffix _9 is
     * really at 0x0032.
     */
    public static final int accessibility_custom_action_17 = 0x7f0a001c;

    public static final int accessibility_custom_action_18 = 0x7f0a001d;

    public static final int accessibility_custom_action_19 = 0x7f0a001e;

    /**
     * Suffix _2 lands at 0x001f, after all ten names from _10 to _19. This field therefore sits
     * twelve slots after suffix _0, not two.
     */
    public static final int accessibility_custom_action_2 = 0x7f0a001f;

    public static final int accessibility_custom_action_20 = 0x7f0a0020;

    public static final int accessibility_custom_action_21 = 0x7f0a0021;

    public static final int accessibility_custom_action_22 = 0x7f0a0022;

    public static final int accessibility_custom_action_23 = 0x7f0a0023;

    public static final int accessibility_custom_action_24 = 0x7f0a0024;

    public static final int accessibility_custom_action_25 = 0x7f0a0025;

    public static final int accessibility_custom_action_26 = 0x7f0a0026;

    public static final int accessibility_custom_action_27 = 0x7f0a0027;

    public static final int accessibility_custom_action_28 = 0x7f0a0028;

    public static final int accessibility_custom_action_29 = 0x7f0a0029;

    /**
     * Suffix _3 follows suffix _29 here at 0x002a, the same pattern as suffix _2: each
     * single-digit suffix from 2 onward is preceded by the two-digit suffixes that share its first
     * digit.
     */
    public static final int accessibility_custom_action_3 = 0x7f0a002a;

    public static final int accessibility_custom_action_30 = 0x7f0a002b;

    public static final int accessibility_custom_action_31 = 0x7f0a002c;

    public static final int accessibility_custom_action_4 = 0x7f0a002d;

    public static final int accessibility_custom_action_5 = 0x7f0a002e;

    public static final int accessibility_custom_action_6 = 0x7f0a002f;

    public static final int accessibility_custom_action_7 = 0x7f0a0030;

    public static final int accessibility_custom_action_8 = 0x7f0a0031;

    /**
     * This is the last field of the 32-field run, at 0x0032. Its suffix _9 is the largest single
     * digit, but it is not the largest suffix, so the run's top value does not belong to the
     * biggest number, 31.
     */
    public static final int accessibility_custom_action_9 = 0x7f0a0032;

    public static final int account_input = 0x7f0a0033;

    public static final int account_pwd = 0x7f0a0034;

    public static final int action0 = 0x7f0a0035;

    /**
     * At 0x0036 (54 in decimal), this starts a run of names sharing the action_bar prefix. The
     * shorter name comes first because a prefix always sorts before any longer name that extends
     * it.
     */
    public static final int action_bar = 0x7f0a0036;

    public static final int action_bar_activity_content = 0x7f0a0037;

    public static final int action_bar_container = 0x7f0a0038;

    public static final int action_bar_root = 0x7f0a0039;

    public static final int action_bar_spinner = 0x7f0a003a;

    public static final int action_bar_subtitle = 0x7f0a003b;

    public static final int action_bar_title = 0x7f0a003c;

    public static final int action_container = 0x7f0a003d;

    public static final int action_context_bar = 0x7f0a003e;

    public static final int action_divider = 0x7f0a003f;

    public static final int action_image = 0x7f0a0040;

    public static final int action_menu_divider = 0x7f0a0041;

    public static final int action_menu_presenter = 0x7f0a0042;

    public static final int action_mode_bar = 0x7f0a0043;

    public static final int action_mode_bar_stub = 0x7f0a0044;

    public static final int action_mode_close_button = 0x7f0a0045;

    public static final int action_share = 0x7f0a0046;

    public static final int action_text = 0x7f0a0047;

    /**
     * This follows action_text because, at the seventh character, '_' (95) sorts before 's' (115),
     * so every name that continues with "action_" comes before this one.
     */
    public static final int actions = 0x7f0a0048;

    public static final int activity_chooser_view_content = 0x7f0a0049;

    public static final int ad_choice = 0x7f0a004a;

    public static final int ad_control_button = 0x7f0a004b;

    public static final int ad_controls_view = 0x7f0a004c;

    public static final int ad_notification_view = 0x7f0a004d;

    public static final int ad_presenter_view = 0x7f0a004e;

    public static final int ad_view_container = 0x7f0a004f;

    /**
     * From here on, names that share a leading word sit in neighbouring slots, for instance 0x0050
     * to 0x0053, so a group of related fields can be found by scanning for adjacent values.
     */
    public static final int add = 0x7f0a0050;

    public static final int add_intent = 0x7f0a0051;

    public static final int add_or_remove = 0x7f0a0052;

    public static final int add_website = 0x7f0a0053;

    public static final int adjust_height = 0x7f0a0054;

    public static final int adjust_width = 0x7f0a0055;

    public static final int affiliate_howto = 0x7f0a0056;

    public static final int affiliate_subtitle = 0x7f0a0057;

    public static final int affiliate_tips = 0x7f0a0058;

    public static final int affiliate_title = 0x7f0a0059;

    public static final int agent_card_background = 0x7f0a005a;

    public static final int agent_card_bar = 0x7f0a005b;

    public static final int agent_card_boundary = 0x7f0a005c;

    public static final int agent_card_group = 0x7f0a005d;

    public static final int agent_card_name = 0x7f0a005e;

    /**
     * Suffixes 1 and 2 in this pair are consecutive, 0x005f and 0x0060, because no other name
     * sorts between them. The low byte rolls over from 0x5f to 0x60 here, a step of one like all
     * the others.
     */
    public static final int agent_card_progress1 = 0x7f0a005f;

    public static final int agent_card_progress2 = 0x7f0a0060;

    public static final int agent_code = 0x7f0a0061;

    public static final int agent_image_profile = 0x7f0a0062;

    public static final int agent_image_qr = 0x7f0a0063;

    public static final int agent_located_tv = 0x7f0a0064;

    public static final int agent_map = 0x7f0a0065;

    public static final int agent_name = 0x7f0a0066;

    public static final int agent_name_tv = 0x7f0a0067;

    public static final int agent_profile = 0x7f0a0068;

    /**
     * The 42 fields from here to the one ending in _vr share one prefix and fill 0x0069 to 0x0092,
     * since 0x0092 - 0x0069 = 41. A new name with this prefix would go inside that span and move
     * every later value up by one.
     */
    public static final int al_exo_ad_overlay = 0x7f0a0069;

    public static final int al_exo_artwork = 0x7f0a006a;

    public static final int al_exo_audio_track = 0x7f0a006b;

    public static final int al_exo_basic_controls = 0x7f0a006c;

    public static final int al_exo_bottom_bar = 0x7f0a006d;

    public static final int al_exo_buffering = 0x7f0a006e;

    public static final int al_exo_center_controls = 0x7f0a006f;

    public static final int al_exo_content_frame = 0x7f0a0070;

    public static final int al_exo_controller = 0x7f0a0071;

    public static final int al_exo_controller_placeholder = 0x7f0a0072;

    public static final int al_exo_controls_background = 0x7f0a0073;

    public static final int al_exo_duration = 0x7f0a0074;

    public static final int al_exo_error_message = 0x7f0a0075;

    public static final int al_exo_extra_controls = 0x7f0a0076;

    public static final int al_exo_extra_controls_scroll_view = 0x7f0a0077;

    public static final int al_exo_ffwd = 0x7f0a0078;

    public static final int al_exo_ffwd_with_amount = 0x7f0a0079;

    public static final int al_exo_fullscreen = 0x7f0a007a;

    public static final int al_exo_minimal_controls = 0x7f0a007b;

    public static final int al_exo_minimal_fullscreen = 0x7f0a007c;

    public static final int al_exo_next = 0x7f0a007d;

    public static final int al_exo_overflow_hide = 0x7f0a007e;

    public static final int al_exo_overflow_show = 0x7f0a007f;

    public static final int al_exo_overlay = 0x7f0a0080;

    /**
     * The names ending in pause, play and play_pause sit at 0x0081, 0x0082 and 0x0083. "pause"
     * comes before "play" because 'a' is below 'l', and "play" comes before "play_pause" because
     * it is a prefix of it.
     */
    public static final int al_exo_pause = 0x7f0a0081;

    public static final int al_exo_play = 0x7f0a0082;

    public static final int al_exo_play_pause = 0x7f0a0083;

    public static final int al_exo_playback_speed = 0x7f0a0084;

    public static final int al_exo_position = 0x7f0a0085;

    public static final int al_exo_prev = 0x7f0a0086;

    public static final int al_exo_progress = 0x7f0a0087;

    public static final int al_exo_progress_placeholder = 0x7f0a0088;

    public static final int al_exo_repeat_toggle = 0x7f0a0089;

    public static final int al_exo_rew = 0x7f0a008a;

    public static final int al_exo_rew_with_amount = 0x7f0a008b;

    public static final int al_exo_settings = 0x7f0a008c;

    public static final int al_exo_shuffle = 0x7f0a008d;

    public static final int al_exo_shutter = 0x7f0a008e;

    public static final int al_exo_subtitle = 0x7f0a008f;

    public static final int al_exo_subtitles = 0x7f0a0090;

    public static final int al_exo_time = 0x7f0a0091;

    public static final int al_exo_vr = 0x7f0a0092;

    /**
     * This follows the last field of the 42-field run because, at the third character, '_' (95)
     * sorts before 'e' (101).
     */
    public static final int alertTitle = 0x7f0a0093;

    public static final int aligned = 0x7f0a0094;

    public static final int all = 0x7f0a0095;

    public static final int alpha_slider = 0x7f0a0096;

    public static final int always = 0x7f0a0097;

    public static final int anchor = 0x7f0a0098;

    public static final int anchored = 0x7f0a0099;

    /**
     * The pairs of names that differ only by Lb and Val before Tv, like this one, sit in adjacent
     * slots, here 0x009a and 0x009b, because 'L' (76) sorts before 'V' (86).
     */
    public static final int androidLbTv = 0x7f0a009a;

    public static final int androidValTv = 0x7f0a009b;

    public static final int animateToEnd = 0x7f0a009c;

    public static final int animateToStart = 0x7f0a009d;

    /**
     * This comes before app_drawer because the fourth character 'B' (66) is below '_' (95);
     * camel-case names therefore precede underscore names that share their stem.
     */
    public static final int appBar = 0x7f0a009e;

    public static final int app_drawer = 0x7f0a009f;

    public static final int app_hide = 0x7f0a00a0;

    public static final int app_icon = 0x7f0a00a1;

    public static final int app_info = 0x7f0a00a2;

    public static final int app_name = 0x7f0a00a3;

    public static final int app_open_ad_control_button = 0x7f0a00a4;

    public static final int app_open_ad_control_view = 0x7f0a00a5;

    public static final int app_theme_rv = 0x7f0a00a6;

    public static final int app_widget_host = 0x7f0a00a7;

    /**
     * The 16 fields that start here share one prefix and fill 0x00a8 to 0x00b7. Their values are
     * all in the low 16 bits, so they stay distinct from the earlier and later names despite the
     * shared stem.
     */
    public static final int applovin_native_ad_content_linear_layout = 0x7f0a00a8;

    public static final int applovin_native_ad_view_container = 0x7f0a00a9;

    public static final int applovin_native_advertiser_text_view = 0x7f0a00aa;

    public static final int applovin_native_badge_text_view = 0x7f0a00ab;

    public static final int applovin_native_body_text_view = 0x7f0a00ac;

    public static final int applovin_native_cta_button = 0x7f0a00ad;

    public static final int applovin_native_guideline = 0x7f0a00ae;

    public static final int applovin_native_icon_and_text_layout = 0x7f0a00af;

    public static final int applovin_native_icon_image_view = 0x7f0a00b0;

    public static final int applovin_native_icon_view = 0x7f0a00b1;

    public static final int applovin_native_inner_linear_layout = 0x7f0a00b2;

    public static final int applovin_native_inner_parent_layout = 0x7f0a00b3;

    public static final int applovin_native_leader_icon_and_text_layout = 0x7f0a00b4;

    public static final int applovin_native_media_content_view = 0x7f0a00b5;

    public static final int applovin_native_options_view = 0x7f0a00b6;

    public static final int applovin_native_title_text_view = 0x7f0a00b7;

    public static final int apply_free_message = 0x7f0a00b8;

    public static final int applying_theme_ep_group = 0x7f0a00b9;

    /**
     * The case of a letter changes order here as well: the capital 'V' in the middle of this name
     * only matters against a name that shares all the earlier characters, and none does, so it
     * takes the next slot, 0x00ba.
     */
    public static final int apps_folder_recyclerView = 0x7f0a00ba;

    public static final int arc_background = 0x7f0a00bb;

    public static final int arc_background_arc = 0x7f0a00bc;

    /**
     * Three names with this stem sit at 0x00bb, 0x00bc and 0x00bd. The "_arc" and "_batteryView"
     * endings sort after the bare stem because the shorter stem is a prefix of both.
     */
    public static final int arc_background_batteryView = 0x7f0a00bd;

    public static final int arc_background_tv = 0x7f0a00be;

    public static final int arc_foreground = 0x7f0a00bf;

    public static final int arc_foreground_arc = 0x7f0a00c0;

    public static final int arc_foreground_tv = 0x7f0a00c1;

    public static final int arc_half_spin = 0x7f0a00c2;

    public static final int asConfigured = 0x7f0a00c3;

    public static final int as_default_cb = 0x7f0a00c4;

    public static final int async = 0x7f0a00c5;

    public static final int auto = 0x7f0a00c6;

    public static final int autoComplete = 0x7f0a00c7;

    public static final int autoCompleteToEnd = 0x7f0a00c8;

    public static final int autoCompleteToStart = 0x7f0a00c9;

    /**
     * The plain name takes 0x00ca, and the three names with digit suffixes take 0x00cb to 0x00cd,
     * so here background1 equals background plus 1. This only holds because the suffixes are
     * single digits.
     */
    public static final int background = 0x7f0a00ca;

    public static final int background1 = 0x7f0a00cb;

    public static final int background2 = 0x7f0a00cc;

    public static final int background3 = 0x7f0a00cd;

    public static final int background_clock = 0x7f0a00ce;

    public static final int background_large = 0x7f0a00cf;

    public static final int background_results_area = 0x7f0a00d0;

    public static final int bad = 0x7f0a00d1;

    public static final int banner = 0x7f0a00d2;

    public static final int banner_ad_view_container = 0x7f0a00d3;

    public static final int banner_control_button = 0x7f0a00d4;

    public static final int banner_control_view = 0x7f0a00d5;

    public static final int banner_label = 0x7f0a00d6;

    public static final int banner_placeholder = 0x7f0a00d7;

    public static final int bar = 0x7f0a00d8;

    /**
     * The names bar1 to bar4 hold 0x00d9 to 0x00dc and bar holds 0x00d8, so barN is bar plus N in
     * this group. As the 32-field run near the top shows, that link would break once a suffix
     * reaches 10.
     */
    public static final int bar1 = 0x7f0a00d9;

    public static final int bar2 = 0x7f0a00da;

    public static final int bar3 = 0x7f0a00db;

    public static final int bar4 = 0x7f0a00dc;

    /**
     * This follows bar4 because '4' (52) sorts before 'G' (71). Digits come before all letters, so
     * digit-suffixed names always come first among names sharing a stem.
     */
    public static final int barGroup = 0x7f0a00dd;

    public static final int barrier = 0x7f0a00de;

    public static final int base_main_image = 0x7f0a00df;

    public static final int baseline = 0x7f0a00e0;

    /**
     * This sorts before the battery names because "bat_" and "batt" differ at the fourth
     * character, and '_' (95) is below 't' (116).
     */
    public static final int bat_codingTv = 0x7f0a00e1;

    public static final int bat_date_arc = 0x7f0a00e2;

    public static final int bat_date_background = 0x7f0a00e3;

    public static final int bat_date_day = 0x7f0a00e4;

    public static final int bat_date_month = 0x7f0a00e5;

    /**
     * At 0x00e6 this bare name begins a run of 17 names sharing the stem, ending at 0x00f6.
     * Camel-case endings come before underscore endings in that run, for the same reason as
     * elsewhere.
     */
    public static final int battery = 0x7f0a00e6;

    public static final int batteryGroup = 0x7f0a00e7;

    public static final int batteryLabel = 0x7f0a00e8;

    public static final int batteryProgress = 0x7f0a00e9;

    public static final int batteryProgressView = 0x7f0a00ea;

    public static final int batteryRadar = 0x7f0a00eb;

    public static final int batteryStatusTextTv = 0x7f0a00ec;

    public static final int batteryStatusTv = 0x7f0a00ed;

    public static final int batteryTextTv = 0x7f0a00ee;

    public static final int batteryTv = 0x7f0a00ef;

    /**
     * This camel-case name takes 0x00f0, and the underscore names follow from 0x00f1, because 'V'
     * (86) is below '_' (95).
     */
    public static final int batteryView = 0x7f0a00f0;

    public static final int battery_percent_tv = 0x7f0a00f1;

    /**
     * This field, 0x00f2, and the next, 0x00f3, differ only in the case of one letter. Since 'V'
     * (86) is below 'v' (118), the capital form comes first; referring to the wrong one compiles
     * and gives a different number.
     */
    public static final int battery_progressView = 0x7f0a00f2;

    /**
     * This lowercase variant is a separate field, one above the capitalized name just before it;
     * nothing links the two besides their adjacent values.
     */
    public static final int battery_progressview = 0x7f0a00f3;

    public static final int battery_title = 0x7f0a00f4;

    public static final int battery_tv = 0x7f0a00f5;

    public static final int battery_value = 0x7f0a00f6;

    public static final int bcg_world_map = 0x7f0a00f7;

    public static final int beginOnFirstDraw = 0x7f0a00f8;

    public static final int beginning = 0x7f0a00f9;

    public static final int bling = 0x7f0a00fa;

    public static final int blocking = 0x7f0a00fb;

    public static final int body = 0x7f0a00fc;

    /**
     * The bare name comes before bottom_left and bottom_right, at 0x00fd, because a prefix sorts
     * first. The name bottom_right fills 0x00ff, the last value with a low byte below 0x100.
     */
    public static final int bottom = 0x7f0a00fd;

    public static final int bottom_left = 0x7f0a00fe;

    public static final int bottom_right = 0x7f0a00ff;

    /**
     * The value 0x0100 is 256, the first value whose low 16 bits need more than one byte. The five
     * names with digit suffixes take 0x0100 to 0x0104, in suffix order.
     */
    public static final int bottom_text1 = 0x7f0a0100;

    public static final int bottom_text2 = 0x7f0a0101;

    public static final int bottom_text3 = 0x7f0a0102;

    public static final int bottom_text4 = 0x7f0a0103;

    public static final int bottom_text5 = 0x7f0a0104;

    public static final int bottom_vp = 0x7f0a0105;

    public static final int bottom_widget_placeholder = 0x7f0a0106;

    public static final int bounce = 0x7f0a0107;

    public static final int boundary = 0x7f0a0108;

    public static final int boundaryView = 0x7f0a0109;

    public static final int bp_results = 0x7f0a010a;

    public static final int browser_actions_header_text = 0x7f0a010b;

    public static final int browser_actions_menu_item_icon = 0x7f0a010c;

    public static final int browser_actions_menu_item_text = 0x7f0a010d;

    public static final int browser_actions_menu_items = 0x7f0a010e;

    public static final int browser_actions_menu_view = 0x7f0a010f;

    public static final int browser_bar = 0x7f0a0110;

    /**
     * The 60 fields from here through btn_yes share this prefix and fill 0x0111 to 0x014c, because
     * 0x014c - 0x0111 = 59.
     */
    public static final int btn_add = 0x7f0a0111;

    public static final int btn_add_bookmark = 0x7f0a0112;

    public static final int btn_agree = 0x7f0a0113;

    public static final int btn_agreement = 0x7f0a0114;

    public static final int btn_another = 0x7f0a0115;

    public static final int btn_apply = 0x7f0a0116;

    public static final int btn_back = 0x7f0a0117;

    public static final int btn_cancel = 0x7f0a0118;

    public static final int btn_close = 0x7f0a0119;

    public static final int btn_config = 0x7f0a011a;

    public static final int btn_connect = 0x7f0a011b;

    public static final int btn_contact_support = 0x7f0a011c;

    public static final int btn_cta = 0x7f0a011d;

    public static final int btn_delete = 0x7f0a011e;

    public static final int btn_disable = 0x7f0a011f;

    public static final int btn_disagree = 0x7f0a0120;

    public static final int btn_dismiss = 0x7f0a0121;

    public static final int btn_drag = 0x7f0a0122;

    public static final int btn_earn_points = 0x7f0a0123;

    public static final int btn_enter_promo = 0x7f0a0124;

    public static final int btn_forward = 0x7f0a0125;

    public static final int btn_from_file = 0x7f0a0126;

    public static final int btn_from_plate = 0x7f0a0127;

    public static final int btn_from_plugin = 0x7f0a0128;

    public static final int btn_from_system = 0x7f0a0129;

    public static final int btn_go = 0x7f0a012a;

    public static final int btn_go_premium = 0x7f0a012b;

    public static final int btn_go_redeem = 0x7f0a012c;

    /**
     * This name sorts after btn_go_redeem because 'j' (106) comes after 'g' (103). The names here
     * follow letter order, not any grouping of meaning, so related buttons can sit far apart.
     */
    public static final int btn_join = 0x7f0a012d;

    public static final int btn_keep = 0x7f0a012e;

    public static final int btn_local_file = 0x7f0a012f;

    public static final int btn_login = 0x7f0a0130;

    public static final int btn_login_with_pwd = 0x7f0a0131;

    public static final int btn_more = 0x7f0a0132;

    public static final int btn_more_themes = 0x7f0a0133;

    public static final int btn_negative = 0x7f0a0134;

    public static final int btn_next = 0x7f0a0135;

    public static final int btn_no = 0x7f0a0136;

    public static final int btn_ok = 0x7f0a0137;

    public static final int btn_play = 0x7f0a0138;

    public static final int btn_policy = 0x7f0a0139;

    public static final int btn_positive = 0x7f0a013a;

    public static final int btn_prev = 0x7f0a013b;

    public static final int btn_progress = 0x7f0a013c;

    public static final int btn_promo_code = 0x7f0a013d;

    public static final int btn_quit = 0x7f0a013e;

    public static final int btn_rate_us = 0x7f0a013f;

    public static final int btn_refresh = 0x7f0a0140;

    public static final int btn_resume = 0x7f0a0141;

    public static final int btn_setting = 0x7f0a0142;

    /**
     * The four names with this stem fill 0x0143 to 0x0146, ordered by the letters after the stem,
     * not by anything else.
     */
    public static final int btn_share_facebook = 0x7f0a0143;

    public static final int btn_share_instagram = 0x7f0a0144;

    public static final int btn_share_more = 0x7f0a0145;

    public static final int btn_share_tiktok = 0x7f0a0146;

    public static final int btn_skip = 0x7f0a0147;

    public static final int btn_start = 0x7f0a0148;

    public static final int btn_themes = 0x7f0a0149;

    public static final int btn_update = 0x7f0a014a;

    public static final int btn_wallpaper = 0x7f0a014b;

    /**
     * This ends the 60-field prefix run at 0x014c. The plain name button follows at 0x014d, since
     * "btn_" sorts before "butt" at the second character, 't' (116) before 'u' (117).
     */
    public static final int btn_yes = 0x7f0a014c;

    public static final int button = 0x7f0a014d;

    public static final int buttonPanel = 0x7f0a014e;

    public static final int button_cta = 0x7f0a014f;

    public static final int button_ctv = 0x7f0a0150;

    public static final int button_insufficient_memory = 0x7f0a0151;

    public static final int cache_measures = 0x7f0a0152;

    /**
     * The names with digits right after the stem, as here, take 0x0153 to 0x0156. The digit sits
     * before the underscore, so camo1 names sort before camo2 names.
     */
    public static final int camo1_background = 0x7f0a0153;

    public static final int camo1_foreground = 0x7f0a0154;

    public static final int camo2_background = 0x7f0a0155;

    public static final int camo2_foreground = 0x7f0a0156;

    /**
     * The eleven names sharing this prefix take 0x0157 to 0x0161, so the prefix holds one
     * contiguous block.
     */
    public static final int campaign_banner = 0x7f0a0157;

    public static final int campaign_btn_close = 0x7f0a0158;

    public static final int campaign_btn_cta = 0x7f0a0159;

    public static final int campaign_cancel = 0x7f0a015a;

    public static final int campaign_cardview = 0x7f0a015b;

    public static final int campaign_content = 0x7f0a015c;

    public static final int campaign_cta = 0x7f0a015d;

    public static final int campaign_group = 0x7f0a015e;

    public static final int campaign_icon = 0x7f0a015f;

    public static final int campaign_recycler_view = 0x7f0a0160;

    public static final int campaign_title = 0x7f0a0161;

    public static final int cancel = 0x7f0a0162;

    public static final int cancel_action = 0x7f0a0163;

    public static final int cb_ues_original_wpp = 0x7f0a0164;

    public static final int center = 0x7f0a0165;

    public static final int center_horizontal = 0x7f0a0166;

    public static final int center_vertical = 0x7f0a0167;

    public static final int chain = 0x7f0a0168;

    public static final int chains = 0x7f0a0169;

    public static final int change = 0x7f0a016a;

    public static final int change_background = 0x7f0a016b;

    public static final int checkbox = 0x7f0a016c;

    public static final int checkbox_text = 0x7f0a016d;

    public static final int checked = 0x7f0a016e;

    public static final int chronometer = 0x7f0a016f;

    /**
     * This lowercase field has value 0x0170, which is 368; the uppercase CIRCLE near the top is
     * 0x0005. Both names compile anywhere, so the case of the letters alone picks which value a
     * caller gets.
     */
    public static final int circle = 0x7f0a0170;

    public static final int circle_base = 0x7f0a0171;

    public static final int circle_battery = 0x7f0a0172;

    /**
     * The f1 and f2 names take 0x0173 and 0x0174. They follow circle_battery and circle_base,
     * since 'f' (102) comes after 'b' (98).
     */
    public static final int circle_f1 = 0x7f0a0173;

    public static final int circle_f2 = 0x7f0a0174;

    public static final int circle_memory = 0x7f0a0175;

    public static final int clear = 0x7f0a0176;

    public static final int clickable_base = 0x7f0a0177;

    public static final int clickable_image = 0x7f0a0178;

    public static final int clip_horizontal = 0x7f0a0179;

    public static final int clip_vertical = 0x7f0a017a;

    public static final int clock_layout = 0x7f0a017b;

    public static final int clock_spin = 0x7f0a017c;

    /**
     * The bare name at 0x017d precedes codeLbTv because a prefix sorts first, and codeLbTv
     * precedes codeLine because 'b' (98) is below 'i' (105).
     */
    public static final int code = 0x7f0a017d;

    public static final int codeLbTv = 0x7f0a017e;

    public static final int codeLine = 0x7f0a017f;

    public static final int codeValTv = 0x7f0a0180;

    public static final int codeView = 0x7f0a0181;

    public static final int codingTv = 0x7f0a0182;

    public static final int codingView = 0x7f0a0183;

    /**
     * The two digit-suffixed names here are 0x0184 and 0x0185, and the underscore name after them
     * is 0x0186, because a digit (49 or 50) sorts below '_' (95).
     */
    public static final int codingView1 = 0x7f0a0184;

    public static final int codingView2 = 0x7f0a0185;

    public static final int coding_recyclerView = 0x7f0a0186;

    public static final int collapseActionView = 0x7f0a0187;

    public static final int collapsed = 0x7f0a0188;

    public static final int collapsingToolbar = 0x7f0a0189;

    public static final int collection_empty_hint = 0x7f0a018a;

    public static final int colorPicker = 0x7f0a018b;

    public static final int color_indicator = 0x7f0a018c;

    /**
     * Each numbered stem has four names: the bare one and the _background, _boundary and _progress
     * endings. So column2 is column1 + 4 at 0x0191, and column3 is column1 + 8 at 0x0195.
     */
    public static final int column1 = 0x7f0a018d;

    public static final int column1_background = 0x7f0a018e;

    public static final int column1_boundary = 0x7f0a018f;

    public static final int column1_progress = 0x7f0a0190;

    public static final int column2 = 0x7f0a0191;

    public static final int column2_background = 0x7f0a0192;

    public static final int column2_boundary = 0x7f0a0193;

    public static final int column2_progress = 0x7f0a0194;

    public static final int column3 = 0x7f0a0195;

    public static final int column3_background = 0x7f0a0196;

    public static final int column3_boundary = 0x7f0a0197;

    public static final int column3_progress = 0x7f0a0198;

    /**
     * The 21 names with this stem fill 0x0199 to 0x01ad, the bare name first at 0x0199, and two
     * more stem-sharing names follow up to 0x01ae.
     */
    public static final int config = 0x7f0a0199;

    public static final int config_btn_done = 0x7f0a019a;

    public static final int config_button_layout = 0x7f0a019b;

    public static final int config_desc = 0x7f0a019c;

    public static final int config_group = 0x7f0a019d;

    public static final int config_icon = 0x7f0a019e;

    public static final int config_input_btn_done = 0x7f0a019f;

    public static final int config_input_hints_layout = 0x7f0a01a0;

    public static final int config_input_input = 0x7f0a01a1;

    public static final int config_input_title = 0x7f0a01a2;

    public static final int config_privilege_image = 0x7f0a01a3;

    public static final int config_privilege_layer = 0x7f0a01a4;

    public static final int config_privilege_level = 0x7f0a01a5;

    /**
     * The three names with suffixes _1 to _3 take 0x01a6 to 0x01a8 in suffix order, because
     * single-digit suffixes sort like their numbers.
     */
    public static final int config_privilege_list_1 = 0x7f0a01a6;

    public static final int config_privilege_list_2 = 0x7f0a01a7;

    public static final int config_privilege_list_3 = 0x7f0a01a8;

    public static final int config_privilege_title = 0x7f0a01a9;

    public static final int config_recyclerView = 0x7f0a01aa;

    public static final int config_themes_group = 0x7f0a01ab;

    public static final int config_title = 0x7f0a01ac;

    public static final int config_value = 0x7f0a01ad;

    public static final int config_value_image = 0x7f0a01ae;

    public static final int console_container = 0x7f0a01af;

    public static final int container = 0x7f0a01b0;

    public static final int content = 0x7f0a01b1;

    public static final int contentLayout = 0x7f0a01b2;

    public static final int contentPanel = 0x7f0a01b3;

    public static final int content_layout = 0x7f0a01b4;

    public static final int coordinator = 0x7f0a01b5;

    public static final int core4 = 0x7f0a01b6;

    /**
     * This three-letter name sorts after core4 because 'r' (114) is below 's' (115) at the third
     * character, placing it at 0x01b7.
     */
    public static final int cos = 0x7f0a01b7;

    public static final int cpu_index_tv = 0x7f0a01b8;

    public static final int cpu_info_tv = 0x7f0a01b9;

    public static final int cpu_percent_tv = 0x7f0a01ba;

    public static final int cpu_progress = 0x7f0a01bb;

    public static final int cpu_table = 0x7f0a01bc;

    public static final int cta = 0x7f0a01bd;

    public static final int cta_progress = 0x7f0a01be;

    public static final int custom = 0x7f0a01bf;

    public static final int customPanel = 0x7f0a01c0;

    public static final int dark = 0x7f0a01c1;

    /**
     * The camel-case names with this stem take 0x01c2 to 0x01c6, and the underscore names date_arc
     * onward follow from 0x01c7, for the same reason as with the other stems.
     */
    public static final int dateDayTv = 0x7f0a01c2;

    public static final int dateGroupView = 0x7f0a01c3;

    public static final int dateMonthTv = 0x7f0a01c4;

    public static final int dateProgressView = 0x7f0a01c5;

    public static final int dateTv = 0x7f0a01c6;

    public static final int date_arc = 0x7f0a01c7;

    public static final int date_background = 0x7f0a01c8;

    public static final int date_day = 0x7f0a01c9;

    public static final int date_day_tv = 0x7f0a01ca;

    public static final int date_month = 0x7f0a01cb;

    public static final int date_month_tv = 0x7f0a01cc;

    public static final int date_weekday = 0x7f0a01cd;

    public static final int dayTv = 0x7f0a01ce;

    /**
     * The name decelerateAndComplete follows this one at 0x01d0, since this one is its prefix.
     */
    public static final int decelerate = 0x7f0a01cf;

    public static final int decelerateAndComplete = 0x7f0a01d0;

    public static final int decor_content_parent = 0x7f0a01d1;

    public static final int decorator = 0x7f0a01d2;

    public static final int default_activity_button = 0x7f0a01d3;

    public static final int deltaRelative = 0x7f0a01d4;

    public static final int dependency_ordering = 0x7f0a01d5;

    public static final int description = 0x7f0a01d6;

    public static final int design_bottom_sheet = 0x7f0a01d7;

    public static final int design_menu_item_action_area = 0x7f0a01d8;

    public static final int design_menu_item_action_area_stub = 0x7f0a01d9;

    public static final int design_menu_item_text = 0x7f0a01da;

    public static final int design_navigation_view = 0x7f0a01db;

    public static final int detailImageView = 0x7f0a01dc;

    public static final int dialog_bar = 0x7f0a01dd;

    public static final int dialog_button = 0x7f0a01de;

    public static final int dimensions = 0x7f0a01df;

    public static final int direct = 0x7f0a01e0;

    public static final int disableHome = 0x7f0a01e1;

    public static final int disablePostScroll = 0x7f0a01e2;

    public static final int disableScroll = 0x7f0a01e3;

    public static final int displayArea = 0x7f0a01e4;

    public static final int displayView = 0x7f0a01e5;

    public static final int display_image = 0x7f0a01e6;

    public static final int display_video = 0x7f0a01e7;

    public static final int divider = 0x7f0a01e8;

    public static final int dockLine = 0x7f0a01e9;

    /**
     * The six names with this stem run from 0x01ea to 0x01ef by their endings: Down, End, Left,
     * Right, Start, Up, sorted by first letter.
     */
    public static final int dragDown = 0x7f0a01ea;

    public static final int dragEnd = 0x7f0a01eb;

    public static final int dragLeft = 0x7f0a01ec;

    public static final int dragRight = 0x7f0a01ed;

    public static final int dragStart = 0x7f0a01ee;

    public static final int dragUp = 0x7f0a01ef;

    public static final int drag_icon = 0x7f0a01f0;

    public static final int drag_layer = 0x7f0a01f1;

    public static final int drag_layer_background = 0x7f0a01f2;

    /**
     * The bare name at 0x01f3 comes first, and the four underscore names after it take 0x01f4 to
     * 0x01f7.
     */
    public static final int drawer = 0x7f0a01f3;

    public static final int drawer_banner = 0x7f0a01f4;

    public static final int drawer_icon = 0x7f0a01f5;

    public static final int drawer_info_layout = 0x7f0a01f6;

    public static final int drawer_label = 0x7f0a01f7;

    public static final int easeIn = 0x7f0a01f8;

    public static final int easeInOut = 0x7f0a01f9;

    public static final int easeOut = 0x7f0a01fa;

    public static final int edit = 0x7f0a01fb;

    public static final int edit_query = 0x7f0a01fc;

    public static final int edit_text = 0x7f0a01fd;

    public static final int editor = 0x7f0a01fe;

    public static final int elements = 0x7f0a01ff;

    /**
     * This value's low 16 bits are 0x0200, which is 512, so exactly 512 fields come before it.
     */
    public static final int email_input = 0x7f0a0200;

    public static final int email_report_tv = 0x7f0a0201;

    public static final int encryptingTv = 0x7f0a0202;

    public static final int end = 0x7f0a0203;

    public static final int end_padder = 0x7f0a0204;

    public static final int enterAlways = 0x7f0a0205;

    public static final int enterAlwaysCollapsed = 0x7f0a0206;

    public static final int equalizer = 0x7f0a0207;

    public static final int exitUntilCollapsed = 0x7f0a0208;

    /**
     * The seven names with this prefix take 0x0209 to 0x020f. They are distinct from the 42-field
     * run near the top, which uses a longer prefix and lower values.
     */
    public static final int exo_check = 0x7f0a0209;

    public static final int exo_icon = 0x7f0a020a;

    public static final int exo_main_text = 0x7f0a020b;

    public static final int exo_settings_listview = 0x7f0a020c;

    public static final int exo_sub_text = 0x7f0a020d;

    public static final int exo_text = 0x7f0a020e;

    public static final int exo_track_selection_view = 0x7f0a020f;

    public static final int expand_activities_button = 0x7f0a0210;

    public static final int expanded = 0x7f0a0211;

    public static final int expanded_menu = 0x7f0a0212;

    public static final int fab = 0x7f0a0213;

    public static final int fast_scroller = 0x7f0a0214;

    /**
     * The bare feed_icon takes 0x0215, and the nine feed_item names after it run to 0x021e. The
     * name feed_title closes the stem at 0x021f, since 't' follows 'i'.
     */
    public static final int feed_icon = 0x7f0a0215;

    public static final int feed_item_banner = 0x7f0a0216;

    public static final int feed_item_cta = 0x7f0a0217;

    public static final int feed_item_desc = 0x7f0a0218;

    public static final int feed_item_from = 0x7f0a0219;

    public static final int feed_item_icon = 0x7f0a021a;

    public static final int feed_item_image = 0x7f0a021b;

    public static final int feed_item_name = 0x7f0a021c;

    public static final int feed_item_time = 0x7f0a021d;

    public static final int feed_item_title = 0x7f0a021e;

    public static final int feed_title = 0x7f0a021f;

    public static final int file_icon = 0x7f0a0220;

    public static final int file_label = 0x7f0a0221;

    public static final int filesystem_placeholder = 0x7f0a0222;

    public static final int filesystem_recyclerView = 0x7f0a0223;

    public static final int fill = 0x7f0a0224;

    public static final int fill_horizontal = 0x7f0a0225;

    public static final int fill_vertical = 0x7f0a0226;

    public static final int filled = 0x7f0a0227;

    public static final int fit = 0x7f0a0228;

    public static final int fixed = 0x7f0a0229;

    public static final int fixed_height = 0x7f0a022a;

    public static final int fixed_width = 0x7f0a022b;

    public static final int flip = 0x7f0a022c;

    public static final int folder_icon = 0x7f0a022d;

    public static final int folder_label = 0x7f0a022e;

    public static final int forever = 0x7f0a022f;

    public static final int fragment = 0x7f0a0230;

    /**
     * The names ending in _tag here and elsewhere have no shared block; each sits wherever its
     * leading letters put it.
     */
    public static final int fragment_container_view_tag = 0x7f0a0231;

    public static final int ghost_view = 0x7f0a0232;

    public static final int glide_custom_view_target_tag = 0x7f0a0233;

    public static final int globeBackground = 0x7f0a0234;

    public static final int globeView = 0x7f0a0235;

    public static final int globe_background = 0x7f0a0236;

    public static final int go_premium_title = 0x7f0a0237;

    public static final int gone = 0x7f0a0238;

    public static final int graph = 0x7f0a0239;

    public static final int graph_wrap = 0x7f0a023a;

    public static final int grid = 0x7f0a023b;

    public static final int grid_background = 0x7f0a023c;

    public static final int grid_line = 0x7f0a023d;

    public static final int grid_percent = 0x7f0a023e;

    public static final int grid_status = 0x7f0a023f;

    /**
     * The 16 names with this prefix fill 0x0240 to 0x024f, from group_activity to
     * group_vertical_lines.
     */
    public static final int group_activity = 0x7f0a0240;

    public static final int group_agent = 0x7f0a0241;

    public static final int group_battery = 0x7f0a0242;

    public static final int group_battery_circle = 0x7f0a0243;

    public static final int group_date = 0x7f0a0244;

    public static final int group_divider = 0x7f0a0245;

    public static final int group_integrity = 0x7f0a0246;

    public static final int group_large = 0x7f0a0247;

    public static final int group_memory = 0x7f0a0248;

    public static final int group_progresses = 0x7f0a0249;

    public static final int group_round_progress = 0x7f0a024a;

    public static final int group_storage = 0x7f0a024b;

    public static final int group_time = 0x7f0a024c;

    public static final int group_user = 0x7f0a024d;

    public static final int group_vertical_lines = 0x7f0a024e;

    public static final int grouping = 0x7f0a024f;

    public static final int groups = 0x7f0a0250;

    public static final int gutter = 0x7f0a0251;

    public static final int headTv = 0x7f0a0252;

    public static final int headline = 0x7f0a0253;

    public static final int hidden = 0x7f0a0254;

    public static final int hide = 0x7f0a0255;

    public static final int hintView = 0x7f0a0256;

    public static final int hint_ctv = 0x7f0a0257;

    public static final int hint_layout = 0x7f0a0258;

    public static final int hint_set_default = 0x7f0a0259;

    public static final int hint_tv = 0x7f0a025a;

    public static final int home = 0x7f0a025b;

    public static final int homeAsUp = 0x7f0a025c;

    public static final int home_config_icon = 0x7f0a025d;

    public static final int home_config_label = 0x7f0a025e;

    public static final int home_config_locked = 0x7f0a025f;

    public static final int home_keyboard = 0x7f0a0260;

    public static final int honorRequest = 0x7f0a0261;

    public static final int horizontal = 0x7f0a0262;

    /**
     * The name hourLabel follows at 0x0264, since hour is its prefix.
     */
    public static final int hour = 0x7f0a0263;

    public static final int hourLabel = 0x7f0a0264;

    public static final int hub_detail_view = 0x7f0a0265;

    public static final int hub_group_recyclerview = 0x7f0a0266;

    public static final int hud_status_background = 0x7f0a0267;

    public static final int hud_status_background_right = 0x7f0a0268;

    public static final int hud_status_ringView = 0x7f0a0269;

    public static final int hud_status_value_tv = 0x7f0a026a;

    public static final int ic_applied = 0x7f0a026b;

    public static final int ic_selected = 0x7f0a026c;

    public static final int icon = 0x7f0a026d;

    public static final int icon_group = 0x7f0a026e;

    public static final int icon_location = 0x7f0a026f;

    public static final int icon_locked = 0x7f0a0270;

    public static final int icon_only = 0x7f0a0271;

    public static final int id_adapter_icon_label_item = 0x7f0a0272;

    public static final int ifRoom = 0x7f0a0273;

    public static final int ignore = 0x7f0a0274;

    public static final int ignoreRequest = 0x7f0a0275;

    /**
     * Six names built on this stem take 0x0276 to 0x027b. The name imageView (0x0277) comes before
     * image_map because 'V' (86) is below '_' (95), while imageview (0x027b) comes after
     * image_view because 'v' (118) is above it.
     */
    public static final int image = 0x7f0a0276;

    public static final int imageView = 0x7f0a0277;

    public static final int image_map = 0x7f0a0278;

    public static final int image_preview = 0x7f0a0279;

    public static final int image_view = 0x7f0a027a;

    /**
     * This field and the capital-V name two slots above are separate members three values apart,
     * 0x027b against 0x0277, differing only in the case of one letter.
     */
    public static final int imageview = 0x7f0a027b;

    public static final int img_close = 0x7f0a027c;

    public static final int indicator = 0x7f0a027d;

    public static final int info = 0x7f0a027e;

    public static final int infoTv = 0x7f0a027f;

    public static final int info_battery = 0x7f0a0280;

    public static final int info_memory = 0x7f0a0281;

    public static final int info_storage = 0x7f0a0282;

    public static final int initTextView = 0x7f0a0283;

    /**
     * The bare name here takes 0x0284 and the camel-case names with this stem follow to 0x028a,
     * before any underscore name, which begins at 0x028b.
     */
    public static final int input = 0x7f0a0284;

    public static final int inputAnchor = 0x7f0a0285;

    public static final int inputArea = 0x7f0a0286;

    public static final int inputDisplay = 0x7f0a0287;

    public static final int inputDisplayArea = 0x7f0a0288;

    public static final int inputDisplayHint = 0x7f0a0289;

    public static final int inputView = 0x7f0a028a;

    public static final int input_button = 0x7f0a028b;

    public static final int input_pwd = 0x7f0a028c;

    public static final int input_pwd2 = 0x7f0a028d;

    public static final int input_text_data = 0x7f0a028e;

    public static final int input_text_desc = 0x7f0a028f;

    public static final int input_text_flag = 0x7f0a0290;

    public static final int input_text_name = 0x7f0a0291;

    public static final int input_text_package = 0x7f0a0292;

    public static final int input_text_url = 0x7f0a0293;

    public static final int input_width_selection = 0x7f0a0294;

    public static final int input_width_view = 0x7f0a0295;

    public static final int interstitial_control_button = 0x7f0a0296;

    public static final int interstitial_control_view = 0x7f0a0297;

    public static final int invisible = 0x7f0a0298;

    /**
     * This pair follows the same Lb-before-Val ordering as the other such pairs, taking 0x0299 and
     * 0x029a.
     */
    public static final int ipLbTv = 0x7f0a0299;

    public static final int ipValTv = 0x7f0a029a;

    public static final int ironman_background = 0x7f0a029b;

    public static final int ironman_button1 = 0x7f0a029c;

    public static final int ironman_button2 = 0x7f0a029d;

    public static final int it_line = 0x7f0a029e;

    public static final int it_percent = 0x7f0a029f;

    public static final int it_status = 0x7f0a02a0;

    public static final int italic = 0x7f0a02a1;

    /**
     * The names item1 to item4 take 0x02a2 to 0x02a5, and the underscore names follow from 0x02a6
     * because digits sort below '_'.
     */
    public static final int item1 = 0x7f0a02a2;

    public static final int item2 = 0x7f0a02a3;

    public static final int item3 = 0x7f0a02a4;

    public static final int item4 = 0x7f0a02a5;

    public static final int item_boundary = 0x7f0a02a6;

    public static final int item_dock_icon = 0x7f0a02a7;

    public static final int item_dock_indicator = 0x7f0a02a8;

    public static final int item_gpt_content = 0x7f0a02a9;

    public static final int item_gpt_icon = 0x7f0a02aa;

    public static final int item_gpt_name = 0x7f0a02ab;

    public static final int item_icon = 0x7f0a02ac;

    public static final int item_image = 0x7f0a02ad;

    public static final int item_notification_app_name = 0x7f0a02ae;

    public static final int item_notification_content = 0x7f0a02af;

    public static final int item_notification_icon = 0x7f0a02b0;

    public static final int item_notification_title = 0x7f0a02b1;

    public static final int item_result_icon = 0x7f0a02b2;

    public static final int item_result_label = 0x7f0a02b3;

    public static final int item_tick = 0x7f0a02b4;

    /**
     * This long name ends the item_ names at 0x02b5, because "item_t" followed by 'o' sorts after
     * "item_t" followed by 'i'.
     */
    public static final int item_touch_helper_previous_elevation = 0x7f0a02b5;

    public static final int iv_arrow = 0x7f0a02b6;

    public static final int jumpToEnd = 0x7f0a02b7;

    public static final int jumpToStart = 0x7f0a02b8;

    public static final int kernel_tv = 0x7f0a02b9;

    public static final int keyboard_preview = 0x7f0a02ba;

    public static final int keyboard_view = 0x7f0a02bb;

    public static final int kk = 0x7f0a02bc;

    public static final int label = 0x7f0a02bd;

    public static final int labeled = 0x7f0a02be;

    public static final int land_widget_holder = 0x7f0a02bf;

    public static final int largeLabel = 0x7f0a02c0;

    public static final int launch = 0x7f0a02c1;

    public static final int layer_locked = 0x7f0a02c2;

    public static final int layout = 0x7f0a02c3;

    public static final int layout_btn_config = 0x7f0a02c4;

    public static final int layout_grant_permission = 0x7f0a02c5;

    public static final int layout_load_failed = 0x7f0a02c6;

    public static final int layout_loading = 0x7f0a02c7;

    public static final int layout_not_finished = 0x7f0a02c8;

    public static final int layout_plugins = 0x7f0a02c9;

    public static final int layout_progress = 0x7f0a02ca;

    public static final int layout_promo_code = 0x7f0a02cb;

    public static final int left = 0x7f0a02cc;

    public static final int light = 0x7f0a02cd;

    public static final int lightness_slider = 0x7f0a02ce;

    public static final int line = 0x7f0a02cf;

    /**
     * The names line1, line1_title and line1_value take 0x02d0 to 0x02d2, and line2 follows at
     * 0x02d3, so the line2 names sit 3 above the line1 names. The name line3 (0x02d6) has no such
     * partners, so the next name, lineChartView, is only one above it.
     */
    public static final int line1 = 0x7f0a02d0;

    public static final int line1_title = 0x7f0a02d1;

    public static final int line1_value = 0x7f0a02d2;

    public static final int line2 = 0x7f0a02d3;

    public static final int line2_title = 0x7f0a02d4;

    public static final int line2_value = 0x7f0a02d5;

    public static final int line3 = 0x7f0a02d6;

    /**
     * This comes after line3 because a capital letter (67) sorts above a digit (51), and the
     * underscore names follow from 0x02da because '_' is above 'G'.
     */
    public static final int lineChartView = 0x7f0a02d7;

    public static final int lineCountTv = 0x7f0a02d8;

    public static final int lineGroupView = 0x7f0a02d9;

    public static final int line_activity = 0x7f0a02da;

    public static final int line_count = 0x7f0a02db;

    public static final int line_date = 0x7f0a02dc;

    public static final int line_date_bottom = 0x7f0a02dd;

    public static final int line_memory = 0x7f0a02de;

    public static final int line_time = 0x7f0a02df;

    public static final int linear = 0x7f0a02e0;

    public static final int listMode = 0x7f0a02e1;

    public static final int listView = 0x7f0a02e2;

    public static final int list_item = 0x7f0a02e3;

    /**
     * The three names with this prefix take 0x02e4 to 0x02e6 by the word after it.
     */
    public static final int load_more_load_end_view = 0x7f0a02e4;

    public static final int load_more_load_fail_view = 0x7f0a02e5;

    public static final int load_more_loading_view = 0x7f0a02e6;

    public static final int loading_progress = 0x7f0a02e7;

    public static final int loading_text = 0x7f0a02e8;

    public static final int loading_view = 0x7f0a02e9;

    public static final int loading_wallpaper_view = 0x7f0a02ea;

    public static final int location_send = 0x7f0a02eb;

    public static final int location_send_line = 0x7f0a02ec;

    public static final int location_send_tv = 0x7f0a02ed;

    public static final int location_view = 0x7f0a02ee;

    public static final int lock_body = 0x7f0a02ef;

    public static final int lock_chain = 0x7f0a02f0;

    public static final int lock_message_tv = 0x7f0a02f1;

    public static final int lock_terminal_console = 0x7f0a02f2;

    public static final int lock_view = 0x7f0a02f3;

    public static final int login_subtitle_tv = 0x7f0a02f4;

    public static final int login_title_tv = 0x7f0a02f5;

    public static final int map = 0x7f0a02f6;

    public static final int map_overlay = 0x7f0a02f7;

    public static final int masked = 0x7f0a02f8;

    public static final int matrix = 0x7f0a02f9;

    public static final int media_actions = 0x7f0a02fa;

    public static final int media_view = 0x7f0a02fb;

    /**
     * The name memoryProgressView (0x02ff) and memory_progressview (0x0306) are seven slots apart.
     * They differ in an underscore and the case of one letter, and each gives its own distinct
     * number.
     */
    public static final int memoryLabel = 0x7f0a02fc;

    public static final int memoryProgress = 0x7f0a02fd;

    public static final int memoryProgressRoundView = 0x7f0a02fe;

    public static final int memoryProgressView = 0x7f0a02ff;

    /**
     * This value's low 16 bits are 0x0300, which is 768, so 768 fields come before it.
     */
    public static final int memoryRadar = 0x7f0a0300;

    public static final int memoryTextTv = 0x7f0a0301;

    public static final int memoryTv = 0x7f0a0302;

    /**
     * The camel-case names with this stem end here at 0x0303, and the underscore names follow from
     * 0x0304, because 'V' is below '_'.
     */
    public static final int memoryView = 0x7f0a0303;

    public static final int memory_line = 0x7f0a0304;

    public static final int memory_percent_tv = 0x7f0a0305;

    public static final int memory_progressview = 0x7f0a0306;

    public static final int memory_title = 0x7f0a0307;

    public static final int memory_tv = 0x7f0a0308;

    public static final int memory_value = 0x7f0a0309;

    /**
     * The six names with this prefix take 0x030a to 0x030f, the three menu_app names grouped
     * together because they share the longer prefix.
     */
    public static final int menu_add = 0x7f0a030a;

    public static final int menu_app_group = 0x7f0a030b;

    public static final int menu_app_icon = 0x7f0a030c;

    public static final int menu_app_name = 0x7f0a030d;

    public static final int menu_icon = 0x7f0a030e;

    public static final int menu_label = 0x7f0a030f;

    public static final int message = 0x7f0a0310;

    public static final int message1 = 0x7f0a0311;

    public static final int message2 = 0x7f0a0312;

    public static final int meta_widget_placement = 0x7f0a0313;

    public static final int middle = 0x7f0a0314;

    public static final int minLabel = 0x7f0a0315;

    public static final int mini = 0x7f0a0316;

    public static final int minute = 0x7f0a0317;

    public static final int moreViewGroup = 0x7f0a0318;

    public static final int more_background_1 = 0x7f0a0319;

    public static final int more_background_2 = 0x7f0a031a;

    public static final int more_background_3 = 0x7f0a031b;

    public static final int motion_base = 0x7f0a031c;

    /**
     * The names with the _control_button and _control_view endings sit next to each other in the
     * same order throughout, button before view, because 'b' sorts before 'v'.
     */
    public static final int mrec_ad_view_container = 0x7f0a031d;

    public static final int mrec_control_button = 0x7f0a031e;

    public static final int mrec_control_view = 0x7f0a031f;

    public static final int mtrl_child_content_container = 0x7f0a0320;

    public static final int mtrl_internal_children_alpha_tag = 0x7f0a0321;

    public static final int multiply = 0x7f0a0322;

    public static final int my_collections_group = 0x7f0a0323;

    public static final int my_collections_rv = 0x7f0a0324;

    public static final int name = 0x7f0a0325;

    public static final int name_card_bottom = 0x7f0a0326;

    /**
     * The 16 names with this prefix take 0x0327 to 0x0336, and names that extend native_ad_view
     * come just after it.
     */
    public static final int native_ad_view = 0x7f0a0327;

    public static final int native_ad_view_container = 0x7f0a0328;

    public static final int native_advertiser = 0x7f0a0329;

    public static final int native_control_button = 0x7f0a032a;

    public static final int native_control_view = 0x7f0a032b;

    public static final int native_cta = 0x7f0a032c;

    public static final int native_icon_image = 0x7f0a032d;

    public static final int native_main_image = 0x7f0a032e;

    public static final int native_media = 0x7f0a032f;

    public static final int native_media_group = 0x7f0a0330;

    public static final int native_option_viewgroup = 0x7f0a0331;

    public static final int native_outer_view = 0x7f0a0332;

    public static final int native_privacy_information_icon_image = 0x7f0a0333;

    public static final int native_sponsored_text_view = 0x7f0a0334;

    public static final int native_text = 0x7f0a0335;

    public static final int native_title = 0x7f0a0336;

    public static final int navigation_header_container = 0x7f0a0337;

    public static final int networkLbTv = 0x7f0a0338;

    public static final int networkValTv = 0x7f0a0339;

    public static final int never = 0x7f0a033a;

    public static final int new_theme_tag = 0x7f0a033b;

    public static final int new_window_place_holder = 0x7f0a033c;

    public static final int news_item = 0x7f0a033d;

    /**
     * The 11 names with this prefix fill 0x033e to 0x0348, since 0x0348 - 0x033e = 10.
     */
    public static final int nnf_action_createdir = 0x7f0a033e;

    public static final int nnf_button_cancel = 0x7f0a033f;

    public static final int nnf_button_container = 0x7f0a0340;

    public static final int nnf_button_ok = 0x7f0a0341;

    public static final int nnf_button_ok_newfile = 0x7f0a0342;

    public static final int nnf_buttons_container = 0x7f0a0343;

    public static final int nnf_current_dir = 0x7f0a0344;

    public static final int nnf_item_container = 0x7f0a0345;

    public static final int nnf_newfile_button_container = 0x7f0a0346;

    public static final int nnf_picker_toolbar = 0x7f0a0347;

    public static final int nnf_text_filename = 0x7f0a0348;

    public static final int none = 0x7f0a0349;

    public static final int normal = 0x7f0a034a;

    public static final int notification = 0x7f0a034b;

    public static final int notification_background = 0x7f0a034c;

    public static final int notification_content = 0x7f0a034d;

    public static final int notification_item = 0x7f0a034e;

    public static final int notification_item_cb = 0x7f0a034f;

    public static final int notification_item_icon = 0x7f0a0350;

    public static final int notification_item_label = 0x7f0a0351;

    public static final int notification_main_column = 0x7f0a0352;

    public static final int notification_main_column_container = 0x7f0a0353;

    public static final int notification_title = 0x7f0a0354;

    public static final int number_animation_background = 0x7f0a0355;

    public static final int number_animation_group = 0x7f0a0356;

    public static final int number_animation_tv = 0x7f0a0357;

    public static final int number_animation_tv_group = 0x7f0a0358;

    /**
     * The names off, offer_time and on take 0x0359 to 0x035b. off precedes offer_time as its
     * prefix, and offer_time precedes on because 'f' (102) is below 'n' (110).
     */
    public static final int off = 0x7f0a0359;

    public static final int offer_time = 0x7f0a035a;

    public static final int on = 0x7f0a035b;

    public static final int one = 0x7f0a035c;

    public static final int open_new_window = 0x7f0a035d;

    public static final int order_id_input = 0x7f0a035e;

    public static final int outline = 0x7f0a035f;

    /**
     * The names with this prefix take 0x0360 to 0x0365, and those with the next one, ending in 1
     * instead of 0, follow at once, since '0' sorts directly below '1'.
     */
    public static final int p40_line = 0x7f0a0360;

    public static final int p40_object1 = 0x7f0a0361;

    public static final int p40_track_bcg = 0x7f0a0362;

    public static final int p40_track_c1 = 0x7f0a0363;

    public static final int p40_track_center = 0x7f0a0364;

    public static final int p40_tracking_view = 0x7f0a0365;

    /**
     * The nine names with this prefix fill 0x0366 to 0x036e. Each digit-suffixed triple, such as
     * coding1 to coding3, is in suffix order.
     */
    public static final int p41_background = 0x7f0a0366;

    public static final int p41_c1 = 0x7f0a0367;

    public static final int p41_c2 = 0x7f0a0368;

    public static final int p41_coding1 = 0x7f0a0369;

    public static final int p41_coding2 = 0x7f0a036a;

    public static final int p41_coding3 = 0x7f0a036b;

    public static final int p41_line1 = 0x7f0a036c;

    public static final int p41_line2 = 0x7f0a036d;

    public static final int p41_line3 = 0x7f0a036e;

    public static final int packed = 0x7f0a036f;

    public static final int painting_battery_bottom = 0x7f0a0370;

    public static final int painting_battery_left = 0x7f0a0371;

    public static final int painting_battery_right = 0x7f0a0372;

    public static final int painting_storage_left = 0x7f0a0373;

    public static final int painting_storage_right = 0x7f0a0374;

    public static final int parallax = 0x7f0a0375;

    /**
     * This bare name sorts before parentPanel and parentRelative because a prefix sorts first, and
     * those two come before parent_matrix because capital letters sort below '_'.
     */
    public static final int parent = 0x7f0a0376;

    public static final int parentPanel = 0x7f0a0377;

    public static final int parentRelative = 0x7f0a0378;

    public static final int parent_matrix = 0x7f0a0379;

    public static final int path = 0x7f0a037a;

    public static final int pathRelative = 0x7f0a037b;

    public static final int percent = 0x7f0a037c;

    public static final int percentTv = 0x7f0a037d;

    public static final int perfect = 0x7f0a037e;

    public static final int phone = 0x7f0a037f;

    public static final int pin = 0x7f0a0380;

    public static final int pingLbTv = 0x7f0a0381;

    public static final int pingValTv = 0x7f0a0382;

    /**
     * The two numbered names take 0x0383 and 0x0384 before plugin_container at 0x0385, since
     * digits sort below '_'.
     */
    public static final int plugin1 = 0x7f0a0383;

    public static final int plugin2 = 0x7f0a0384;

    public static final int plugin_container = 0x7f0a0385;

    public static final int plugin_placement = 0x7f0a0386;

    public static final int plugins = 0x7f0a0387;

    public static final int plugins_recyclerView = 0x7f0a0388;

    public static final int position = 0x7f0a0389;

    public static final int postLayout = 0x7f0a038a;

    public static final int power = 0x7f0a038b;

    public static final int powerLbTv = 0x7f0a038c;

    public static final int powerValTv = 0x7f0a038d;

    public static final int premium_banner = 0x7f0a038e;

    public static final int premium_dialog_subtitle_tv = 0x7f0a038f;

    public static final int premium_dialog_title_tv = 0x7f0a0390;

    public static final int premium_root = 0x7f0a0391;

    public static final int premium_selection_multiple = 0x7f0a0392;

    public static final int premium_selection_single = 0x7f0a0393;

    public static final int preview = 0x7f0a0394;

    public static final int preview_image = 0x7f0a0395;

    public static final int primary = 0x7f0a0396;

    /**
     * The names with suffixes _1 to _5 take 0x0397 to 0x039b, in suffix order, and
     * privilege_free_premium follows at 0x039c since 'f' is above every digit.
     */
    public static final int privilege_1 = 0x7f0a0397;

    public static final int privilege_2 = 0x7f0a0398;

    public static final int privilege_3 = 0x7f0a0399;

    public static final int privilege_4 = 0x7f0a039a;

    public static final int privilege_5 = 0x7f0a039b;

    public static final int privilege_free_premium = 0x7f0a039c;

    public static final int privilege_free_premium_text = 0x7f0a039d;

    public static final int privilege_group = 0x7f0a039e;

    public static final int profile = 0x7f0a039f;

    public static final int profile_image = 0x7f0a03a0;

    /**
     * The names progress1 to progress4 take 0x03a1 to 0x03a4, and progressBar follows at 0x03a5
     * because '4' (52) sorts below 'B' (66).
     */
    public static final int progress1 = 0x7f0a03a1;

    public static final int progress2 = 0x7f0a03a2;

    public static final int progress3 = 0x7f0a03a3;

    public static final int progress4 = 0x7f0a03a4;

    public static final int progressBar = 0x7f0a03a5;

    /**
     * The bare name takes 0x03a6 and the names ending in 1 to 3 take 0x03a7 to 0x03a9, so here
     * each number equals the bare value plus the suffix.
     */
    public static final int progressLineView = 0x7f0a03a6;

    public static final int progressLineView1 = 0x7f0a03a7;

    public static final int progressLineView2 = 0x7f0a03a8;

    public static final int progressLineView3 = 0x7f0a03a9;

    public static final int progressTv = 0x7f0a03aa;

    public static final int progressVerticalLineViewGroup = 0x7f0a03ab;

    public static final int progressView = 0x7f0a03ac;

    /**
     * The 15 underscore names with this stem fill 0x03ad to 0x03bb and come after all camel-case
     * names with the stem, the last of which, progressView, is at 0x03ac.
     */
    public static final int progress_battery = 0x7f0a03ad;

    public static final int progress_battery_percent = 0x7f0a03ae;

    public static final int progress_circular = 0x7f0a03af;

    public static final int progress_content = 0x7f0a03b0;

    public static final int progress_earn_point = 0x7f0a03b1;

    public static final int progress_group = 0x7f0a03b2;

    public static final int progress_horizontal = 0x7f0a03b3;

    public static final int progress_loading = 0x7f0a03b4;

    public static final int progress_memory = 0x7f0a03b5;

    public static final int progress_ram_percent = 0x7f0a03b6;

    public static final int progress_storage = 0x7f0a03b7;

    public static final int progress_storage_percent = 0x7f0a03b8;

    public static final int progress_title = 0x7f0a03b9;

    public static final int progress_tv = 0x7f0a03ba;

    public static final int progress_view = 0x7f0a03bb;

    public static final int promo_code_input = 0x7f0a03bc;

    public static final int promotion_banner = 0x7f0a03bd;

    public static final int promotion_code = 0x7f0a03be;

    public static final int promotion_content = 0x7f0a03bf;

    public static final int promotion_cta = 0x7f0a03c0;

    public static final int promotion_title = 0x7f0a03c1;

    /**
     * The six names with this prefix take 0x03c2 to 0x03c7. The three purchase_price names sit
     * together because they share the longer prefix.
     */
    public static final int purchase_desc = 0x7f0a03c2;

    public static final int purchase_msg_promotion = 0x7f0a03c3;

    public static final int purchase_price = 0x7f0a03c4;

    public static final int purchase_price_original = 0x7f0a03c5;

    public static final int purchase_price_promotion = 0x7f0a03c6;

    public static final int purchase_title = 0x7f0a03c7;

    public static final int qr_code_reader = 0x7f0a03c8;

    public static final int qrcode = 0x7f0a03c9;

    public static final int quickSideBarTipsView = 0x7f0a03ca;

    public static final int quickSideBarView = 0x7f0a03cb;

    public static final int radarView = 0x7f0a03cc;

    public static final int radio = 0x7f0a03cd;

    public static final int rating_bar = 0x7f0a03ce;

    public static final int ratio = 0x7f0a03cf;

    public static final int recording_video_view = 0x7f0a03d0;

    public static final int rect_memory = 0x7f0a03d1;

    public static final int rectangles = 0x7f0a03d2;

    /**
     * This name is at 0x03d3. It differs in case from no other name, so no neighbouring field can
     * be confused with it by case alone.
     */
    public static final int recyclerView = 0x7f0a03d3;

    public static final int redeem_code_input = 0x7f0a03d4;

    public static final int remove = 0x7f0a03d5;

    public static final int report_ad_button = 0x7f0a03d6;

    public static final int resultTv = 0x7f0a03d7;

    public static final int result_div_lv = 0x7f0a03d8;

    public static final int result_div_tv1 = 0x7f0a03d9;

    public static final int result_div_tv2 = 0x7f0a03da;

    public static final int result_divider = 0x7f0a03db;

    public static final int reverseSawtooth = 0x7f0a03dc;

    public static final int rewarded_control_button = 0x7f0a03dd;

    public static final int rewarded_control_view = 0x7f0a03de;

    public static final int rewarded_interstitial_control_button = 0x7f0a03df;

    public static final int rewarded_interstitial_control_view = 0x7f0a03e0;

    public static final int right = 0x7f0a03e1;

    public static final int right_bottom = 0x7f0a03e2;

    public static final int right_icon = 0x7f0a03e3;

    public static final int right_side = 0x7f0a03e4;

    /**
     * The names ring1 to ring3 take 0x03e5 to 0x03e7, then come the camel-case names, then the
     * underscore names, because digits sort below capitals and capitals below '_'.
     */
    public static final int ring1 = 0x7f0a03e5;

    public static final int ring2 = 0x7f0a03e6;

    public static final int ring3 = 0x7f0a03e7;

    public static final int ringGroup = 0x7f0a03e8;

    public static final int ringProgressView = 0x7f0a03e9;

    public static final int ring_battery = 0x7f0a03ea;

    /**
     * The names ring_large_inner1 to ring_large_inner6 take 0x03eb to 0x03f0 in suffix order, so
     * the sixth is the first plus 5.
     */
    public static final int ring_large_inner1 = 0x7f0a03eb;

    public static final int ring_large_inner2 = 0x7f0a03ec;

    public static final int ring_large_inner3 = 0x7f0a03ed;

    public static final int ring_large_inner4 = 0x7f0a03ee;

    public static final int ring_large_inner5 = 0x7f0a03ef;

    public static final int ring_large_inner6 = 0x7f0a03f0;

    public static final int ring_memory = 0x7f0a03f1;

    public static final int ring_storage = 0x7f0a03f2;

    public static final int ring_view_group = 0x7f0a03f3;

    public static final int ripple = 0x7f0a03f4;

    public static final int ripple_1 = 0x7f0a03f5;

    public static final int root = 0x7f0a03f6;

    public static final int row_two = 0x7f0a03f7;

    public static final int save_image_matrix = 0x7f0a03f8;

    public static final int save_non_transition_alpha = 0x7f0a03f9;

    public static final int save_scale_type = 0x7f0a03fa;

    public static final int sawtooth = 0x7f0a03fb;

    public static final int scale = 0x7f0a03fc;

    public static final int screen = 0x7f0a03fd;

    public static final int screenshot = 0x7f0a03fe;

    public static final int screenshot_group = 0x7f0a03ff;

    /**
     * This value's low 16 bits are 0x0400, which is 1024, so 1024 fields come before it.
     */
    public static final int scroll = 0x7f0a0400;

    public static final int scrollIndicatorDown = 0x7f0a0401;

    public static final int scrollIndicatorUp = 0x7f0a0402;

    public static final int scrollView = 0x7f0a0403;

    public static final int scrollable = 0x7f0a0404;

    /**
     * The ten names with this prefix fill 0x0405 to 0x040e, ordered by the word after the prefix.
     */
    public static final int search_badge = 0x7f0a0405;

    public static final int search_bar = 0x7f0a0406;

    public static final int search_button = 0x7f0a0407;

    public static final int search_close_btn = 0x7f0a0408;

    public static final int search_edit_frame = 0x7f0a0409;

    public static final int search_go_btn = 0x7f0a040a;

    public static final int search_mag_icon = 0x7f0a040b;

    public static final int search_plate = 0x7f0a040c;

    public static final int search_src_text = 0x7f0a040d;

    public static final int search_voice_btn = 0x7f0a040e;

    public static final int secLabel = 0x7f0a040f;

    public static final int second = 0x7f0a0410;

    public static final int secondTv = 0x7f0a0411;

    public static final int secondary = 0x7f0a0412;

    /**
     * This name with two digits separated by an underscore takes 0x0413; its digits play no part
     * in its value beyond its place in sort order.
     */
    public static final int section_1_1 = 0x7f0a0413;

    public static final int select_dialog_listview = 0x7f0a0414;

    public static final int select_plugins_rv = 0x7f0a0415;

    public static final int select_plugins_title = 0x7f0a0416;

    public static final int select_popup_window_rv = 0x7f0a0417;

    public static final int selected = 0x7f0a0418;

    public static final int selections = 0x7f0a0419;

    public static final int set_profile_message = 0x7f0a041a;

    public static final int settings = 0x7f0a041b;

    public static final int shake = 0x7f0a041c;

    public static final int share_group = 0x7f0a041d;

    public static final int share_image = 0x7f0a041e;

    public static final int share_text = 0x7f0a041f;

    public static final int shortcut = 0x7f0a0420;

    public static final int showCustom = 0x7f0a0421;

    public static final int showHome = 0x7f0a0422;

    public static final int showTitle = 0x7f0a0423;

    public static final int show_mrec_button = 0x7f0a0424;

    public static final int show_native_button = 0x7f0a0425;

    /**
     * The name sin sorts after show_native_button because 'h' (104) is below 'i' (105), giving it
     * 0x0426.
     */
    public static final int sin = 0x7f0a0426;

    public static final int slidingUpPanel = 0x7f0a0427;

    public static final int smallLabel = 0x7f0a0428;

    public static final int snackbar_action = 0x7f0a0429;

    public static final int snackbar_text = 0x7f0a042a;

    public static final int snap = 0x7f0a042b;

    public static final int snapMargins = 0x7f0a042c;

    public static final int solid_activity = 0x7f0a042d;

    public static final int spacer = 0x7f0a042e;

    public static final int special_effects_controller_view_tag = 0x7f0a042f;

    public static final int spherical_gl_surface_view = 0x7f0a0430;

    public static final int spin_background = 0x7f0a0431;

    public static final int spin_base_layer = 0x7f0a0432;

    public static final int spin_battery_place_holder = 0x7f0a0433;

    public static final int spin_name_tv = 0x7f0a0434;

    public static final int spin_top_layer = 0x7f0a0435;

    public static final int spline = 0x7f0a0436;

    public static final int split_action_bar = 0x7f0a0437;

    public static final int spread = 0x7f0a0438;

    public static final int spread_inside = 0x7f0a0439;

    public static final int square = 0x7f0a043a;

    public static final int src_atop = 0x7f0a043b;

    public static final int src_in = 0x7f0a043c;

    public static final int src_over = 0x7f0a043d;

    public static final int standard = 0x7f0a043e;

    public static final int start = 0x7f0a043f;

    public static final int startHorizontal = 0x7f0a0440;

    public static final int startVertical = 0x7f0a0441;

    /**
     * The bare name state takes 0x0442, then the Lb and Val pair with the same stem at 0x0443 and
     * 0x0444.
     */
    public static final int state = 0x7f0a0442;

    public static final int stateLbTv = 0x7f0a0443;

    public static final int stateValTv = 0x7f0a0444;

    public static final int staticLayout = 0x7f0a0445;

    public static final int staticPostLayout = 0x7f0a0446;

    public static final int statusLabelTv = 0x7f0a0447;

    public static final int statusValueTv = 0x7f0a0448;

    public static final int status_bar_latest_event_content = 0x7f0a0449;

    /**
     * The three names with this prefix take 0x044a to 0x044c. The name ending in _status_tv comes
     * before the one ending in _tv because 's' (115) is below 't' (116).
     */
    public static final int status_battery = 0x7f0a044a;

    public static final int status_battery_status_tv = 0x7f0a044b;

    public static final int status_battery_tv = 0x7f0a044c;

    public static final int status_layout = 0x7f0a044d;

    public static final int status_line = 0x7f0a044e;

    public static final int status_textview = 0x7f0a044f;

    public static final int stop = 0x7f0a0450;

    /**
     * The bare name takes 0x0451, then the camel-case names with this stem through 0x045b, then
     * the underscore names from 0x045c.
     */
    public static final int storage = 0x7f0a0451;

    public static final int storageGroupView = 0x7f0a0452;

    public static final int storageLabel = 0x7f0a0453;

    public static final int storageLbTv = 0x7f0a0454;

    public static final int storageProgress = 0x7f0a0455;

    public static final int storageProgressView = 0x7f0a0456;

    public static final int storageRadar = 0x7f0a0457;

    public static final int storageTextTv = 0x7f0a0458;

    public static final int storageTv = 0x7f0a0459;

    public static final int storageValTv = 0x7f0a045a;

    public static final int storageView = 0x7f0a045b;

    public static final int storage_side_view = 0x7f0a045c;

    public static final int storage_title = 0x7f0a045d;

    public static final int storage_value = 0x7f0a045e;

    public static final int stretch = 0x7f0a045f;

    public static final int stripeProgressBar = 0x7f0a0460;

    public static final int stroke = 0x7f0a0461;

    /**
     * The two names with this prefix take 0x0462 and 0x0463: "monthly" sorts before "yearly"
     * because 'm' is below 'y'.
     */
    public static final int sub_selection_monthly = 0x7f0a0462;

    public static final int sub_selection_yearly = 0x7f0a0463;

    public static final int submenuarrow = 0x7f0a0464;

    public static final int submit_area = 0x7f0a0465;

    public static final int subtext_activity = 0x7f0a0466;

    public static final int subtext_date = 0x7f0a0467;

    public static final int subtext_memory = 0x7f0a0468;

    public static final int subtext_time = 0x7f0a0469;

    public static final int subtext_weekday = 0x7f0a046a;

    public static final int suggestion_title = 0x7f0a046b;

    public static final int surface_view = 0x7f0a046c;

    public static final int swipeRefreshLayout = 0x7f0a046d;

    public static final int switch_lock = 0x7f0a046e;

    public static final int sysLbTv = 0x7f0a046f;

    public static final int sysValTv = 0x7f0a0470;

    /**
     * The names system_message1 to system_message5 take 0x0471 to 0x0475, each one above the last.
     */
    public static final int system_message1 = 0x7f0a0471;

    public static final int system_message2 = 0x7f0a0472;

    public static final int system_message3 = 0x7f0a0473;

    public static final int system_message4 = 0x7f0a0474;

    public static final int system_message5 = 0x7f0a0475;

    public static final int tabMode = 0x7f0a0476;

    /**
     * The bare name tag takes 0x0477, and the 13 names beginning tag_ follow through 0x0484.
     */
    public static final int tag = 0x7f0a0477;

    public static final int tag_accessibility_actions = 0x7f0a0478;

    public static final int tag_accessibility_clickable_spans = 0x7f0a0479;

    public static final int tag_accessibility_heading = 0x7f0a047a;

    public static final int tag_accessibility_pane_title = 0x7f0a047b;

    public static final int tag_on_apply_window_listener = 0x7f0a047c;

    public static final int tag_on_receive_content_listener = 0x7f0a047d;

    public static final int tag_on_receive_content_mime_types = 0x7f0a047e;

    public static final int tag_screen_reader_focusable = 0x7f0a047f;

    public static final int tag_state_description = 0x7f0a0480;

    public static final int tag_transition_group = 0x7f0a0481;

    public static final int tag_unhandled_key_event_manager = 0x7f0a0482;

    public static final int tag_unhandled_key_listeners = 0x7f0a0483;

    public static final int tag_window_insets_animation_callback = 0x7f0a0484;

    public static final int tap_4_permission = 0x7f0a0485;

    public static final int tap_for_permission = 0x7f0a0486;

    public static final int tap_for_permission_tv = 0x7f0a0487;

    public static final int terminalConsoleView = 0x7f0a0488;

    public static final int terminal_console = 0x7f0a0489;

    public static final int terminal_placeholder = 0x7f0a048a;

    public static final int terminal_table = 0x7f0a048b;

    /**
     * The bare name text takes 0x048c and text1 to text5 take 0x048d to 0x0491, so textN equals
     * text plus N in this group.
     */
    public static final int text = 0x7f0a048c;

    public static final int text1 = 0x7f0a048d;

    public static final int text2 = 0x7f0a048e;

    public static final int text3 = 0x7f0a048f;

    public static final int text4 = 0x7f0a0490;

    public static final int text5 = 0x7f0a0491;

    public static final int textSpacerNoButtons = 0x7f0a0492;

    public static final int textSpacerNoTitle = 0x7f0a0493;

    public static final int textStart = 0x7f0a0494;

    public static final int textView = 0x7f0a0495;

    public static final int textView_location = 0x7f0a0496;

    public static final int textView_status = 0x7f0a0497;

    public static final int textView_title = 0x7f0a0498;

    public static final int text_activity = 0x7f0a0499;

    public static final int text_area = 0x7f0a049a;

    public static final int text_battery = 0x7f0a049b;

    public static final int text_date = 0x7f0a049c;

    public static final int text_dock1 = 0x7f0a049d;

    public static final int text_dock2 = 0x7f0a049e;

    public static final int text_grant_permission = 0x7f0a049f;

    public static final int text_image_compressed = 0x7f0a04a0;

    public static final int text_input_password_toggle = 0x7f0a04a1;

    public static final int text_loading = 0x7f0a04a2;

    public static final int text_memory = 0x7f0a04a3;

    /**
     * The names text_row1 to text_row8 take 0x04a4 to 0x04ab, so the eighth is the first plus 7;
     * this holds only while every suffix has one digit.
     */
    public static final int text_row1 = 0x7f0a04a4;

    public static final int text_row2 = 0x7f0a04a5;

    public static final int text_row3 = 0x7f0a04a6;

    public static final int text_row4 = 0x7f0a04a7;

    public static final int text_row5 = 0x7f0a04a8;

    public static final int text_row6 = 0x7f0a04a9;

    public static final int text_row7 = 0x7f0a04aa;

    public static final int text_row8 = 0x7f0a04ab;

    public static final int text_storage = 0x7f0a04ac;

    public static final int text_time = 0x7f0a04ad;

    public static final int text_view = 0x7f0a04ae;

    public static final int text_weekday = 0x7f0a04af;

    public static final int textinput_counter = 0x7f0a04b0;

    public static final int textinput_error = 0x7f0a04b1;

    public static final int textinput_helper_text = 0x7f0a04b2;

    public static final int texture_view = 0x7f0a04b3;

    public static final int themeRv = 0x7f0a04b4;

    public static final int theme_preview = 0x7f0a04b5;

    public static final int theme_preview_container = 0x7f0a04b6;

    public static final int theme_preview_overlay = 0x7f0a04b7;

    public static final int themes = 0x7f0a04b8;

    public static final int themesRv = 0x7f0a04b9;

    /**
     * The bare name takes 0x04ba, the camel-case names with this stem fill 0x04bb to 0x04be, and
     * time_arc begins the underscore names at 0x04bf.
     */
    public static final int time = 0x7f0a04ba;

    public static final int timeGroupView = 0x7f0a04bb;

    public static final int timeTerminalView = 0x7f0a04bc;

    public static final int timeTv = 0x7f0a04bd;

    public static final int timeViewGroup = 0x7f0a04be;

    public static final int time_arc = 0x7f0a04bf;

    public static final int time_hour = 0x7f0a04c0;

    public static final int time_line = 0x7f0a04c1;

    public static final int time_min = 0x7f0a04c2;

    public static final int time_tv = 0x7f0a04c3;

    /**
     * The bare name takes 0x04c4. titleDividerNoCustom and titleTv follow, and then the underscore
     * names from 0x04c7.
     */
    public static final int title = 0x7f0a04c4;

    public static final int titleDividerNoCustom = 0x7f0a04c5;

    public static final int titleTv = 0x7f0a04c6;

    public static final int title_bar = 0x7f0a04c7;

    public static final int title_layout_line = 0x7f0a04c8;

    public static final int title_template = 0x7f0a04c9;

    public static final int title_tv = 0x7f0a04ca;

    public static final int toggle = 0x7f0a04cb;

    public static final int toolbar = 0x7f0a04cc;

    public static final int top = 0x7f0a04cd;

    public static final int topPanel = 0x7f0a04ce;

    public static final int top_left = 0x7f0a04cf;

    public static final int top_right = 0x7f0a04d0;

    public static final int touch_outside = 0x7f0a04d1;

    public static final int transitionToEnd = 0x7f0a04d2;

    public static final int transitionToStart = 0x7f0a04d3;

    public static final int transition_current_scene = 0x7f0a04d4;

    public static final int transition_layout_save = 0x7f0a04d5;

    public static final int transition_position = 0x7f0a04d6;

    public static final int transition_scene_layoutid_cache = 0x7f0a04d7;

    public static final int transition_transform = 0x7f0a04d8;

    public static final int triangle = 0x7f0a04d9;

    public static final int tutorial_rv = 0x7f0a04da;

    public static final int tutorial_subtitle = 0x7f0a04db;

    public static final int tutorial_subtitle2 = 0x7f0a04dc;

    public static final int tutorial_title = 0x7f0a04dd;

    /**
     * The 12 names with this prefix fill 0x04de to 0x04e9; the name tv_ram_percent follows tv_ram
     * because a prefix sorts first.
     */
    public static final int tv_battery = 0x7f0a04de;

    public static final int tv_battery_percent = 0x7f0a04df;

    public static final int tv_latlng = 0x7f0a04e0;

    public static final int tv_loading = 0x7f0a04e1;

    public static final int tv_memory = 0x7f0a04e2;

    public static final int tv_memory_usage = 0x7f0a04e3;

    public static final int tv_prompt = 0x7f0a04e4;

    public static final int tv_ram = 0x7f0a04e5;

    public static final int tv_ram_percent = 0x7f0a04e6;

    public static final int tv_storage = 0x7f0a04e7;

    public static final int tv_storage_percent = 0x7f0a04e8;

    public static final int tv_time = 0x7f0a04e9;

    public static final int txt_name = 0x7f0a04ea;

    public static final int type = 0x7f0a04eb;

    public static final int u_widget_background = 0x7f0a04ec;

    public static final int u_widget_profile = 0x7f0a04ed;

    public static final int unchecked = 0x7f0a04ee;

    public static final int uniform = 0x7f0a04ef;

    public static final int uninstall = 0x7f0a04f0;

    public static final int unlabeled = 0x7f0a04f1;

    public static final int unselected = 0x7f0a04f2;

    public static final int up = 0x7f0a04f3;

    public static final int useLogo = 0x7f0a04f4;

    public static final int verLbTv = 0x7f0a04f5;

    public static final int verValTv = 0x7f0a04f6;

    public static final int versionTv = 0x7f0a04f7;

    public static final int vertical = 0x7f0a04f8;

    public static final int videoView = 0x7f0a04f9;

    public static final int video_decoder_gl_surface_view = 0x7f0a04fa;

    public static final int viewGroupBattery = 0x7f0a04fb;

    public static final int viewGroupIcon = 0x7f0a04fc;

    public static final int viewGroupMemory = 0x7f0a04fd;

    public static final int viewGroupStorage = 0x7f0a04fe;

    public static final int viewGroupTime = 0x7f0a04ff;

    /**
     * This value's low 16 bits are 0x0500, which is 1280, so 1280 fields come before it.
     */
    public static final int view_lock_area = 0x7f0a0500;

    public static final int view_offset_helper = 0x7f0a0501;

    public static final int view_tree_lifecycle_owner = 0x7f0a0502;

    public static final int view_tree_saved_state_registry_owner = 0x7f0a0503;

    public static final int view_tree_view_model_store_owner = 0x7f0a0504;

    /**
     * Icon and Tv names alternate for the numbers 0 to 5, from 0x0505 to 0x0510. The name vipNIcon
     * is vip0Icon + 2N and vipNTv is one above it; for N = 3 that gives 0x050b and 0x050c.
     */
    public static final int vip0Icon = 0x7f0a0505;

    public static final int vip0Tv = 0x7f0a0506;

    public static final int vip1Icon = 0x7f0a0507;

    public static final int vip1Tv = 0x7f0a0508;

    public static final int vip2Icon = 0x7f0a0509;

    public static final int vip2Tv = 0x7f0a050a;

    public static final int vip3Icon = 0x7f0a050b;

    public static final int vip3Tv = 0x7f0a050c;

    public static final int vip4Icon = 0x7f0a050d;

    public static final int vip4Tv = 0x7f0a050e;

    public static final int vip5Icon = 0x7f0a050f;

    public static final int vip5Tv = 0x7f0a0510;

    public static final int visible = 0x7f0a0511;

    /**
     * This name follows visible because it extends it, so it takes the next value, 0x0512.
     */
    public static final int visible_removing_fragment_view_tag = 0x7f0a0512;

    public static final int wallpaper = 0x7f0a0513;

    public static final int wallpaperPreview = 0x7f0a0514;

    public static final int wallpaper_original = 0x7f0a0515;

    public static final int webView = 0x7f0a0516;

    public static final int web_url_input = 0x7f0a0517;

    public static final int weekTv = 0x7f0a0518;

    public static final int wheelPicker = 0x7f0a0519;

    /**
     * The six names with this prefix take 0x051a to 0x051f. Each plain name precedes its _tv
     * variant, and the order goes day, month, year by first letter.
     */
    public static final int wheel_date_picker_day = 0x7f0a051a;

    public static final int wheel_date_picker_day_tv = 0x7f0a051b;

    public static final int wheel_date_picker_month = 0x7f0a051c;

    public static final int wheel_date_picker_month_tv = 0x7f0a051d;

    public static final int wheel_date_picker_year = 0x7f0a051e;

    public static final int wheel_date_picker_year_tv = 0x7f0a051f;

    public static final int when_playing = 0x7f0a0520;

    public static final int wide = 0x7f0a0521;

    /**
     * The bare name takes 0x0522, then widgetLayout at 0x0523, then the underscore names, because
     * 'L' (76) sorts below '_'.
     */
    public static final int widget = 0x7f0a0522;

    public static final int widgetLayout = 0x7f0a0523;

    public static final int widget_image = 0x7f0a0524;

    public static final int widgets = 0x7f0a0525;

    public static final int wifi_title = 0x7f0a0526;

    public static final int wifi_value = 0x7f0a0527;

    public static final int window_title = 0x7f0a0528;

    public static final int window_title_icon = 0x7f0a0529;

    public static final int withText = 0x7f0a052a;

    /**
     * The name wrap takes 0x052b, and wrap_content follows at 0x052c because it extends it.
     */
    public static final int wrap = 0x7f0a052b;

    public static final int wrap_content = 0x7f0a052c;

    public static final int wv_main_wheel = 0x7f0a052d;

    public static final int yearTv = 0x7f0a052e;

    /**
     * This is the last field, with low 16 bits 0x052f, which is 1327, so the class holds 1328
     * values and zoom is 2131363119 in decimal. The low 16 bits leave room for 65535 - 1327 =
     * 64208 more values before they would reach the upper half.
     */
    public static final int zoom = 0x7f0a052f;

}
