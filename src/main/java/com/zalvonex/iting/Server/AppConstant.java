/*
 * Holds named player-message constants: two broadcast action strings, integer command codes one to
 * eight, and an mm:ss time formatter that, unlike the rest, is an instance field.
 */
package com.zalvonex.iting.Server;

import java.text.SimpleDateFormat;

public class AppConstant {
	public class PlayerMsg {
		public static final String ACTION_MUSIC_STARTED = "ACTION_MUSIC_STARTED";
		public static final String ACTION_UPDATE_PROGRESS = "ACTION_UPDATE_PROGRESS";
		public static final int PLAY_MSG = 1;
		public static final int PAUSE_MSG = 2;
		public static final int STOP_MSG = 3;
		public static final int CONTINUE_MSG = 4;
		public static final int PRIVIOUS_MSG = 5;
		public static final int NEXT_MSG = 6;
		public static final int PROGRESS_CHANGE = 7;
		public static final int PLAYING_MSG = 8;
		public final SimpleDateFormat SDF = new SimpleDateFormat("mm:ss");
	}
}
