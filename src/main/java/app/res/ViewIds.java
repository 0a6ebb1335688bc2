/*
 * Holds a flat table of named int constants and nothing else: no methods, no instance fields and
 * no mutable state, so there is no call order to respect and nothing is shared beyond the values
 * themselves. Every value lies between 2131361793 (BaseQuickAdapter_databinding_support) and
 * 2131363118 (yearTv), well below Integer.MAX_VALUE (2147483647), so all are positive. Across the
 * class a higher value goes with a name that sorts later by character code, with uppercase letters
 * before the underscore and the underscore before lowercase letters. Entries from yearTv downward
 * are not kept in value order, so a search by value must scan the whole class.
 */
package app.res;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance would carry no data because every member is static. Each
 * field is a static final primitive initialised with a literal, which makes it a constant
 * variable: javac copies the number into every class that reads it. A changed value therefore
 * reaches another class only when that class is recompiled. The same rule lets any of these names
 * serve as a switch case label.
 */
public final class ViewIds {

    /**
     * The constants from here down to yearTv appear in name order, and their values rise in step.
     * For example, add is 2131361872 and add_or_remove is 2131361874. The value between them,
     * 2131361873, has no name anywhere in this class, so a reverse lookup can meet numbers that
     * map to nothing here.
     */
    public static final int add = 2131361872;

    public static final int add_or_remove = 2131361874;

    public static final int agent_located_tv = 2131361892;

    public static final int agent_map = 2131361893;

    public static final int agent_name = 2131361894;

    public static final int agent_name_tv = 2131361895;

    public static final int agent_profile = 2131361896;

    /**
     * Within the sorting rule, uppercase sorts before the underscore. This is why androidLbTv
     * (2131361946) and androidValTv (2131361947) come after agent_profile (2131361896).
     */
    public static final int androidLbTv = 2131361946;

    public static final int androidValTv = 2131361947;

    public static final int app_drawer = 2131361951;

    public static final int app_hide = 2131361952;

    public static final int app_icon = 2131361953;

    public static final int app_info = 2131361954;

    public static final int app_name = 2131361955;

    public static final int apps_folder_recyclerView = 2131361978;

    public static final int arc_background = 2131361979;

    public static final int arc_background_arc = 2131361980;

    public static final int arc_background_tv = 2131361982;

    public static final int arc_foreground = 2131361983;

    public static final int arc_foreground_arc = 2131361984;

    public static final int arc_foreground_tv = 2131361985;

    public static final int background = 2131361994;

    /**
     * bar is 2131362008 and barGroup is 2131362013. The values 2131362009 to 2131362012 belong to
     * bar1 through bar4, which are declared much further down, because a digit sorts before an
     * uppercase letter.
     */
    public static final int bar = 2131362008;

    public static final int barGroup = 2131362013;

    public static final int base_main_image = 2131362015;

    public static final int bat_codingTv = 2131362017;

    public static final int bat_date_arc = 2131362018;

    public static final int bat_date_background = 2131362019;

    public static final int bat_date_day = 2131362020;

    public static final int bat_date_month = 2131362021;

    /**
     * The camel-case battery names from batteryLabel (2131362024) to batteryView (2131362032) all
     * come before battery_percent_tv (2131362033). Every uppercase letter sorts before the
     * underscore.
     */
    public static final int batteryLabel = 2131362024;

    public static final int batteryProgress = 2131362025;

    public static final int batteryProgressView = 2131362026;

    public static final int batteryRadar = 2131362027;

    public static final int batteryStatusTextTv = 2131362028;

    public static final int batteryStatusTv = 2131362029;

    public static final int batteryTextTv = 2131362030;

    public static final int batteryTv = 2131362031;

    public static final int batteryView = 2131362032;

    public static final int battery_percent_tv = 2131362033;

    /**
     * battery_progressView (2131362034) and the next constant, battery_progressview (2131362035),
     * differ only in the case of one letter. Java names are case-sensitive, so both compile, and
     * using the wrong one gives a different value with no compiler error.
     */
    public static final int battery_progressView = 2131362034;

    public static final int battery_progressview = 2131362035;

    public static final int battery_title = 2131362036;

    public static final int battery_value = 2131362038;

    public static final int bcg_world_map = 2131362039;

    public static final int bling = 2131362042;

    public static final int bottom = 2131362045;

    public static final int bottom_left = 2131362046;

    public static final int bottom_right = 2131362047;

    /**
     * bottom_text1 to bottom_text5 hold the consecutive values 2131362048 to 2131362052. Any
     * arithmetic that steps through them depends on every one of the five staying in that
     * sequence.
     */
    public static final int bottom_text1 = 2131362048;

    public static final int bottom_text2 = 2131362049;

    public static final int bottom_text3 = 2131362050;

    public static final int bottom_text4 = 2131362051;

    public static final int bottom_text5 = 2131362052;

    public static final int bottom_vp = 2131362053;

    public static final int bottom_widget_placeholder = 2131362054;

    public static final int boundary = 2131362056;

    public static final int boundaryView = 2131362057;

    public static final int btn_back = 2131362071;

    public static final int btn_close = 2131362073;

    public static final int btn_config = 2131362074;

    public static final int btn_disable = 2131362079;

    public static final int btn_forward = 2131362085;

    public static final int btn_keep = 2131362094;

    public static final int btn_negative = 2131362100;

    public static final int btn_next = 2131362101;

    public static final int btn_no = 2131362102;

    public static final int btn_ok = 2131362103;

    public static final int btn_play = 2131362104;

    public static final int btn_positive = 2131362106;

    public static final int btn_prev = 2131362107;

    public static final int btn_refresh = 2131362112;

    public static final int btn_setting = 2131362114;

    public static final int btn_share_facebook = 2131362115;

    public static final int btn_share_instagram = 2131362116;

    public static final int btn_share_more = 2131362117;

    public static final int btn_share_tiktok = 2131362118;

    public static final int btn_themes = 2131362121;

