package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** P1: the splash screen reads the saved login state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashWithoutSavedLoginOpensLoginAfterTwoSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, next.getBooleanExtra("CHECK", true));
    }

    @Test
    public void splashWithSavedLoginOfflineOpensHomeAtOnce() {
        new SessionManager(RuntimeEnvironment.getApplication()).createLogin(true);
        AllVariables.isNetworkConnected = false;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
