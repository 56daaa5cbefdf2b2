/*
 * ShadowChildActivity does the work. The group and tab shadows subclass it so those activity types
 * get the same getParent and finish. The TabHost and TabSpec shadows declare no implementations of
 * their own, so the framework's code runs for those classes.
 */
package com.garlevo.conference2016;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Gives ActivityGroup, TabActivity and TabHost their device behaviour back under Robolectric: a
 * child's getParent() is its group, and its finish() reaches the group's finishFromChild.
 */
public class GroupShadows {

    @Implements(Activity.class)
    public static class ShadowChildActivity extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            // Reads the framework's private mParent field by reflection, so a child started inside
            // an ActivityGroup reports that group as its parent.
            return ReflectionHelpers.getField(realActivity, "mParent");
        }

        @Implementation
        protected void finish() {
            if (getParent() != null) {
                // Passes the child to its group instead of finishing it, so
                // TabGroupActivity.finishFromChild decides whether to step back one screen or
                // finish the whole tab.
                getParent().finishFromChild(realActivity);
            } else {
                super.finish();
            }
        }
    }

    @Implements(ActivityGroup.class)
    public static class ShadowGroupActivity extends ShadowChildActivity {
    }

    @Implements(TabActivity.class)
    public static class ShadowTabsActivity extends ShadowChildActivity {
    }

    @Implements(TabHost.class)
    public static class ShadowRealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class ShadowSdkSandboxActivityAuthority {
        @Implementation
        public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Always returns false, so on API 34 and above no intent started in these tests is
            // treated as an SDK sandbox activity intent.
            return false;
        }
    }
}