    public static final int btn_update = 2131362122;

    public static final int btn_wallpaper = 2131362123;

    public static final int btn_yes = 2131362124;

    public static final int button = 2131362125;

    public static final int button_insufficient_memory = 2131362129;

    public static final int camo1_background = 2131362131;

    public static final int camo1_foreground = 2131362132;

    public static final int camo2_background = 2131362133;

    public static final int camo2_foreground = 2131362134;

    public static final int change = 2131362154;

    public static final int change_background = 2131362155;

    public static final int circle_base = 2131362161;

    public static final int circle_f1 = 2131362163;

    public static final int circle_f2 = 2131362164;

    public static final int clear = 2131362166;

    public static final int clickable_base = 2131362167;

    public static final int clickable_image = 2131362168;

    public static final int clock_spin = 2131362172;

    public static final int codeLbTv = 2131362174;

    public static final int codeLine = 2131362175;

    public static final int codeValTv = 2131362176;

    public static final int codeView = 2131362177;

    public static final int codingTv = 2131362178;

    public static final int codingView = 2131362179;

    public static final int codingView1 = 2131362180;

    public static final int codingView2 = 2131362181;

    /**
     * column1 through column1_progress take 2131362189 to 2131362192, and column2 and column3 take
     * 2131362193 and 2131362197. The values 2131362194 to 2131362196 and 2131362198 to 2131362200
     * belong to the column2 and column3 background, boundary and progress constants declared
     * further down, so the group spans both parts of the class.
     */
    public static final int column1 = 2131362189;

    public static final int column1_background = 2131362190;

    public static final int column1_boundary = 2131362191;

    public static final int column1_progress = 2131362192;

    public static final int column2 = 2131362193;

    public static final int column3 = 2131362197;

    public static final int config = 2131362201;

    public static final int config_button_layout = 2131362203;

    public static final int config_title = 2131362220;

    public static final int config_value = 2131362221;

    public static final int config_value_image = 2131362222;

    public static final int console_container = 2131362223;

    public static final int content = 2131362225;

    public static final int core4 = 2131362230;

    public static final int dateDayTv = 2131362242;

    public static final int dateMonthTv = 2131362244;

    public static final int dateProgressView = 2131362245;

    public static final int dateTv = 2131362246;

    public static final int date_arc = 2131362247;

    public static final int date_background = 2131362248;

    public static final int date_day = 2131362249;

    public static final int date_month = 2131362251;

    public static final int date_weekday = 2131362253;

    public static final int dayTv = 2131362254;

    public static final int decorator = 2131362258;

    public static final int dialog_bar = 2131362269;

    public static final int display_image = 2131362278;

    public static final int display_video = 2131362279;

    public static final int drag_icon = 2131362288;

    public static final int drag_layer = 2131362289;

    public static final int drag_layer_background = 2131362290;

    public static final int drawer = 2131362291;

    public static final int drawer_banner = 2131362292;

    public static final int drawer_icon = 2131362293;

    public static final int drawer_info_layout = 2131362294;

    public static final int drawer_label = 2131362295;

    public static final int equalizer = 2131362311;

    public static final int feed_icon = 2131362325;

    public static final int feed_title = 2131362335;

    public static final int file_icon = 2131362336;

    public static final int file_label = 2131362337;

    public static final int filesystem_recyclerView = 2131362339;

    /**
     * globeBackground (2131362356) and globe_background (2131362358) differ only in spelling style
     * but hold different values. Choosing between them needs care, because either one compiles.
     */
    public static final int globeBackground = 2131362356;

    public static final int globeView = 2131362357;

    public static final int globe_background = 2131362358;

    public static final int grid = 2131362363;

    public static final int grid_background = 2131362364;

    public static final int grid_line = 2131362365;

    public static final int grid_percent = 2131362366;

    public static final int grid_status = 2131362367;

    public static final int group_battery = 2131362370;

    public static final int group_battery_circle = 2131362371;

    public static final int group_memory = 2131362376;

    public static final int group_progresses = 2131362377;

    public static final int group_vertical_lines = 2131362382;

    public static final int headTv = 2131362386;

    public static final int hintView = 2131362390;

    public static final int hint_layout = 2131362392;

    public static final int hint_set_default = 2131362393;

    public static final int hour = 2131362403;

    public static final int hourLabel = 2131362404;

    public static final int hud_status_background = 2131362407;

    public static final int hud_status_background_right = 2131362408;

    public static final int hud_status_ringView = 2131362409;

    public static final int hud_status_value_tv = 2131362410;

    public static final int icon = 2131362413;

    public static final int icon_location = 2131362415;

    /**
     * imageView is 2131362423, while imageview, declared further down, is 2131362427. They differ
     * only in letter case, so swapping them compiles and quietly changes the value passed on.
     */
    public static final int imageView = 2131362423;

    public static final int indicator = 2131362429;

    public static final int info = 2131362430;

    public static final int infoTv = 2131362431;

    public static final int inputDisplay = 2131362439;

    public static final int inputDisplayArea = 2131362440;

    public static final int inputDisplayHint = 2131362441;

    public static final int inputView = 2131362442;

    public static final int input_button = 2131362443;

    public static final int input_pwd = 2131362444;

    public static final int input_pwd2 = 2131362445;

    public static final int input_width_selection = 2131362452;

    public static final int input_width_view = 2131362453;

    public static final int ipLbTv = 2131362457;

    public static final int ipValTv = 2131362458;

    public static final int ironman_background = 2131362459;

    public static final int ironman_button1 = 2131362460;

    public static final int ironman_button2 = 2131362461;

    public static final int it_line = 2131362462;

    public static final int it_percent = 2131362463;

    public static final int it_status = 2131362464;

    public static final int item_gpt_content = 2131362473;

    public static final int item_gpt_icon = 2131362474;

    public static final int item_gpt_name = 2131362475;

    public static final int item_notification_app_name = 2131362478;

    public static final int item_notification_content = 2131362479;

