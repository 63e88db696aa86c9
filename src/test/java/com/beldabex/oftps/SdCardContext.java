package com.beldabex.oftps;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.util.Arrays;

/**
 * The phone's SD card, for tests that name this shadow: as on a phone, a context's external files
 * dirs are the primary one followed by the app folder of each volume added with
 * ShadowEnvironment.addExternalDir (Robolectric's own gives the primary one alone).
 */
@Implements(className = "android.app.ContextImpl")
public class SdCardContext extends ShadowContextImpl {

    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        File[] cards = Environment.buildExternalStorageAppFilesDirs("com.beldabex.oftps");
        File[] dirs = Arrays.copyOf(super.getExternalFilesDirs(type), 1 + cards.length);
        System.arraycopy(cards, 0, dirs, 1, cards.length);
        return dirs;
    }
}
