/*
 * Gathers theme attribute ids as static int fields, copied from ThemeAttributes when the class
 * initializes. They cover the action bar compat styles, the FAQ pager tab strip indicator, icon
 * tints for the action and chat buttons, chat bubble colors, the content separator and search
 * highlighting.
 */
package app.chat;

/**
 * Holds no state beyond these static copies. The fields are not final, so each keeps its
 * ThemeAttributes value only until some code assigns it.
 */
public final class ActionBarStyleIds {

	/**
	 * Two fields are aliases. tintColor reads the same attribute as actionButtonIconColor, and
	 * divider reads the same one as contentSeparatorColor, so either name of a pair yields one id.
	 */
	public static int actionbarCompatItemBaseStyle = ThemeAttributes.hs__actionbarCompatItemBaseStyle,
			actionbarCompatProgressIndicatorStyle = ThemeAttributes.hs__actionbarCompatProgressIndicatorStyle,
			actionbarCompatTitleStyle = ThemeAttributes.hs__actionbarCompatTitleStyle,
			faqsPagerTabStripIndicatorColor = ThemeAttributes.hs__faqsPagerTabStripIndicatorColor,
			actionButtonIconColor = ThemeAttributes.hs__actionButtonIconColor,
			actionButtonNotificationIconColor = ThemeAttributes.hs__actionButtonNotificationIconColor,
			buttonCompoundDrawableIconColor = ThemeAttributes.hs__buttonCompoundDrawableIconColor,
			sendMessageButtonIconColor = ThemeAttributes.hs__sendMessageButtonIconColor,
			sendMessageButtonActiveIconColor = ThemeAttributes.hs__sendMessageButtonActiveIconColor,
			acceptButtonIconColor = ThemeAttributes.hs__acceptButtonIconColor,
			rejectButtonIconColor = ThemeAttributes.hs__rejectButtonIconColor,
			attachScreenshotButtonIconColor = ThemeAttributes.hs__attachScreenshotButtonIconColor,
			reviewButtonIconColor = ThemeAttributes.hs__reviewButtonIconColor,
			adminChatBubbleColor = ThemeAttributes.hs__adminChatBubbleColor,
			userChatBubbleColor = ThemeAttributes.hs__userChatBubbleColor,
			contentSeparatorColor = ThemeAttributes.hs__contentSeparatorColor,
			downloadAttachmentButtonIconColor = ThemeAttributes.hs__downloadAttachmentButtonIconColor,
			launchAttachmentButtonIconColor = ThemeAttributes.hs__launchAttachmentButtonIconColor,
			searchHighlightColor = ThemeAttributes.hs__searchHighlightColor,
			tintColor = ThemeAttributes.hs__actionButtonIconColor,
			divider = ThemeAttributes.hs__contentSeparatorColor;
}