    public static final int item_notification_icon = 2131362480;

    public static final int item_notification_title = 2131362481;

    public static final int item_result_icon = 2131362482;

    public static final int item_result_label = 2131362483;

    public static final int label = 2131362493;

    public static final int land_widget_holder = 2131362495;

    public static final int launch = 2131362497;

    public static final int layout_grant_permission = 2131362501;

    public static final int layout_loading = 2131362503;

    public static final int left = 2131362508;

    /**
     * line1, line1_title and line1_value are 2131362512 to 2131362514, and the line2 trio follows
     * at 2131362515 to 2131362517. A name's suffixes sort immediately after the bare name, which
     * keeps each trio contiguous.
     */
    public static final int line1 = 2131362512;

    public static final int line1_title = 2131362513;

    public static final int line1_value = 2131362514;

    public static final int line2 = 2131362515;

    public static final int line2_title = 2131362516;

    public static final int line2_value = 2131362517;

    public static final int line3 = 2131362518;

    public static final int lineChartView = 2131362519;

    public static final int lineCountTv = 2131362520;

    public static final int lineGroupView = 2131362521;

    public static final int line_activity = 2131362522;

    public static final int line_count = 2131362523;

    public static final int line_date = 2131362524;

    public static final int line_date_bottom = 2131362525;

    public static final int line_memory = 2131362526;

    public static final int line_time = 2131362527;

    public static final int listView = 2131362530;

    public static final int list_item = 2131362531;

    public static final int load_more_load_end_view = 2131362532;

    public static final int load_more_load_fail_view = 2131362533;

    public static final int load_more_loading_view = 2131362534;

    public static final int loading_progress = 2131362535;

    public static final int loading_text = 2131362536;

    public static final int loading_view = 2131362537;

    /**
     * layout_progress (2131362506) sits here between loading_view (2131362537) and
     * loading_wallpaper_view (2131362538), so this spot breaks the value order. By value it
     * belongs between layout_loading (2131362503) and left (2131362508).
     */
    public static final int layout_progress = 2131362506;
    public static final int loading_wallpaper_view = 2131362538;

    public static final int location_send = 2131362539;

    public static final int location_send_line = 2131362540;

    public static final int location_send_tv = 2131362541;

    public static final int location_view = 2131362542;

    public static final int lock_terminal_console = 2131362546;

    public static final int lock_view = 2131362547;

    public static final int map = 2131362550;

    public static final int matrix = 2131362553;

    public static final int memoryLabel = 2131362556;

    public static final int memoryProgress = 2131362557;

    public static final int memoryProgressRoundView = 2131362558;

    /**
     * memoryProgressView (2131362559) and memory_progressview (2131362566) differ only in case and
     * underscores but hold different values. Swapping them compiles without error.
     */
    public static final int memoryProgressView = 2131362559;

    public static final int memoryRadar = 2131362560;

    public static final int memoryTextTv = 2131362561;

    public static final int memoryTv = 2131362562;

    public static final int memoryView = 2131362563;

    public static final int memory_line = 2131362564;

    public static final int memory_percent_tv = 2131362565;

    public static final int memory_progressview = 2131362566;

    public static final int memory_title = 2131362567;

    public static final int memory_tv = 2131362568;

    public static final int memory_value = 2131362569;

    public static final int menu_add = 2131362570;

    public static final int menu_app_group = 2131362571;

    public static final int menu_app_icon = 2131362572;

    public static final int menu_app_name = 2131362573;

    public static final int menu_icon = 2131362574;

    public static final int menu_label = 2131362575;

    public static final int minLabel = 2131362581;

    public static final int minute = 2131362583;

    public static final int networkLbTv = 2131362616;

    public static final int networkValTv = 2131362617;

    public static final int new_window_place_holder = 2131362620;

    public static final int notification = 2131362635;

    public static final int notification_content = 2131362637;

    public static final int notification_title = 2131362644;

    public static final int open_new_window = 2131362653;

    public static final int p40_line = 2131362656;

    public static final int p40_object1 = 2131362657;

    public static final int p40_track_bcg = 2131362658;

    public static final int p40_track_c1 = 2131362659;

    public static final int p40_track_center = 2131362660;

    public static final int p40_tracking_view = 2131362661;

    public static final int p41_background = 2131362662;

    public static final int p41_c1 = 2131362663;

    public static final int p41_c2 = 2131362664;

    public static final int p41_coding1 = 2131362665;

    public static final int p41_coding2 = 2131362666;

    public static final int p41_coding3 = 2131362667;

    public static final int p41_line1 = 2131362668;

    public static final int p41_line2 = 2131362669;

    public static final int p41_line3 = 2131362670;

    public static final int painting_battery_bottom = 2131362672;

    public static final int painting_battery_left = 2131362673;

    public static final int painting_battery_right = 2131362674;

    public static final int painting_storage_left = 2131362675;

    public static final int painting_storage_right = 2131362676;

    public static final int pingLbTv = 2131362689;

    public static final int pingValTv = 2131362690;

    public static final int plugins = 2131362695;

    public static final int power = 2131362699;

    public static final int powerLbTv = 2131362700;

    public static final int powerValTv = 2131362701;

    public static final int profile_image = 2131362720;

    /**
     * progress1 to progress4 are the consecutive values 2131362721 to 2131362724, followed
     * directly by progressBar at 2131362725. A loop written as progress1 plus an offset would run
     * into progressBar at offset 4.
     */
    public static final int progress1 = 2131362721;

    public static final int progress2 = 2131362722;

    public static final int progress3 = 2131362723;

    public static final int progress4 = 2131362724;

    public static final int progressBar = 2131362725;

    public static final int progressLineView = 2131362726;

    public static final int progressLineView1 = 2131362727;

    public static final int progressLineView2 = 2131362728;

    public static final int progressLineView3 = 2131362729;

    public static final int progressTv = 2131362730;

    public static final int progressVerticalLineViewGroup = 2131362731;

