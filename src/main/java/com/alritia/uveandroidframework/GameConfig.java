package com.alritia.uveandroidframework;

/**
 * The game's cross-promotion settings. Games are {package, text}; an empty array means none.
 */
class GameConfig {
	// in order of priority
	static final String[][] sequelGames = {
			{"YOUR_SEQUEL_PACKAGE", "YOUR_SEQUEL_TEXT"}
	};

	// offered in December
	static final String[] christmasGame = {"YOUR_CHRISTMAS_PACKAGE", "YOUR_CHRISTMAS_TEXT"};

	// offered in November
	static final String[] novemberGame = {"YOUR_NOVEMBER_PACKAGE", "YOUR_NOVEMBER_TEXT"};

	// offered in the 30 days before each date of MyRenderer's list
	static final String[] datedGame = {"YOUR_DATED_PACKAGE", "YOUR_DATED_TEXT"};

	// menu badges, as complete URIs
	static final String[] menuBadgeURIs = {
			"market://details?id=YOUR_BADGE_PACKAGE"
	};
}
