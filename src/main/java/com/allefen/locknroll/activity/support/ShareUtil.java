/*
 * Declares only private constants for sharing a JPEG image: its MIME type, file URI prefix and
 * output name.
 */
package com.allefen.locknroll.activity.support;

public class ShareUtil {

	private static final String SHARE_TYPE = "image/jpeg";
  private static final String LOG_TAG = ShareUtil.class.getSimpleName();
  private static final String FILE_URI_PREFIX = "file://";
  private static final String OUTPUT_FILE_NAME = "Lock_n_Roll_Deluxe_Joker_Earned.jpg";

}
