/*
 * Exposes the two action bar compat dimension resource ids as static int fields.
 */
package app.chat;

public final class ActionBarDimens {

	public static int actionbarCompatButtonWidth = DimenResources.hs__actionbar_compat_button_width,
			actionbarCompatHeight = DimenResources.hs__actionbar_compat_height;
}
