package name.belvilia.andutil.scores.db;

/**
 * One recorded score, local or worldwide.
 */
public class HighScore {

	private final long mRowId;
	private final long mScore;
	private final String mPlayer;
	/** When it was scored, in milliseconds since the epoch. */
	private final long mTime;
	/** "package:versionName" of the program that scored it. */
	private final String mVersion;
	/** The seed of the game's dice, null if unknown. */
	private final Long mSeed;
	private final boolean mAllowsChallenge;
	/** The row id of the score this one answers as a challenge, null if none. */
	private final Long mChallengedScoreId;

	public HighScore(long rowId, long score, String player, long time, String version, Long seed,
			boolean allowsChallenge, Long challengedScoreId) {
		mRowId = rowId;
		mScore = score;
		mPlayer = player;
		mTime = time;
		mVersion = version;
		mSeed = seed;
		mAllowsChallenge = allowsChallenge;
		mChallengedScoreId = challengedScoreId;
	}

	public long getRowId() {
		return mRowId;
	}

	public long getScore() {
		return mScore;
	}

	public String getPlayer() {
		return mPlayer;
	}

	public long getTime() {
		return mTime;
	}

	public String getVersion() {
		return mVersion;
	}

	public Long getSeed() {
		return mSeed;
	}

	public boolean isAllowsChallenge() {
		return mAllowsChallenge;
	}

	public Long getChallengedScoreId() {
		return mChallengedScoreId;
	}

}
