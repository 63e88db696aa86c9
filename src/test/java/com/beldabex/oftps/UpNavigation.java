package com.beldabex.oftps;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system's part of the up arrow, for tests that name this shadow: Robolectric's activity manager
 * ignores Activity.navigateUpTo, where a phone's finishes the activity and brings up the parent
 * through the up intent with FLAG_ACTIVITY_CLEAR_TOP.
 */
@Implements(Activity.class)
public class UpNavigation extends ShadowActivity {

    @RealObject
    Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        activity.startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
        return true;
    }
}
