/*
 * Shows a count of newly added books on a badge view and keeps that count in user preferences.
 * saveBookIds stores a snapshot of the current content ids, and countBadge later counts the ids
 * that are not in that snapshot. When that count is above zero it goes through badgeCountChanged,
 * which saves the state and updates the view. The constructor makes sure a badge state is stored
 * before any method reads and rewrites it, and deleteBadge resets that state to zero and hidden.
 */
package jp.co.meltedor.englishapp.badge;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.preference.UserPreference;
import jp.co.meltedor.englishapp.util.CLog;

/**
 * Acts as its own count listener, so countBadge reports through the same badgeCountChanged that
 * outside callers can use.
 */
public class BadgeCounter implements BadgeState.BadgeCountChangeListener {
	private static final String LOGTAG = "BadgeCounter";

	private Activity mActivity;
	private View mView;

	public BadgeCounter(Activity activity, View view) {
		this.mActivity = activity;
		this.mView = view;
		// Seeds a fresh state when none is stored, because clearBadgeState and badgeCountChanged
		// call methods on the state they read back.
		if (getBadgeState() == null) {
			saveBadgeState(BadgeState.newInstance());
		}
	}

	public void countBadge() {
		List<Integer> oldBookIds = getBookIds();
		List<Integer> newBookIds = null;
		if (ContentHelper.getAllContents(mActivity) != null) {
			newBookIds = getNewBookIds(ContentHelper.getAllContents(mActivity));
		}
		int badgeCount = 0;
		// With no stored snapshot or no content list, nothing is counted and the badge is left as
		// it was.
		if (oldBookIds == null || newBookIds == null) {
			return;
		}
		// Counts each current id that is missing from the snapshot, and counts a duplicate id once
		// per occurrence. For example, stored [1, 2] and current [1, 2, 3, 4] give 2.
		for (int newBookId : newBookIds) {
			boolean match = false;
			for (int oldBookId : oldBookIds) {
				if (newBookId == oldBookId) {
					match = true;
					break;
				}
			}
			if (!match) {
				badgeCount += 1;
			}
		}
		// A count of zero does not clear an existing badge; only deleteBadge hides it.
		if (badgeCount > 0) badgeCountChanged(badgeCount);
	}

	private void setBadge(BadgeState state) {
		// The view is shown only when the flag is set and the count is positive; otherwise the
		// whole container is hidden.
		if (state.showBadge() && state.getBadgeCount() > 0) {
			mView.setVisibility(View.VISIBLE);
			TextView countView = mView.findViewById(R.id.badge);
			countView.setText(String.valueOf(state.getBadgeCount()));
		} else {
			mView.setVisibility(View.GONE);
		}
	}

	public void deleteBadge() {
		clearBadgeState();
		if (mView.getVisibility() == View.VISIBLE) {
			mView.setVisibility(View.GONE);
		}
	}

	private List<Integer> getNewBookIds(List<Content> contentList) {
		List<Integer> dataList = new ArrayList<Integer>();
		for (Content content : contentList) {
			dataList.add(content.getId());
		}
		return dataList;
	}

	private List<Integer> getBookIds() {
		UserPreference preference = new UserPreference(mActivity);
		CLog.d(LOGTAG, "getBookIds() ---> " + preference.getBookIds());
		return preference.getBookIds();
	}

	/**
	 * Records the ids that later countBadge calls treat as already seen. Any exception while
	 * collecting or saving them is ignored, so nothing is stored in that case.
	 */
	public static void saveBookIds(Activity activity, List<Content> contentList) {
		List<Integer> data = new ArrayList<Integer>();
		try {
			for (Content content : contentList) {
				data.add(content.getId());
			}
			new UserPreference(activity).saveBookIds(data);
		} catch (Exception e) {
		}
	}

	private void saveBadgeState(BadgeState state) {
		new UserPreference(mActivity).saveBadgeState(state);
	}

	private BadgeState getBadgeState() {
		return new UserPreference(mActivity).getBadgeState();
	}

	private void clearBadgeState() {
		UserPreference preference = new UserPreference(mActivity);
		BadgeState state = getBadgeState();
		state.setBadgeCount(0);
		state.setShowBadge(false);
		preference.saveBadgeState(state);
	}

	//// Badge Listener
	@Override
	public void badgeCountChanged(int count) {
		// Updates the stored state by reading, changing and writing it, then refreshes the view
		// from that same object.
		BadgeState state = getBadgeState();
		state.setBadgeCount(count);
		state.setShowBadge(true);
		saveBadgeState(state);
		setBadge(state);
	}
}
