/*
 * Redeems and requests rewards through HTTP requests run on new threads. As a broadcast receiver
 * it takes a reward id from the utm_campaign query parameter of the intent data. Each request
 * sends a client id built from telephony and Android ids. Results are posted through a Handler to
 * the thread that started the call. A successful redemption increments the redeemed-jokers count
 * and opens PlayGame.
 */
package com.allefen.locknroll.activity.support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.allefen.locknroll.activity.PlayGame;

import java.util.UUID;

import name.belvilia.andutil.util.HttpUtil;
import name.belvilia.andutil.util.ManifestReader;

public class RewardRedeemer extends BroadcastReceiver {

  public interface RedeemRewardResultReceiver {
    void receiveRedeemRewardResult(boolean result);
  }
  
  public interface GenerateRewardResultReceiver {
    void receiveGenerateRewardResult(String result);
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    Uri uri = intent.getData();
    if (uri != null) {
      Log.i("RewardRedeemer", "onReceive, uri = " + uri);
      String reward_id = uri.getQueryParameter("utm_campaign");
      // A missing or empty campaign parameter is ignored, so no request is made.
      if (reward_id != null && !"".equals(reward_id)) {
        redeemReward(context, reward_id);
      }
    }
  }
  
  /**
   * A default receiver: on success it records the joker and launches the game, on failure it shows
   * a long toast.
   */
  public static void redeemReward(final Context context, String rewardId) {
    RedeemRewardResultReceiver rewardResultReceiver = new RedeemRewardResultReceiver() {
      @Override
      public void receiveRedeemRewardResult(boolean result) {
        if (result) {
          LNRPrefs prefs = new LNRPrefs(context);
          prefs.redeemedJokers.increment();
          Intent intent = new Intent(context, PlayGame.class);
          // NEW_TASK is required because the context may not be an activity, for example the one
          // passed to a broadcast receiver.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        } else {
          Toast.makeText(context, "Checking for reward...", Toast.LENGTH_LONG).show();
        }
      }
    };
    redeemReward(context, rewardResultReceiver, rewardId);
  }
  
  public static void generateReward(final Activity activity, final GenerateRewardResultReceiver receiver) {
    final ProgressDialog dialog = new ProgressDialog(activity);
    dialog.setMessage("Loading...");
    dialog.show();

    // Created on the calling thread, which needs a Looper (normally the main thread); the receiver
    // callback and the dialog dismissal run there.
    final Handler resultHandler = new Handler();

    Thread th = new Thread() {
      @Override
      public void run() {
        String url = "http://scores.example/andutil_score_server_dev/generate_reward.php?" 
            + "client_id=" + getDeviceIdentifier(activity) 
            + "&program=" + ManifestReader.getPackageName(activity) 
            + "&program_version=" + ManifestReader.getShortVersionName(activity) 
            + "&program_data=" + "joker";
        // The result may be null and is handed to the receiver unchanged; the dialog is dismissed
        // after the receiver returns.
        final String result = HttpUtil.getStringResult(url, null);
        resultHandler.post(new Runnable() {
          @Override
          public void run() {
            receiver.receiveGenerateRewardResult(result);
            dialog.dismiss();
          }
        });
      }
    };
    th.start();
  }

  public static void redeemReward(final Context context, final RedeemRewardResultReceiver receiver, final String rewardId) {
    
    Toast.makeText(context, "Checking for reward...", Toast.LENGTH_LONG).show();
    
		final Handler resultHandler = new Handler();

    Thread th = new Thread() {
      @Override
      public void run() {
        String url = "http://scores.example/andutil_score_server_dev/redeem_reward.php?" 
            + "client_id=" + getDeviceIdentifier(context) 
            + "&reward_id=" + Uri.encode(rewardId);
        final String result = HttpUtil.getStringResult(url, null);
        resultHandler.post(new Runnable() {
          @Override
          public void run() {
            // Any non-null response counts as success, even an empty string.
            receiver.receiveRedeemRewardResult(result != null);
          }
        });
      }
    };
    th.start();
  }
  
  /**
   * Builds a device id from the telephony ids and the Android id.
   */
  public static String getDeviceIdentifier(Context context) {
    // Concatenating with "" turns a null id into the text "null", so hashing still works, and the
    // same inputs always give the same UUID.
    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    final String tmDevice, tmSerial, androidId;
    tmDevice = "" + tm.getDeviceId();
    tmSerial = "" + tm.getSimSerialNumber();
    androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
            android.provider.Settings.Secure.ANDROID_ID);

    // The Android id hash forms the high 64 bits; the device id hash, shifted into the upper 32
    // bits, is ORed with the SIM serial hash to form the low 64 bits.
    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
    String deviceId = deviceUuid.toString();
    return deviceId;
  }

}
