/*
 * Robolectric test of the splash path when no fingerprint device or saved login is set up.
 * IntroActivity starts MainActivity with FINGER_LOGIN false after a delay and finishes.
 */
package com.quavirix.angelgoldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void splashOpensMainScreenWithoutFingerprint() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        // Worked timing: nothing has started at 900 ms, and MainActivity has started by 1000 ms.
        // The splash delay is therefore more than 900 ms and at most 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(intro).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes an intent without the extra fail.
        assertFalse(next.getBooleanExtra("FINGER_LOGIN", true));
        assertTrue(intro.isFinishing());
    }
}