    public static final int progress_battery = 2131362733;

    public static final int progress_battery_percent = 2131362734;

    public static final int progress_group = 2131362738;

    public static final int progress_loading = 2131362740;

    public static final int progress_memory = 2131362741;

    public static final int progress_ram_percent = 2131362742;

    public static final int progress_storage = 2131362743;

    public static final int progress_storage_percent = 2131362744;

    public static final int progress_view = 2131362747;

    public static final int qr_code_reader = 2131362760;

    public static final int quickSideBarTipsView = 2131362762;

    public static final int quickSideBarView = 2131362763;

    public static final int radarView = 2131362764;

    public static final int recording_video_view = 2131362768;

    public static final int recyclerView = 2131362771;

    public static final int resultTv = 2131362775;

    public static final int result_div_lv = 2131362776;

    public static final int result_div_tv1 = 2131362777;

    public static final int result_div_tv2 = 2131362778;

    public static final int right_bottom = 2131362786;

    public static final int ring1 = 2131362789;

    public static final int ring2 = 2131362790;

    public static final int ring3 = 2131362791;

    public static final int ringGroup = 2131362792;

    public static final int ringProgressView = 2131362793;

    public static final int ring_view_group = 2131362803;

    public static final int ripple = 2131362804;

    public static final int root = 2131362806;

    public static final int secLabel = 2131362831;

    public static final int second = 2131362832;

    public static final int secondTv = 2131362833;

    public static final int selections = 2131362841;

    public static final int settings = 2131362843;

    public static final int slidingUpPanel = 2131362855;

    public static final int spin_background = 2131362865;

    public static final int spin_base_layer = 2131362866;

    public static final int spin_battery_place_holder = 2131362867;

    public static final int spin_name_tv = 2131362868;

    public static final int spin_top_layer = 2131362869;

    public static final int square = 2131362874;

    public static final int stateLbTv = 2131362883;

    public static final int stateValTv = 2131362884;

    public static final int statusLabelTv = 2131362887;

    public static final int statusValueTv = 2131362888;

    public static final int status_battery_status_tv = 2131362891;

    public static final int status_battery_tv = 2131362892;

    public static final int status_line = 2131362894;

    public static final int storageLabel = 2131362899;

    public static final int storageLbTv = 2131362900;

    public static final int storageProgress = 2131362901;

    public static final int storageProgressView = 2131362902;

    public static final int storageRadar = 2131362903;

    public static final int storageTextTv = 2131362904;

    public static final int storageTv = 2131362905;

    public static final int storageValTv = 2131362906;

    public static final int storageView = 2131362907;

    public static final int storage_title = 2131362909;

    public static final int storage_value = 2131362910;

    public static final int sysLbTv = 2131362927;

    public static final int sysValTv = 2131362928;

    /**
     * system_message1, system_message3 and system_message4 are 2131362929, 2131362931 and
     * 2131362932. system_message2 (2131362930) and system_message5 (2131362933) are declared in
     * the lower part of the class, so the five values are contiguous even though their
     * declarations are split.
     */
    public static final int system_message1 = 2131362929;

    public static final int system_message3 = 2131362931;

    public static final int system_message4 = 2131362932;

    /**
     * tap_4_permission (2131362949), tap_for_permission (2131362950, declared further down) and
     * tap_for_permission_tv (2131362951) are three distinct constants with neighbouring values.
     * Using one in place of another compiles but yields a different number.
     */
    public static final int tap_4_permission = 2131362949;

    public static final int tap_for_permission_tv = 2131362951;

    public static final int terminalConsoleView = 2131362952;

    public static final int terminal_console = 2131362953;

    public static final int terminal_table = 2131362955;

    /**
     * text through text5 hold 2131362956 to 2131362961 in order. textView, at 2131362965, is
     * separate from text_view, which is 2131362990 further down.
     */
    public static final int text = 2131362956;

    public static final int text1 = 2131362957;

    public static final int text2 = 2131362958;

    public static final int text3 = 2131362959;

    public static final int text4 = 2131362960;

    public static final int text5 = 2131362961;

    /**
     * textView differs from text_view (2131362990) only in case and underscore. The two values are
     * 25 apart, so confusing the names changes the value with no compiler error.
     */
    public static final int textView = 2131362965;

    public static final int textView_location = 2131362966;

    public static final int textView_title = 2131362968;

    public static final int text_battery = 2131362971;

    public static final int text_date = 2131362972;

    public static final int text_loading = 2131362978;

    public static final int text_memory = 2131362979;

    /**
     * text_row1 to text_row8 hold the consecutive values 2131362980 to 2131362987. For example,
     * text_row1 plus 7 equals text_row8's 2131362987.
     */
    public static final int text_row1 = 2131362980;

    public static final int text_row2 = 2131362981;

    public static final int text_row3 = 2131362982;

    public static final int text_row4 = 2131362983;

    public static final int text_row5 = 2131362984;

    public static final int text_row6 = 2131362985;

    public static final int text_row7 = 2131362986;

    public static final int text_row8 = 2131362987;

    public static final int text_storage = 2131362988;

    public static final int text_time = 2131362989;

    public static final int text_weekday = 2131362991;

    public static final int theme_preview_container = 2131362998;

    public static final int timeTerminalView = 2131363004;

    public static final int timeTv = 2131363005;

    public static final int time_arc = 2131363007;

    public static final int time_line = 2131363009;

    public static final int time_tv = 2131363011;

    public static final int title = 2131363012;

    public static final int title_bar = 2131363015;

    public static final int title_layout_line = 2131363016;

    public static final int title_tv = 2131363018;

    public static final int top_left = 2131363023;

    public static final int top_right = 2131363024;

    public static final int tv_battery = 2131363038;

    public static final int tv_battery_percent = 2131363039;

    public static final int tv_memory = 2131363042;

    public static final int tv_memory_usage = 2131363043;

    public static final int tv_ram = 2131363045;

    public static final int tv_ram_percent = 2131363046;

