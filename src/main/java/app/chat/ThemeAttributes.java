/*
 * Holds forty-two public int constants whose values form the contiguous block 2130903202 through
 * 2130903243, each value used once. Declaration order does not follow numeric order: for example,
 * 2130903203 is declared after 2130903204 and 2130903205. Because each one is a static final
 * primitive with a literal initializer, it is a compile-time constant that the compiler copies
 * into every class that reads it. Changing a value therefore only takes effect in users that are
 * recompiled. These constants can also appear as case labels in a switch. The class is final and
 * declares no other members.
 */
package app.chat;

public final class ThemeAttributes {
    public static final int hs__acceptButtonIconColor = 2130903202;
    public static final int hs__actionButtonIconColor = 2130903204;
    public static final int hs__actionButtonNotificationIconColor = 2130903205;
    public static final int hs__actionBarCompatTextColorPrimary = 2130903203;
    public static final int hs__actionButtonNotificationTextColor = 2130903206;
    public static final int hs__actionbarCompatItemBaseStyle = 2130903207;
    public static final int hs__actionbarCompatProgressIndicatorStyle = 2130903208;
    public static final int hs__actionbarCompatTitleStyle = 2130903209;
    public static final int hs__adminChatBubbleColor = 2130903210;
    public static final int hs__attachScreenshotActionButtonIcon = 2130903211;
    public static final int hs__attachScreenshotButtonIconColor = 2130903212;
    public static final int hs__buttonCompoundDrawableIconColor = 2130903213;
    public static final int hs__chatBubbleAdminBackground = 2130903214;
    public static final int hs__chatBubbleSeparatorColor = 2130903215;
    public static final int hs__chatBubbleUserBackground = 2130903216;
    public static final int hs__contactUsButtonStyle = 2130903217;
    public static final int hs__contentSeparatorColor = 2130903218;
    public static final int hs__conversationActionButtonIcon = 2130903219;
    public static final int hs__conversationNotificationActionButtonIcon = 2130903220;
    public static final int hs__csatDialogBackgroundColor = 2130903221;
    public static final int hs__downloadAttachmentButtonIconColor = 2130903222;
    public static final int hs__faqFooterSeparatorColor = 2130903223;
    public static final int hs__faqHelpfulButtonStyle = 2130903224;
    public static final int hs__faqHelpfulButtonTextColor = 2130903225;
    public static final int hs__faqUnhelpfulButtonStyle = 2130903226;
    public static final int hs__faqUnhelpfulButtonTextColor = 2130903227;
    public static final int hs__faqsFooterBackgroundColor = 2130903228;
    public static final int hs__faqsListItemStyle = 2130903229;
    public static final int hs__faqsPagerTabStripIndicatorColor = 2130903230;
    public static final int hs__faqsPagerTabStripStyle = 2130903231;
    public static final int hs__launchAttachmentButtonIconColor = 2130903232;
    public static final int hs__messagesTextColor = 2130903233;
    public static final int hs__rejectButtonIconColor = 2130903234;
    public static final int hs__reviewButtonIconColor = 2130903235;
    public static final int hs__searchActionButtonIcon = 2130903236;
    public static final int hs__searchHighlightColor = 2130903237;
    public static final int hs__searchOnNewConversationDoneActionButtonIcon = 2130903238;
    public static final int hs__selectableItemBackground = 2130903239;
    public static final int hs__sendMessageButtonActiveIconColor = 2130903240;
    public static final int hs__sendMessageButtonIconColor = 2130903241;
    public static final int hs__startConversationActionButtonIcon = 2130903242;
    public static final int hs__userChatBubbleColor = 2130903243;
}
