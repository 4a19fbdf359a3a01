/*
 * Collects view ids from IdResources into static int fields that take their values when the class
 * initializes. The ids cover the action bar compat, the conversation screen and its footer,
 * search, the FAQ helpful and unhelpful actions, section paging and the CSAT rating views. Some
 * ids come from hs__-prefixed resources and others, such as ratingBar or relativeLayout1, from
 * unprefixed ones.
 */
package app.chat;

/**
 * The fields are public, static and not final. Each holds the IdResources value copied at class
 * initialization until some code assigns it.
 */
public final class ViewIds {

	/**
	 * Two pairs share an id. searchMenuItem repeats actionSearch's hs__action_search, and
	 * footerButton repeats sendAnywayButton's send_anyway_button, so both names of a pair resolve
	 * to the same view id.
	 */
	public static int actionbarCompatItemRefreshProgress = IdResources.hs__actionbar_compat_item_refresh_progress,
			actionbarCompat = IdResources.hs__actionbar_compat,
			actionbarCompatHome = IdResources.hs__actionbar_compat_home,
			attachScreenshot = IdResources.hs__attach_screenshot,
			conversationDetail = IdResources.hs__conversationDetail,
			username = IdResources.hs__username,
			email = IdResources.hs__email,
			newConversationFooter = IdResources.hs__newConversationFooter,
			screenshot = IdResources.hs__screenshot,
			sendMessageBtn = IdResources.hs__sendMessageBtn,
			webviewMainContent = IdResources.hs__webview_main_content,
			fragmentHolder = IdResources.hs__fragment_holder,
			helpshiftActivityFooter = IdResources.hs__helpshiftActivityFooter,
			actionSearch = IdResources.hs__action_search,
			newConversation = IdResources.hs__new_conversation,
			newConversationBtn = IdResources.hs__new_conversation_btn,
			confirmation = IdResources.hs__confirmation,
			notificationBadge = IdResources.hs__notification_badge,
			conversationIcon = IdResources.hs__conversation_icon,
			customViewContainer = IdResources.hs__customViewContainer,
			relativeLayout1 = IdResources.relativeLayout1,
			webViewParent = IdResources.hs__webViewParent,
			searchQueryClear = IdResources.hs__search_query_clear,
			searchQuery = IdResources.hs__search_query,
			searchButton = IdResources.hs__search_button,
			question = IdResources.hs__question,
			unhelpfulText = IdResources.hs__unhelpful_text,
			helpfulText = IdResources.hs__helpful_text,
			contactUsBtn = IdResources.hs__contact_us_btn,
			contactUsContainer = IdResources.hs__contactUsContainer,
			messagesList = IdResources.hs__messagesList,
			messageText = IdResources.hs__messageText,
			actionFaqHelpful = IdResources.hs__action_faq_helpful,
			actionFaqUnhelpful = IdResources.hs__action_faq_unhelpful,
			actionAddConversation = IdResources.hs__action_add_conversation,
			actionReportIssue = IdResources.hs__action_report_issue,
			sectionsPager = IdResources.hs__sections_pager,
			pagerTabStrip = IdResources.hs__pager_tab_strip,
			sectionFooter = IdResources.hs__sectionFooter,
			sectionContainer = IdResources.hs__sectionContainer,
			screenshotPreview = IdResources.screenshotPreview,
			change = IdResources.change,
			send = IdResources.send,
			csatViewStub = IdResources.csat_view_stub,
			ratingBar = IdResources.ratingBar,
			csatDislikeMsg = IdResources.csat_dislike_msg,
			csatLikeMsg = IdResources.csat_like_msg,
			optionText = IdResources.option_text,
			divider = IdResources.divider,
			adminMessage = IdResources.admin_message,
			userMessage = IdResources.user_message,
			buttonSeparator = IdResources.button_separator,
			likeStatus = IdResources.like_status,
			additionalFeedback = IdResources.additional_feedback,
			submit = IdResources.submit,
			actionDone = IdResources.hs__action_done,
			sendAnywayButton = IdResources.send_anyway_button,
			reportIssue = IdResources.report_issue,
			searchMenuItem = IdResources.hs__action_search,
			footerButton = IdResources.send_anyway_button;

	static {
		// These ids are read but not kept in any field.
		int actionbarCompatUp = IdResources.hs__actionbar_compat_up;
		// Both locals end with the static block, so their values cannot be reached from outside
		// it.
		int searchResultMessage = IdResources.search_result_message;
	}
}