    public static final int tv_storage = 2131363047;

    public static final int tv_storage_percent = 2131363048;

    public static final int tv_time = 2131363049;

    public static final int uninstall = 2131363056;

    public static final int verLbTv = 2131363061;

    public static final int verValTv = 2131363062;

    public static final int videoView = 2131363065;

    public static final int viewGroupBattery = 2131363067;

    public static final int viewGroupMemory = 2131363069;

    public static final int viewGroupStorage = 2131363070;

    public static final int webView = 2131363094;

    public static final int web_url_input = 2131363095;

    public static final int weekTv = 2131363096;

    public static final int widgetLayout = 2131363107;

    public static final int wifi_title = 2131363110;

    public static final int wifi_value = 2131363111;

    public static final int window_title = 2131363112;

    public static final int window_title_icon = 2131363113;

    /**
     * yearTv, at 2131363118, is the largest value in the class. It also closes the part of the
     * class that is kept in value order.
     */
    public static final int yearTv = 2131363118;
    /**
     * From here to the end the entries are not in value order. glide_custom_view_target_tag is
     * 2131362355 and meta_widget_placement is 2131362579, and the next line drops to the smallest
     * value in the class.
     */
    public static final int glide_custom_view_target_tag = 2131362355;
    public static final int meta_widget_placement = 2131362579;
    /**
     * BaseQuickAdapter_databinding_support, at 2131361793, is the lowest value in the class. The
     * three constants after it continue at 2131361794 to 2131361796.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131361793;
    public static final int BaseQuickAdapter_dragging_support = 2131361794;
    public static final int BaseQuickAdapter_swiping_support = 2131361795;
    public static final int BaseQuickAdapter_viewholder_support = 2131361796;
    public static final int abc_sym_keyboardView = 2131361808;
    public static final int accessibility_action_clickable_span = 2131361810;
    /**
     * The numbered names are ordered by character, not by their number.
     * accessibility_custom_action_1 is 2131361812, but _10 is 2131361813 and _19 is 2131361822,
     * and _2 only comes next at 2131361823. As a result, action n cannot be computed as action_0
     * plus n for any n above 1. Only _0 and _1 would give the right value that way.
     */
    public static final int accessibility_custom_action_0 = 2131361811;
    public static final int accessibility_custom_action_1 = 2131361812;
    public static final int accessibility_custom_action_10 = 2131361813;
    public static final int accessibility_custom_action_11 = 2131361814;
    public static final int accessibility_custom_action_12 = 2131361815;
    public static final int accessibility_custom_action_13 = 2131361816;
    public static final int accessibility_custom_action_14 = 2131361817;
    public static final int accessibility_custom_action_15 = 2131361818;
    public static final int accessibility_custom_action_16 = 2131361819;
    public static final int accessibility_custom_action_17 = 2131361820;
    public static final int accessibility_custom_action_18 = 2131361821;
    public static final int accessibility_custom_action_19 = 2131361822;
    public static final int accessibility_custom_action_2 = 2131361823;
    public static final int accessibility_custom_action_20 = 2131361824;
    public static final int accessibility_custom_action_21 = 2131361825;
    public static final int accessibility_custom_action_22 = 2131361826;
    public static final int accessibility_custom_action_23 = 2131361827;
    public static final int accessibility_custom_action_24 = 2131361828;
    public static final int accessibility_custom_action_25 = 2131361829;
    public static final int accessibility_custom_action_26 = 2131361830;
    public static final int accessibility_custom_action_27 = 2131361831;
    public static final int accessibility_custom_action_28 = 2131361832;
    public static final int accessibility_custom_action_29 = 2131361833;
    public static final int accessibility_custom_action_3 = 2131361834;
    public static final int accessibility_custom_action_30 = 2131361835;
    public static final int accessibility_custom_action_31 = 2131361836;
    public static final int accessibility_custom_action_4 = 2131361837;
    public static final int accessibility_custom_action_5 = 2131361838;
    public static final int accessibility_custom_action_6 = 2131361839;
    public static final int accessibility_custom_action_7 = 2131361840;
    public static final int accessibility_custom_action_8 = 2131361841;
    public static final int accessibility_custom_action_9 = 2131361842;
    public static final int action0 = 2131361845;
    public static final int action_bar = 2131361846;
    public static final int action_bar_activity_content = 2131361847;
    public static final int action_bar_container = 2131361848;
    public static final int action_bar_root = 2131361849;
    public static final int action_bar_spinner = 2131361850;
    public static final int action_bar_subtitle = 2131361851;
    public static final int action_bar_title = 2131361852;
    public static final int action_container = 2131361853;
    public static final int action_context_bar = 2131361854;
    public static final int action_divider = 2131361855;
    public static final int action_image = 2131361856;
    public static final int action_menu_divider = 2131361857;
    public static final int action_menu_presenter = 2131361858;
    public static final int action_mode_bar = 2131361859;
    public static final int action_mode_bar_stub = 2131361860;
    public static final int action_mode_close_button = 2131361861;
    public static final int action_text = 2131361863;
    public static final int actions = 2131361864;
    public static final int activity_chooser_view_content = 2131361865;
    /**
     * The agent_card constants run from 2131361882 to 2131361888, and agent_code and
     * agent_image_profile follow at 2131361889 and 2131361890. All of them are lower than
     * agent_located_tv (2131361892) in the upper part of the class.
     */
    public static final int agent_card_background = 2131361882;
    public static final int agent_card_bar = 2131361883;
    public static final int agent_card_boundary = 2131361884;
    public static final int agent_card_group = 2131361885;
    public static final int agent_card_name = 2131361886;
    public static final int agent_card_progress1 = 2131361887;
    public static final int agent_card_progress2 = 2131361888;
    public static final int agent_code = 2131361889;
    public static final int agent_image_profile = 2131361890;
    public static final int agent_image_qr = 2131361891;
    public static final int alertTitle = 2131361939;
    public static final int always = 2131361943;
    public static final int anchor = 2131361944;
    public static final int anchored = 2131361945;
    public static final int app_widget_host = 2131361959;
    public static final int arc_background_batteryView = 2131361981;
    public static final int arc_half_spin = 2131361986;
    public static final int as_default_cb = 2131361988;
    public static final int async = 2131361989;
    public static final int auto = 2131361990;
    public static final int background1 = 2131361995;
    public static final int background2 = 2131361996;
    public static final int background3 = 2131361997;
    public static final int background_clock = 2131361998;
    public static final int background_large = 2131361999;
    public static final int background_results_area = 2131362000;
    public static final int bad = 2131362001;
    public static final int banner = 2131362002;
    public static final int banner_placeholder = 2131362007;
    /**
     * bar1 to bar4 are 2131362009 to 2131362012. They fill the values between bar and barGroup
     * declared near the top, and barrier follows at 2131362014.
     */
    public static final int bar1 = 2131362009;
    public static final int bar2 = 2131362010;
    public static final int bar3 = 2131362011;
    public static final int bar4 = 2131362012;
    public static final int barrier = 2131362014;
    public static final int battery = 2131362022;
    public static final int batteryGroup = 2131362023;
    public static final int battery_tv = 2131362037;
    public static final int beginning = 2131362041;
    public static final int blocking = 2131362043;
    public static final int bp_results = 2131362058;
    public static final int browser_bar = 2131362064;
    public static final int btn_add = 2131362065;
    public static final int btn_add_bookmark = 2131362066;
    public static final int btn_apply = 2131362070;
    public static final int btn_connect = 2131362075;
    public static final int btn_from_plugin = 2131362088;
    public static final int btn_local_file = 2131362095;
    public static final int btn_more = 2131362098;
    public static final int buttonPanel = 2131362126;
    public static final int cancel_action = 2131362147;

