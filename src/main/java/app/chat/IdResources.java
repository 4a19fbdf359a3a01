package app.chat;

/**
 * Generated view ID resources; regenerate rather than edit.
 */
public final class IdResources {
  public static final int hs__csat_rating_value = 2131492865;
  public static final int hs__notification_content_title = 2131492866;
}
