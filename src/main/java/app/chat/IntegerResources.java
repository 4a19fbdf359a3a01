/*
 * Three named int literals, each inlined at compile time into the classes that read it.
 */
package app.chat;

public final class IntegerResources {
  public static final int hs__chat_max_lines = 2131296266;
  public static final int hs__conversation_detail_lines = 2131296267;
  public static final int hs__issue_description_min_chars = 2131296268;
}
