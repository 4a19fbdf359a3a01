/*
 * Named int literals in one final class, listed in name order, with each value one more than the
 * previous, from 2131361855 to 2131361892. As constant expressions they are inlined into the
 * reading classes at compile time.
 */
package app.chat;

public final class LayoutResources {
  /**
   * hs__actionbar_compat and hs__actionbar_compat_home share their names with IdResources fields,
   * and hs__actionbar_indeterminate_progress shares its name with a MenuResources field, but each
   * class has its own value, so callers must name the class they mean.
   */
  public static final int hs__actionbar_compat = 2131361855;
  public static final int hs__actionbar_compat_home = 2131361856;
  public static final int hs__actionbar_indeterminate_progress = 2131361857;
  public static final int hs__badge_layout = 2131361858;
  public static final int hs__conversation = 2131361859;
  public static final int hs__csat_dialog = 2131361860;
  public static final int hs__csat_holder = 2131361861;
  public static final int hs__csat_view = 2131361862;
  public static final int hs__faqs = 2131361863;
  public static final int hs__local_msg_request_screenshot = 2131361864;
  public static final int hs__messages_fragment = 2131361865;
  public static final int hs__messages_list_footer = 2131361866;
  public static final int hs__msg_attachment_generic = 2131361867;
  public static final int hs__msg_attachment_image = 2131361868;
  public static final int hs__msg_confirmation_box = 2131361869;
  public static final int hs__msg_confirmation_status = 2131361870;
  public static final int hs__msg_request_screenshot = 2131361871;
  public static final int hs__msg_review_accepted = 2131361872;
  public static final int hs__msg_review_request = 2131361873;
  public static final int hs__msg_screenshot_status = 2131361874;
  public static final int hs__msg_txt_admin = 2131361875;
  public static final int hs__msg_txt_user = 2131361876;
  public static final int hs__new_conversation_fragment = 2131361877;
  public static final int hs__no_faqs = 2131361878;
  /**
   * The order is by character code: hs__question, then hs__question_fragment, then
   * hs__questions_list, because an underscore sorts before s.
   */
  public static final int hs__question = 2131361879;
  public static final int hs__question_fragment = 2131361880;
  public static final int hs__questions_list = 2131361881;
  public static final int hs__screenshot_preview = 2131361882;
  public static final int hs__search_list_footer = 2131361883;
  public static final int hs__search_result_activity = 2131361884;
  public static final int hs__search_result_footer = 2131361885;
  public static final int hs__search_result_header = 2131361886;
  public static final int hs__section = 2131361887;
  public static final int hs__simple_list_item_1 = 2131361888;
  public static final int hs__simple_list_item_3 = 2131361889;
  public static final int hs__simple_search_view = 2131361890;
  public static final int hs__video_loading_progress = 2131361891;
  public static final int hs__webview_custom_content = 2131361892;
}
