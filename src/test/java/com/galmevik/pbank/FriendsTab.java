package com.galmevik.pbank;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galmevik.pbank.start.AppHost;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** The friends tab (邀好友) of the main screen, as a user reaches and works it. */
final class FriendsTab {
	private FriendsTab() {
	}

	/** A user on the stand-in who registered with the inviter's id the given time ago. */
	static Store.User friend(String nickName, Store.User inviter, Duration ago) {
		Store store = AppHost.server().store();
		store.setClock(Clock.offset(Clock.systemDefaultZone(), ago.negated()));
		Store.User user = store.createUser(nickName, "1", "", "", inviter, "");
		store.setClock(Clock.systemDefaultZone());
		return user;
	}

	/** Taps the friends tab of the main screen; returns the grid of friends. */
	static GridView open(Activity main) {
		main.findViewById(R.id.navigator_fragment_friend_layout).performClick();
		AppHost.idle();
		return grid(main);
	}

	static GridView grid(Activity main) {
		return ((PullToRefreshGridView) main.findViewById(R.id.friend_gridview)).getRefreshableView();
	}

	/** The texts on screen of each cell of the grid, in grid order. */
	static List<List<String>> cells(GridView grid) {
		List<List<String>> cells = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			cells.add(AppHost.texts(grid.getChildAt(i)));
		}
		return cells;
	}

	/** Taps the cell at the position. */
	static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		AppHost.idle();
	}

	/** Pulls the grid down with a finger (refresh) or up (load more), and waits for the load. */
	static void pull(Activity main, boolean down) {
		ViewGroup view = (ViewGroup) main.findViewById(R.id.friend_gridview);
		AppHost.pull(view, down);
		// the refreshing label above (or below) the grid shows until the load is done
		View label = view.getChildAt(down ? 0 : view.getChildCount() - 1);
		AppHost.waitFor(() -> label.getVisibility() != View.VISIBLE);
	}
}
