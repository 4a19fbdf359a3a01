/*
 * Named int constants grouped in one final class with only static fields. Each value is a literal,
 * so javac inlines it into every class that reads it, and a changed value takes effect there only
 * after those classes are recompiled.
 */
package app.chat;

public final class DimenResources {
  public static final int activity_horizontal_margin = 2131099723;
  public static final int activity_vertical_margin = 2131099724;
  /**
   * From this field to the end of the class the values rise by one per field in declaration order,
   * 2131099756 through 2131099780, while the two margin fields above sit apart at 2131099723 and
   * 2131099724.
   */
  public static final int hs__actionbar_compat_button_home_width = 2131099756;
  public static final int hs__actionbar_compat_button_width = 2131099757;
  public static final int hs__actionbar_compat_height = 2131099758;
  public static final int hs__actionbar_compat_icon_vertical_padding = 2131099759;
  public static final int hs__button_padding_right = 2131099760;
  public static final int hs__content_wrapper_padding = 2131099761;
  public static final int hs__content_wrapper_top_padding = 2131099762;
  public static final int hs__faqs_sync_status_height = 2131099763;
  public static final int hs__listPreferredItemHeightSmall = 2131099764;
  public static final int hs__listPreferredItemPaddingBottom = 2131099765;
  public static final int hs__listPreferredItemPaddingLeft = 2131099766;
  public static final int hs__listPreferredItemPaddingRight = 2131099767;
  public static final int hs__listPreferredItemPaddingTop = 2131099768;
  public static final int hs__marginLeft = 2131099769;
  public static final int hs__msgActionButtonPadding = 2131099770;
  public static final int hs__msgPreferredItemPaddingBottom = 2131099771;
  public static final int hs__msgPreferredItemPaddingLeft = 2131099772;
  public static final int hs__msgPreferredItemPaddingRight = 2131099773;
  public static final int hs__msgPreferredItemPaddingTop = 2131099774;
  public static final int hs__msg_timestamp_alpha = 2131099775;
  public static final int hs__msg_timestamp_padding = 2131099776;
  public static final int hs__question_text_padding = 2131099777;
  public static final int hs__tablet_dialog_horizontal_scale = 2131099778;
  public static final int hs__tablet_dialog_vertical_scale = 2131099779;
  public static final int hs__textSizeSmall = 2131099780;
}
