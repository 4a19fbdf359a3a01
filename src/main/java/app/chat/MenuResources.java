/*
 * Six named int literals that rise by one in name order; hs__actionbar_indeterminate_progress
 * shares its name with a LayoutResources field but not its value.
 */
package app.chat;

public final class MenuResources {
  public static final int hs__actionbar_indeterminate_progress = 2131427331;
  public static final int hs__add_conversation_menu = 2131427332;
  public static final int hs__faqs_fragment = 2131427333;
  public static final int hs__messages_menu = 2131427334;
  public static final int hs__search_on_conversation = 2131427335;
  public static final int hs__show_conversation = 2131427336;
}
