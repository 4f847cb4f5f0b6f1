package com.zalmevex.cdzy.model.tab;

/**
 * A Runnable that, when run, switches the activity's tab host to its first tab, index 0.
 */
class SelectFirstTabRunnable implements Runnable {

	final MainTabActivity activity;

	SelectFirstTabRunnable(final MainTabActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		activity.tabHost.setCurrentTab(0);
	}
}