    /**
     * center (2131362149) continues the run after cancel_action (2131362147). The value 2131362148
     * has no name in this class.
     */
    public static final int center = 2131362149;
    public static final int chains = 2131362153;
    public static final int checkbox = 2131362156;
    public static final int checked = 2131362158;
    public static final int chronometer = 2131362159;
    public static final int circle = 2131362160;
    public static final int circle_battery = 2131362162;
    public static final int circle_memory = 2131362165;
    public static final int clock_layout = 2131362171;
    public static final int code = 2131362173;
    public static final int coding_recyclerView = 2131362182;
    public static final int collapseActionView = 2131362183;
    public static final int collapsed = 2131362184;
    /**
     * column2_background, column2_boundary and column2_progress are 2131362194 to 2131362196,
     * between column2 (2131362193) and column3 (2131362197) near the top. column3's trio,
     * 2131362198 to 2131362200, follows, so both groups are contiguous across the two parts of the
     * class.
     */
    public static final int column2_background = 2131362194;
    public static final int column2_boundary = 2131362195;
    public static final int column2_progress = 2131362196;
    public static final int column3_background = 2131362198;
    public static final int column3_boundary = 2131362199;
    public static final int column3_progress = 2131362200;
    public static final int container = 2131362224;
    public static final int contentLayout = 2131362226;
    public static final int contentPanel = 2131362227;
    public static final int content_layout = 2131362228;
    public static final int coordinator = 2131362229;
    public static final int cpu_index_tv = 2131362232;
    public static final int cpu_info_tv = 2131362233;
    public static final int cpu_percent_tv = 2131362234;
    public static final int cpu_progress = 2131362235;
    public static final int cpu_table = 2131362236;
    public static final int custom = 2131362239;
    public static final int customPanel = 2131362240;
    public static final int dateGroupView = 2131362243;
    public static final int date_day_tv = 2131362250;
    public static final int date_month_tv = 2131362252;
    public static final int decor_content_parent = 2131362257;
    public static final int default_activity_button = 2131362259;
    public static final int description = 2131362262;
    public static final int design_bottom_sheet = 2131362263;
    public static final int design_menu_item_action_area = 2131362264;
    public static final int design_menu_item_action_area_stub = 2131362265;
    public static final int design_menu_item_text = 2131362266;
    public static final int design_navigation_view = 2131362267;
    public static final int dialog_button = 2131362270;
    public static final int dimensions = 2131362271;
    public static final int direct = 2131362272;
    public static final int disableHome = 2131362273;
    public static final int displayArea = 2131362276;
    public static final int displayView = 2131362277;
    public static final int dockLine = 2131362281;
    public static final int edit_query = 2131362300;
    public static final int editor = 2131362302;
    public static final int encryptingTv = 2131362306;
    public static final int end = 2131362307;
    public static final int end_padder = 2131362308;
    public static final int expand_activities_button = 2131362320;
    public static final int expanded = 2131362321;
    public static final int expanded_menu = 2131362322;
    public static final int fast_scroller = 2131362324;
    public static final int filesystem_placeholder = 2131362338;
    public static final int fill = 2131362340;
    public static final int filled = 2131362343;
    public static final int fixed = 2131362345;
    public static final int folder_icon = 2131362349;
    public static final int folder_label = 2131362350;
    public static final int forever = 2131362351;
    public static final int fragment_container_view_tag = 2131362353;
    public static final int ghost_view = 2131362354;
    public static final int gone = 2131362360;
    public static final int group_activity = 2131362368;
    public static final int group_agent = 2131362369;
    public static final int group_date = 2131362372;
    public static final int group_divider = 2131362373;
    public static final int group_integrity = 2131362374;
    public static final int group_large = 2131362375;
    public static final int group_round_progress = 2131362378;
    public static final int group_storage = 2131362379;
    public static final int group_time = 2131362380;
    public static final int group_user = 2131362381;
    public static final int gutter = 2131362385;
    public static final int hidden = 2131362388;
    public static final int hide = 2131362389;
    public static final int home = 2131362395;
    public static final int homeAsUp = 2131362396;
    public static final int home_keyboard = 2131362400;
    public static final int horizontal = 2131362402;
    public static final int hub_detail_view = 2131362405;
    public static final int hub_group_recyclerview = 2131362406;
    public static final int ic_applied = 2131362411;
    public static final int ic_selected = 2131362412;
    public static final int icon_group = 2131362414;
    public static final int id_adapter_icon_label_item = 2131362418;
    public static final int ifRoom = 2131362419;
    public static final int image = 2131362422;
    public static final int image_map = 2131362424;
    public static final int imageview = 2131362427;
    public static final int img_close = 2131362428;
    public static final int info_battery = 2131362432;
    public static final int info_memory = 2131362433;
    public static final int info_storage = 2131362434;
    public static final int input = 2131362436;
    public static final int inputAnchor = 2131362437;
    public static final int inputArea = 2131362438;
    public static final int invisible = 2131362456;
    public static final int italic = 2131362465;
    public static final int item_dock_icon = 2131362471;
    public static final int item_dock_indicator = 2131362472;
    public static final int item_touch_helper_previous_elevation = 2131362485;
    public static final int kernel_tv = 2131362489;
    public static final int keyboard_view = 2131362491;
    public static final int kk = 2131362492;
    public static final int labeled = 2131362494;
    public static final int largeLabel = 2131362496;
    public static final int layer_locked = 2131362498;
    public static final int layout_btn_config = 2131362500;
    /**
     * right (2131362785) is declared among constants whose names begin with l. By value it sits
     * just before right_bottom (2131362786) near the top and right_icon (2131362787) further down.
     */
    public static final int right = 2131362785;
    public static final int listMode = 2131362529;
    public static final int map_overlay = 2131362551;
    public static final int masked = 2131362552;
    public static final int media_actions = 2131362554;
    public static final int message = 2131362576;
    public static final int message1 = 2131362577;
    public static final int message2 = 2131362578;
    public static final int middle = 2131362580;
    public static final int mini = 2131362582;
    public static final int moreViewGroup = 2131362584;
    public static final int more_background_1 = 2131362585;
    public static final int more_background_2 = 2131362586;
    public static final int more_background_3 = 2131362587;
    public static final int mtrl_child_content_container = 2131362592;
    public static final int mtrl_internal_children_alpha_tag = 2131362593;
    public static final int multiply = 2131362594;
    public static final int name = 2131362597;
    public static final int name_card_bottom = 2131362598;
    public static final int navigation_header_container = 2131362615;
    public static final int never = 2131362618;
    public static final int none = 2131362633;
    public static final int normal = 2131362634;
    public static final int notification_background = 2131362636;
    public static final int notification_main_column = 2131362642;
    public static final int notification_main_column_container = 2131362643;
    public static final int off = 2131362649;
    public static final int on = 2131362651;
    public static final int outline = 2131362655;
    public static final int packed = 2131362671;
    public static final int parallax = 2131362677;
    public static final int parent = 2131362678;
    public static final int parentPanel = 2131362679;
    public static final int parent_matrix = 2131362681;
    public static final int percent = 2131362684;
    public static final int percentTv = 2131362685;
    public static final int perfect = 2131362686;
    public static final int pin = 2131362688;
    public static final int plugin_container = 2131362693;
    public static final int plugin_placement = 2131362694;
    public static final int plugins_recyclerView = 2131362696;
    public static final int preview_image = 2131362709;
    public static final int profile = 2131362719;
    public static final int progress_circular = 2131362735;
    public static final int progress_horizontal = 2131362739;
    public static final int progress_tv = 2131362746;
    public static final int qrcode = 2131362761;
    public static final int radio = 2131362765;
    public static final int rect_memory = 2131362769;
    public static final int result_divider = 2131362779;

