/*
 * A runnable entry point written as a Robolectric test. It builds the activity named by the
 * package's launcher intent and lets two seconds of main looper time pass. It then builds whatever
 * activity that first screen started, and prints the first screen's name and the visible screen's
 * name and extras.
 */
package com.quavirix.angelgoldcoin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 앱 시작 (README): 런처 화면을 띄우고 스플래시 뒤에 보이는 화면을 출력한다
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(intent);
        System.out.println("시작 화면: " + activity.getClass().getSimpleName());

        // Two seconds covers the one-second splash delay measured in IntroActivityTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // When nothing was started within that time, for example while the fingerprint dialog
        // waits for a finger, the first screen is the one reported.
        if (next != null) {
            activity = start(next);
        }
        System.out.println("보이는 화면: " + activity.getClass().getSimpleName() + " " + activity.getIntent().getExtras());
    }

    private Activity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the same intent keeps its extras, so the printout shows values such as
        // FINGER_LOGIN.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
