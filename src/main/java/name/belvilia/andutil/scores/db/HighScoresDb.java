package name.belvilia.andutil.scores.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local high score store, one table of scores per game and level.
 */
public class HighScoresDb extends SQLiteOpenHelper {

	private static final String DB_NAME = "high_scores.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE = "scores";
	private static final String ROW_ID = "_id";
	private static final String GAME = "game";
	private static final String LEVEL = "level";
	private static final String SCORE = "score";
	private static final String PLAYER = "player";
	private static final String TIME = "time";
	private static final String VERSION = "version";
	private static final String SEED = "seed";
	private static final String ALLOWS_CHALLENGE = "allows_challenge";
	private static final String CHALLENGED_SCORE_ID = "challenged_score_id";

	private static final String[] COLUMNS = { ROW_ID, SCORE, PLAYER, TIME, VERSION, SEED,
			ALLOWS_CHALLENGE, CHALLENGED_SCORE_ID };

	/** Best first; equal scores in the order they were made. */
	private static final String BEST_FIRST = SCORE + " DESC, " + TIME + " ASC";

	public HighScoresDb(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ GAME + " TEXT, " + LEVEL + " TEXT, " + SCORE + " INTEGER, " + PLAYER + " TEXT, "
				+ TIME + " INTEGER, " + VERSION + " TEXT, " + SEED + " INTEGER, "
				+ ALLOWS_CHALLENGE + " INTEGER, " + CHALLENGED_SCORE_ID + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one version so far.
	}

	/**
	 * The scores of a game's level, best first.
	 */
	public List<HighScore> getScores(String game, String level) {
		return query(GAME + " = ? AND " + LEVEL + " = ?", game, level);
	}

	/**
	 * The scores recorded as answers to the given score's challenge, best first.
	 */
	public List<HighScore> getChallengeResponses(long challengedScoreId) {
		return query(CHALLENGED_SCORE_ID + " = ?", String.valueOf(challengedScoreId));
	}

	/**
	 * Stores the score under a new row id (the score's own row id is not used).
	 *
	 * @return the new row id
	 */
	public long addScore(String game, String level, HighScore score) {
		ContentValues values = new ContentValues();
		values.put(GAME, game);
		values.put(LEVEL, level);
		values.put(SCORE, score.getScore());
		values.put(PLAYER, score.getPlayer());
		values.put(TIME, score.getTime());
		values.put(VERSION, score.getVersion());
		values.put(SEED, score.getSeed());
		values.put(ALLOWS_CHALLENGE, score.isAllowsChallenge());
		values.put(CHALLENGED_SCORE_ID, score.getChallengedScoreId());
		return getWritableDatabase().insert(TABLE, null, values);
	}

	private List<HighScore> query(String selection, String... selectionArgs) {
		List<HighScore> scores = new ArrayList<HighScore>();
		Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs,
				null, null, BEST_FIRST);
		try {
			while (cursor.moveToNext()) {
				scores.add(new HighScore(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
						cursor.getLong(3), cursor.getString(4), getLongOrNull(cursor, 5),
						cursor.getInt(6) != 0, getLongOrNull(cursor, 7)));
			}
		} finally {
			cursor.close();
		}
		return scores;
	}

	private static Long getLongOrNull(Cursor cursor, int column) {
		return cursor.isNull(column) ? null : cursor.getLong(column);
	}

}
