package com.allefen.locknroll.activity.support;

/**
 * The edition (pro or not) and the rules a game is played by. The high score level keeps scores of
 * different rules apart.
 */
public class GameType {
	public enum Rules {
		CLASSIC, DELUXE, DOUBLE_LOCK, BLITZ
	}

	private final boolean mPro;
	private final Rules mRules;

	public GameType(boolean pro, Rules rules) {
		mPro = pro;
		mRules = rules;
	}

	/**
	 * The edition comes from the package name's last part: pro plays deluxe rules unless classic is
	 * forced; deluxe, doublelock and blitz name their rules; any other package plays classic.
	 */
	public static GameType fromPackageName(String packageName, boolean forceClassic) {
		String edition = packageName.substring(packageName.lastIndexOf('.') + 1);
		if ("pro".equals(edition)) {
			return new GameType(true, forceClassic ? Rules.CLASSIC : Rules.DELUXE);
		} else if ("deluxe".equals(edition)) {
			return new GameType(false, Rules.DELUXE);
		} else if ("doublelock".equals(edition)) {
			return new GameType(false, Rules.DOUBLE_LOCK);
		} else if ("blitz".equals(edition)) {
			return new GameType(false, Rules.BLITZ);
		}
		return new GameType(false, Rules.CLASSIC);
	}

	public boolean isProMode() {
		return mPro;
	}

	public boolean isDeluxeMode() {
		return mRules == Rules.DELUXE;
	}

	public boolean isDoubleLockMode() {
		return mRules == Rules.DOUBLE_LOCK;
	}

	public boolean isBlitzMode() {
		return mRules == Rules.BLITZ;
	}

	public boolean isDoubleLockOrBlitzMode() {
		return isDoubleLockMode() || isBlitzMode();
	}

	public String getHighScoreLevel() {
		return mRules.name().toLowerCase();
	}
}
