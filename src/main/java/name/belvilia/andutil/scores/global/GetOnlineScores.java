package name.belvilia.andutil.scores.global;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import name.belvilia.andutil.Constants;
import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the worldwide scores of a game's level from the score server.
 */
public class GetOnlineScores {

	/**
	 * Receives the scores on the main thread.
	 */
	public interface Result {
		/**
		 * @param scores best first, or null when the fetch failed
		 */
		void onOnlineScoresResult(List<HighScore> scores);
	}

	private final Handler mMainHandler;
	private final String mUrl;

	/**
	 * @param earliestScoredAt only scores made at or after this time (ms), -1 for all
	 * @param versionLike only scores whose version matches this LIKE pattern (% is the
	 *            wildcard), null for all
	 */
	public GetOnlineScores(Context context, String game, String level, long earliestScoredAt,
			String versionLike) {
		mMainHandler = new Handler(context.getMainLooper());
		String url = Constants.SCORE_SERVER + "get_scores.php?game=" + Uri.encode(game)
				+ "&level=" + Uri.encode(level) + "&earliest=" + earliestScoredAt;
		if (versionLike != null) {
			url += "&version_like=" + Uri.encode(versionLike);
		}
		mUrl = url;
	}

	/**
	 * Fetches on a background thread and answers the result on the main thread.
	 */
	public void startCheck(final Result result) {
		new Thread() {
			@Override
			public void run() {
				final List<HighScore> scores = parse(HttpUtil.getStringResult(mUrl, null));
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						result.onOnlineScoresResult(scores);
					}
				});
			}
		}.start();
	}

	/**
	 * Reads the server's JSON array of scores, which comes best first.
	 */
	private static List<HighScore> parse(String body) {
		if (body == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(body);
			List<HighScore> scores = new ArrayList<HighScore>(array.length());
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				scores.add(new HighScore(o.getLong("id"), o.getLong("score"), o.getString("player"),
						o.getLong("time"), o.isNull("version") ? null : o.getString("version"),
						o.isNull("seed") ? null : o.getLong("seed"), o.getBoolean("allows_challenge"),
						null));
			}
			return scores;
		} catch (JSONException e) {
			return null;
		}
	}

}
