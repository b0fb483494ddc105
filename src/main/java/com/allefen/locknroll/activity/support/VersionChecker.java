/*
 * Compares the last stored version name with the manifest version, stores the current one, and
 * exposes first-run and version-changed flags.
 */
package com.allefen.locknroll.activity.support;

import android.content.Context;

import name.belvilia.andutil.util.ManifestReader;

public class VersionChecker {
	public final boolean isFirstRun;
	public final boolean isJustUpgraded;

	public VersionChecker(Context context) {
		final LNRApp app = (LNRApp) context.getApplicationContext();
		
		final String lastRunVersionName = app.getPrefs().lastRunVersion.get();
		isFirstRun = (lastRunVersionName == null);
		
		final String currentVersionName = ManifestReader.getVersionName(context);
		// A first run also counts as just upgraded, because null never equals the current name.
		// Since the name is stored here, a second instance reports false.
		if (!currentVersionName.equals(lastRunVersionName)) {
			app.getPrefs().lastRunVersion.set(currentVersionName);
			isJustUpgraded = true;
		}
		else {
			isJustUpgraded = false;
		}
	}
}