    public static final int right_icon = 2131362787;
    public static final int right_side = 2131362788;
    public static final int ring_battery = 2131362794;
    /**
     * ring_large_inner1 to ring_large_inner6 are the consecutive values 2131362795 to 2131362800.
     * The next constants, ring_memory (2131362801) and ring_storage (2131362802), follow directly.
     */
    public static final int ring_large_inner1 = 2131362795;
    public static final int ring_large_inner2 = 2131362796;
    public static final int ring_large_inner3 = 2131362797;
    public static final int ring_large_inner4 = 2131362798;
    public static final int ring_large_inner5 = 2131362799;
    public static final int ring_large_inner6 = 2131362800;
    public static final int ring_memory = 2131362801;
    public static final int ring_storage = 2131362802;
    public static final int ripple_1 = 2131362805;
    public static final int save_image_matrix = 2131362808;
    public static final int save_non_transition_alpha = 2131362809;
    public static final int save_scale_type = 2131362810;
    public static final int scale = 2131362812;
    public static final int screen = 2131362813;
    public static final int scrollIndicatorDown = 2131362817;
    public static final int scrollIndicatorUp = 2131362818;
    public static final int scrollView = 2131362819;
    public static final int scrollable = 2131362820;
    public static final int search_badge = 2131362821;
    public static final int search_bar = 2131362822;
    public static final int search_button = 2131362823;
    public static final int search_close_btn = 2131362824;
    public static final int search_edit_frame = 2131362825;
    public static final int search_go_btn = 2131362826;
    public static final int search_mag_icon = 2131362827;
    public static final int search_plate = 2131362828;
    public static final int search_src_text = 2131362829;
    public static final int search_voice_btn = 2131362830;
    /**
     * select_plugins_rv (2131362837) and select_popup_window_rv (2131362839) leave 2131362838
     * without a name in this class.
     */
    public static final int section_1_1 = 2131362835;
    public static final int select_dialog_listview = 2131362836;
    public static final int select_plugins_rv = 2131362837;
    public static final int select_popup_window_rv = 2131362839;
    public static final int selected = 2131362840;
    public static final int shake = 2131362844;
    public static final int share_group = 2131362845;
    public static final int share_image = 2131362846;
    public static final int share_text = 2131362847;
    public static final int shortcut = 2131362848;
    public static final int showCustom = 2131362849;
    public static final int showHome = 2131362850;
    public static final int showTitle = 2131362851;
    public static final int smallLabel = 2131362856;
    public static final int snackbar_action = 2131362857;
    public static final int snackbar_text = 2131362858;
    public static final int solid_activity = 2131362861;
    public static final int spacer = 2131362862;
    public static final int special_effects_controller_view_tag = 2131362863;
    public static final int split_action_bar = 2131362871;
    public static final int spread = 2131362872;
    public static final int spread_inside = 2131362873;
    public static final int src_atop = 2131362875;
    public static final int src_in = 2131362876;
    public static final int src_over = 2131362877;
    public static final int standard = 2131362878;
    public static final int start = 2131362879;
    public static final int state = 2131362882;
    public static final int status_bar_latest_event_content = 2131362889;
    public static final int status_battery = 2131362890;
    public static final int status_layout = 2131362893;
    public static final int storage = 2131362897;
    public static final int storageGroupView = 2131362898;
    public static final int storage_side_view = 2131362908;
    public static final int stretch = 2131362911;
    public static final int stripeProgressBar = 2131362912;
    public static final int stroke = 2131362913;
    public static final int submenuarrow = 2131362916;
    public static final int submit_area = 2131362917;
    public static final int subtext_activity = 2131362918;
    public static final int subtext_date = 2131362919;
    public static final int subtext_memory = 2131362920;
    public static final int subtext_time = 2131362921;
    public static final int subtext_weekday = 2131362922;
    public static final int suggestion_title = 2131362923;
    /**
     * system_message2 (2131362930) and system_message5 (2131362933) complete the run begun by
     * system_message1, 3 and 4 near the top, giving five consecutive values from 2131362929 to
     * 2131362933.
     */
    public static final int system_message2 = 2131362930;
    public static final int system_message5 = 2131362933;
    public static final int tabMode = 2131362934;
    /**
     * The tag_ constants form one contiguous run from 2131362936 to 2131362948, in character order
     * of their names.
     */
    public static final int tag_accessibility_actions = 2131362936;
    public static final int tag_accessibility_clickable_spans = 2131362937;
    public static final int tag_accessibility_heading = 2131362938;
    public static final int tag_accessibility_pane_title = 2131362939;
    public static final int tag_on_apply_window_listener = 2131362940;
    public static final int tag_on_receive_content_listener = 2131362941;
    public static final int tag_on_receive_content_mime_types = 2131362942;
    public static final int tag_screen_reader_focusable = 2131362943;
    public static final int tag_state_description = 2131362944;
    public static final int tag_transition_group = 2131362945;
    public static final int tag_unhandled_key_event_manager = 2131362946;
    public static final int tag_unhandled_key_listeners = 2131362947;
    public static final int tag_window_insets_animation_callback = 2131362948;
    public static final int tap_for_permission = 2131362950;
    public static final int terminal_placeholder = 2131362954;
    public static final int textSpacerNoButtons = 2131362962;
    public static final int textSpacerNoTitle = 2131362963;
    public static final int textView_status = 2131362967;
    public static final int text_activity = 2131362969;
    public static final int text_area = 2131362970;
    public static final int text_dock1 = 2131362973;
    public static final int text_dock2 = 2131362974;
    public static final int text_grant_permission = 2131362975;
    public static final int text_input_password_toggle = 2131362977;
    public static final int text_view = 2131362990;
    public static final int textinput_counter = 2131362992;
    public static final int textinput_error = 2131362993;
    public static final int textinput_helper_text = 2131362994;
    public static final int theme_preview_overlay = 2131362999;
    /**
     * time is 2131363002, and timeGroupView (2131363003) leads into timeTerminalView (2131363004)
     * near the top. The two parts of the class interleave here value by value.
     */
    public static final int time = 2131363002;
    public static final int timeGroupView = 2131363003;
    public static final int timeViewGroup = 2131363006;
    public static final int time_hour = 2131363008;
    public static final int time_min = 2131363010;
    public static final int titleDividerNoCustom = 2131363013;
    public static final int title_template = 2131363017;
    public static final int toolbar = 2131363020;
    public static final int top = 2131363021;
    public static final int topPanel = 2131363022;
    public static final int touch_outside = 2131363025;
    public static final int transition_current_scene = 2131363028;
    public static final int transition_layout_save = 2131363029;
    public static final int transition_position = 2131363030;
    public static final int transition_scene_layoutid_cache = 2131363031;
    public static final int transition_transform = 2131363032;
    public static final int tv_latlng = 2131363040;
    public static final int tv_loading = 2131363041;
    public static final int tv_prompt = 2131363044;
    public static final int txt_name = 2131363050;
    public static final int u_widget_background = 2131363052;
    public static final int u_widget_profile = 2131363053;
    public static final int unchecked = 2131363054;
    public static final int uniform = 2131363055;
    public static final int unlabeled = 2131363057;
    public static final int up = 2131363059;
    public static final int useLogo = 2131363060;
    public static final int vertical = 2131363064;
    public static final int viewGroupIcon = 2131363068;
    public static final int viewGroupTime = 2131363071;
    public static final int view_lock_area = 2131363072;
    public static final int view_offset_helper = 2131363073;
    public static final int view_tree_lifecycle_owner = 2131363074;
    public static final int view_tree_saved_state_registry_owner = 2131363075;
    public static final int view_tree_view_model_store_owner = 2131363076;
    public static final int visible = 2131363089;
    public static final int wallpaperPreview = 2131363092;
    public static final int widget = 2131363106;
    public static final int withText = 2131363114;
    public static final int wrap = 2131363115;
    public static final int wrap_content = 2131363116;
    /**
     * visible_removing_fragment_view_tag is declared last but holds 2131363090, directly after
     * visible (2131363089) a few lines up. Neither position nor value identifies the last-declared
     * constant as the largest.
     */
    public static final int visible_removing_fragment_view_tag = 2131363090;
}
