/*
 * Maps view names to fixed integer identifiers held as public static final int constants, with no
 * other behaviour. Eleven names are blank finals filled in by the static initializer, and the rest
 * take their values inline. Callers read them by name, and the split matters because only the
 * inline ones are compile-time constants. The values are all distinct, and across the inline group
 * they rise in the same order as the names are listed.
 */
package app.rating;

public final class ViewIds {
   /**
    * Declared without an initializer, so Java requires the static block below to assign each one
    * exactly once before class initialization finishes, and leaving one out fails compilation.
    * Because these are not compile-time constants, other classes read them at run time, which
    * triggers initialization of this class, and they cannot serve as case labels in a switch
    * statement.
    */
   public static final int etFeedback;
   public static final int rbRatePromptBar;
   public static final int tvConfirmDeny;
   public static final int tvConfirmRateText;
   public static final int tvConfirmRateTitle;
   public static final int tvConfirmSubmit;
   public static final int tvFeedbackDeny;
   public static final int tvFeedbackSubmit;
   public static final int tvFeedbackText;
   public static final int tvFeedbackTitle;
   public static final int tvRatePromptTitle;

   /**
    * Inline initializers make these compile-time constants, so the compiler copies each literal
    * into every class that reads it. A changed value here takes effect elsewhere only after those
    * classes are recompiled, and reading one does not initialize this class.
    */
   public static final int action0 = 2131230769;
   public static final int action_bar = 2131230770;
   public static final int action_bar_activity_content = 2131230771;
   public static final int action_bar_container = 2131230772;
   public static final int action_bar_root = 2131230773;
   public static final int action_bar_spinner = 2131230774;
   public static final int action_bar_subtitle = 2131230775;
   public static final int action_bar_title = 2131230776;
   public static final int action_context_bar = 2131230778;
   public static final int action_divider = 2131230779;
   public static final int action_menu_divider = 2131230781;
   public static final int action_menu_presenter = 2131230782;
   public static final int action_mode_bar = 2131230783;
   public static final int action_mode_bar_stub = 2131230784;
   public static final int action_mode_close_button = 2131230785;
   public static final int activity_chooser_view_content = 2131230788;
   public static final int alertTitle = 2131230794;
   public static final int always = 2131230797;
   public static final int beginning = 2131230812;
   public static final int buttonPanel = 2131230822;
   public static final int cancel_action = 2131230823;
   public static final int checkbox = 2131230830;
   public static final int chronometer = 2131230837;
   public static final int collapseActionView = 2131230843;
   public static final int contentPanel = 2131230849;
   public static final int custom = 2131230854;
   public static final int customPanel = 2131230855;
   public static final int decor_content_parent = 2131230863;
   public static final int default_activity_button = 2131230864;
   public static final int disableHome = 2131230874;
   public static final int edit_query = 2131230888;
   public static final int end = 2131230890;
   public static final int end_padder = 2131230892;
   public static final int expand_activities_button = 2131230922;
   public static final int expanded_menu = 2131230923;
   public static final int home = 2131230949;
   public static final int homeAsUp = 2131230950;
   public static final int icon = 2131230952;
   public static final int ifRoom = 2131230955;
   public static final int image = 2131230958;
   public static final int info = 2131230971;
   public static final int line1 = 2131231002;
   public static final int line3 = 2131231003;
   public static final int listMode = 2131231005;
   public static final int list_item = 2131231007;
   public static final int llButtonsLayout = 2131231008;
   public static final int media_actions = 2131231031;
   public static final int middle = 2131231033;
   public static final int multiply = 2131231065;
   public static final int never = 2131231073;
   public static final int none = 2131231075;
   public static final int normal = 2131231076;
   public static final int parentPanel = 2131231089;
   public static final int progress_circular = 2131231102;
   public static final int progress_horizontal = 2131231103;
   public static final int radio = 2131231104;
   public static final int screen = 2131231123;
   public static final int scrollIndicatorDown = 2131231125;
   public static final int scrollIndicatorUp = 2131231126;
   public static final int scrollView = 2131231127;
   public static final int search_badge = 2131231129;
   public static final int search_bar = 2131231130;
   public static final int search_button = 2131231131;
   public static final int search_close_btn = 2131231132;
   public static final int search_edit_frame = 2131231133;
   public static final int search_go_btn = 2131231134;
   public static final int search_mag_icon = 2131231135;
   public static final int search_plate = 2131231136;
   public static final int search_src_text = 2131231137;
   public static final int search_voice_btn = 2131231138;
   public static final int select_dialog_listview = 2131231139;
   public static final int shortcut = 2131231142;
   public static final int showCustom = 2131231143;
   public static final int showHome = 2131231144;
   public static final int showTitle = 2131231145;
   public static final int spacer = 2131231153;
   public static final int split_action_bar = 2131231157;
   public static final int src_atop = 2131231161;
   public static final int src_in = 2131231162;
   public static final int src_over = 2131231163;
   public static final int status_bar_latest_event_content = 2131231171;
   public static final int submit_area = 2131231175;
   public static final int tabMode = 2131231177;
   public static final int text = 2131231201;
   public static final int text2 = 2131231202;
   public static final int textSpacerNoButtons = 2131231206;
   public static final int time = 2131231222;
   public static final int title = 2131231223;
   public static final int title_template = 2131231225;
   public static final int topPanel = 2131231229;
   public static final int up = 2131231260;
   public static final int useLogo = 2131231261;
   public static final int withText = 2131231273;
   public static final int wrap_content = 2131231276;

   static {
      // Runs once, when the class is first initialized. Each value here falls inside the numeric
      // span of the inline group without matching any of its values, so every name in the class
      // keeps a unique identifier.
      etFeedback = 2131230895;
      rbRatePromptBar = 2131231106;
      tvConfirmDeny = 2131231239;
      tvConfirmRateText = 2131231240;
      tvConfirmRateTitle = 2131231241;
      tvConfirmSubmit = 2131231242;
      tvFeedbackDeny = 2131231243;
      tvFeedbackSubmit = 2131231244;
      tvFeedbackText = 2131231245;
      tvFeedbackTitle = 2131231246;
      // This last assignment completes the set of eleven, so any blank final added above needs its
      // own matching line in this block.
      tvRatePromptTitle = 2131231247;
   }
}
