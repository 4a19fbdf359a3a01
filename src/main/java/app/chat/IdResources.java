/*
 * Gathers named int ids in one final class of static fields. Most fields copy their value from the
 * R.id class that the build generates, so they follow that table when it is regenerated. Only the
 * first two are fixed literals. Each other field has the same name as its R.id source, so renaming
 * or removing an id there makes the matching line here fail to compile.
 */
package app.chat;

public final class IdResources {
  /**
   * These two are literals written here rather than read from R.id, so nothing ties them to the
   * generated table. As constant expressions they are also copied into each class that reads them
   * at compile time.
   */
  public static final int hs__csat_rating_value = 2131492865;
  public static final int hs__notification_content_title = 2131492866;
  /**
   * From here to the end every field is assigned from R.id; of the 62 fields in the class, these
   * 60 take their values this way.
   */
  public static final int hs__actionbar_compat_item_refresh_progress = com.velnedex.R.id.hs__actionbar_compat_item_refresh_progress;
  /**
   * hs__actionbar_compat and hs__actionbar_compat_home also exist in LayoutResources with
   * different values, so the class named at the call decides which value is read.
   */
  public static final int hs__actionbar_compat = com.velnedex.R.id.hs__actionbar_compat;
  public static final int hs__actionbar_compat_home = com.velnedex.R.id.hs__actionbar_compat_home;
  public static final int hs__attach_screenshot = com.velnedex.R.id.hs__attach_screenshot;
  public static final int hs__conversationDetail = com.velnedex.R.id.hs__conversationDetail;
  public static final int hs__username = com.velnedex.R.id.hs__username;
  public static final int hs__email = com.velnedex.R.id.hs__email;
  public static final int hs__newConversationFooter = com.velnedex.R.id.hs__newConversationFooter;
  public static final int hs__screenshot = com.velnedex.R.id.hs__screenshot;
  public static final int hs__sendMessageBtn = com.velnedex.R.id.hs__sendMessageBtn;
  public static final int hs__webview_main_content = com.velnedex.R.id.hs__webview_main_content;
  public static final int hs__fragment_holder = com.velnedex.R.id.hs__fragment_holder;
  public static final int hs__helpshiftActivityFooter = com.velnedex.R.id.hs__helpshiftActivityFooter;
  public static final int hs__action_search = com.velnedex.R.id.hs__action_search;
  public static final int hs__new_conversation = com.velnedex.R.id.hs__new_conversation;
  public static final int hs__new_conversation_btn = com.velnedex.R.id.hs__new_conversation_btn;
  public static final int hs__confirmation = com.velnedex.R.id.hs__confirmation;
  public static final int hs__notification_badge = com.velnedex.R.id.hs__notification_badge;
  public static final int hs__conversation_icon = com.velnedex.R.id.hs__conversation_icon;
  public static final int hs__customViewContainer = com.velnedex.R.id.hs__customViewContainer;
  /**
   * Names are copied from R.id as they stand, including ones without the hs__ prefix, such as
   * relativeLayout1 and the csat_ fields below.
   */
  public static final int relativeLayout1 = com.velnedex.R.id.relativeLayout1;
  public static final int hs__webViewParent = com.velnedex.R.id.hs__webViewParent;
  public static final int hs__search_query_clear = com.velnedex.R.id.hs__search_query_clear;
  public static final int hs__search_query = com.velnedex.R.id.hs__search_query;
  public static final int hs__search_button = com.velnedex.R.id.hs__search_button;
  public static final int hs__question = com.velnedex.R.id.hs__question;
  public static final int hs__unhelpful_text = com.velnedex.R.id.hs__unhelpful_text;
  public static final int hs__helpful_text = com.velnedex.R.id.hs__helpful_text;
  public static final int hs__contact_us_btn = com.velnedex.R.id.hs__contact_us_btn;
  public static final int hs__contactUsContainer = com.velnedex.R.id.hs__contactUsContainer;
  public static final int hs__messagesList = com.velnedex.R.id.hs__messagesList;
  public static final int hs__messageText = com.velnedex.R.id.hs__messageText;
  public static final int hs__action_faq_helpful = com.velnedex.R.id.hs__action_faq_helpful;
  public static final int hs__action_faq_unhelpful = com.velnedex.R.id.hs__action_faq_unhelpful;
  public static final int hs__action_add_conversation = com.velnedex.R.id.hs__action_add_conversation;
  public static final int hs__action_report_issue = com.velnedex.R.id.hs__action_report_issue;
  public static final int hs__sections_pager = com.velnedex.R.id.hs__sections_pager;
  public static final int hs__pager_tab_strip = com.velnedex.R.id.hs__pager_tab_strip;
  public static final int hs__sectionFooter = com.velnedex.R.id.hs__sectionFooter;
  public static final int hs__sectionContainer = com.velnedex.R.id.hs__sectionContainer;
  public static final int screenshotPreview = com.velnedex.R.id.screenshotPreview;
  public static final int change = com.velnedex.R.id.change;
  public static final int send = com.velnedex.R.id.send;
  public static final int csat_view_stub = com.velnedex.R.id.csat_view_stub;
  public static final int ratingBar = com.velnedex.R.id.ratingBar;
  public static final int csat_dislike_msg = com.velnedex.R.id.csat_dislike_msg;
  public static final int csat_like_msg = com.velnedex.R.id.csat_like_msg;
  public static final int option_text = com.velnedex.R.id.option_text;
  public static final int divider = com.velnedex.R.id.divider;
  public static final int admin_message = com.velnedex.R.id.admin_message;
  public static final int user_message = com.velnedex.R.id.user_message;
  public static final int button_separator = com.velnedex.R.id.button_separator;
  public static final int like_status = com.velnedex.R.id.like_status;
  public static final int additional_feedback = com.velnedex.R.id.additional_feedback;
  public static final int submit = com.velnedex.R.id.submit;
  public static final int hs__action_done = com.velnedex.R.id.hs__action_done;
  public static final int send_anyway_button = com.velnedex.R.id.send_anyway_button;
  public static final int report_issue = com.velnedex.R.id.report_issue;
  /**
   * hs__actionbar_compat_up sits apart from the other hs__actionbar_compat ids near the top;
   * declaration order carries no meaning, since fields are read only by name.
   */
  public static final int hs__actionbar_compat_up = com.velnedex.R.id.hs__actionbar_compat_up;
  public static final int search_result_message = com.velnedex.R.id.search_result_message;
}
