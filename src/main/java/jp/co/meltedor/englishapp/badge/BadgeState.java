/*
 * Holds the persisted badge count and visibility flag, starting at zero and hidden, along with the
 * listener interface for count changes.
 */
package jp.co.meltedor.englishapp.badge;

import java.util.EventListener;

public class BadgeState {
	private int badgeCount;
	private boolean showBadge;

	public static BadgeState newInstance() {
		return new BadgeState();
	}

	private BadgeState() {
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public void setBadgeCount(int count) {
		badgeCount = count;
	}

	public boolean showBadge() {
		return showBadge;
	}

	public void setShowBadge(boolean isShow) {
		showBadge = isShow;
	}

	public interface BadgeCountChangeListener extends EventListener {
		void badgeCountChanged(int count);
	}
}
