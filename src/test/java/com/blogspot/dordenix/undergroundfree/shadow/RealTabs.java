package com.blogspot.dordenix.undergroundfree.shadow;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, TabHost and TabSpec keep the tabs in a list of their
 * own and give a TabHost that is not the layout's, so no tab content is ever on screen. These
 * shadows replace them and implement nothing, so the framework's real code runs.
 * Use: @Config(shadows = {RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class}).
 */
public final class RealTabs {

    private RealTabs() {
    }

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
