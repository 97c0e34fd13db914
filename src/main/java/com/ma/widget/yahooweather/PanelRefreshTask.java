/*
 * Timer task that sends empty message 1 to the search panel's handler on each run, moving the work
 * from the timer thread onto the handler's thread.
 */
package com.ma.widget.yahooweather;

import java.util.TimerTask;

final class PanelRefreshTask extends TimerTask {

	final SearchPanel panel;

	PanelRefreshTask(SearchPanel panel) {
		super();

		this.panel = panel;
	}

	@Override
	public final void run() {

		panel.handler.sendEmptyMessage(1);
	}
}
