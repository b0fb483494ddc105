package com.allefen.locknroll.activity;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows listed in robolectric.properties. Robolectric's own shadows of the tab classes fake
 * them (no tabs, no child activities); these empty ones (of the base shadows Robolectric's
 * own extend) take their place, so the real TabHost and LocalActivityManager start the tab
 * activities. Only the sandbox check is answered: no tab
 * is an SDK sandbox activity.
 */
public class TabShadows {

	@Implements(TabHost.class)
	public static class ShadowTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class ShadowActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class ShadowTabActivity extends ShadowActivity {
	}

	@Implements(SdkSandboxActivityAuthority.class)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
