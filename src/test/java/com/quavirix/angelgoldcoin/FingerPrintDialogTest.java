/*
 * Robolectric tests of the fingerprint dialog that IntroActivity shows when fingerprint login is
 * already saved. Setup stores an id, password and AUTH_FINGERPRINT in the "pref" preferences,
 * makes the shadow FingerprintManager report hardware and one enrolled finger, launches
 * IntroActivity and takes the newest dialog. Each test then drives the shadow's authentication
 * result or the dialog's buttons, and advances the main looper clock to check the delayed switch
 * to MainActivity and its FINGER_LOGIN extra.
 */
package com.quavirix.angelgoldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FingerPrintDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    private ShadowFingerprintManager device;
    private ActivityController<IntroActivity> controller;
    private IntroActivity intro;
    private FingerPrintDialog dialog;

    @Before
    public void showDialogFromIntro() {
        // These values and the device must be in place before setup() below, because IntroActivity
        // decides while starting. With the same device but no saved login, FingerprintActivityTest
        // shows FingerprintActivity being started instead.
        prefs.edit().putString("FINGER_LOGIN_ID", "angel").putString("FINGER_LOGIN_PW", "gold1234").putBoolean("AUTH_FINGERPRINT", true).commit();
        // Shadow.extract returns the Robolectric shadow behind the app's FingerprintManager, so
        // its setters change what the app's isFingerPassCode check sees.
        device = Shadow.extract(context.getSystemService(FingerprintManager.class));
        device.setIsHardwareDetected(true);
        device.setDefaultFingerprints(1);

        controller = Robolectric.buildActivity(IntroActivity.class).setup();
        intro = controller.get();
        // The cast throws ClassCastException if IntroActivity showed some other dialog last.
        dialog = (FingerPrintDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void recognisedFingerLogsIn() {
        // 화면을 껐다 켜도 같은 대화상자 하나만 뜬다
        controller.pause().stop().restart().start().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        View image = dialog.findViewById(R.id.dialog_iv);
        // The image has no background until a finger is recognised, so its background is the
        // visible sign of success.
        assertNull(image.getBackground());

        // The shadow delivers success to the callback passed to authenticate. It throws
        // IllegalStateException when no authentication is pending, which the check at the end of
        // the next test relies on.
        device.authenticationSucceeds();
        assertNotNull(image.getBackground());

        assertTrue(openedMainWithFingerLogin());
    }

    @Test
    public void unrecognisedFingerAndCancellingFingerprintLogin() {
        // A failed match only shows a toast. The dialog stays open and keeps waiting.
        device.authenticationFails();
        assertEquals("등록되지 않는 지문입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        AlertDialog question = askToCancel();
        assertEquals(context.getString(R.string.question_cancel_use_finger), shadowOf(question).getMessage());
        // The negative answer keeps fingerprint login. Even a full second later, the dialog is
        // still open, AUTH_FINGERPRINT is still true and no screen has been started.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(dialog.isShowing());
        assertTrue(prefs.getBoolean("AUTH_FINGERPRINT", false));
        assertNull(shadowOf(intro).getNextStartedActivity());

        // The positive answer clears the id and password to empty strings and sets
        // AUTH_FINGERPRINT to false. MainActivity still opens, but with FINGER_LOGIN false.
        askToCancel().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getString("FINGER_LOGIN_ID", null));
        assertEquals("", prefs.getString("FINGER_LOGIN_PW", null));
        assertFalse(prefs.getBoolean("AUTH_FINGERPRINT", true));
        assertFalse(openedMainWithFingerLogin());
        // 닫힌 대화상자는 더 이상 지문을 기다리지 않는다
        assertThrows(IllegalStateException.class, device::authenticationSucceeds);
    }

    private AlertDialog askToCancel() {
        // The cancel button asks a confirmation question, which is the newest AlertDialog.
        dialog.findViewById(R.id.btn_cancel_use_finger).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // 0.5초 뒤에 대화상자가 닫히고 MainActivity 가 열린다: FINGER_LOGIN 값을 돌려준다
    private boolean openedMainWithFingerLogin() {
        // Worked timing: after 400 ms the dialog is still showing, and after 100 ms more (500 ms
        // in all) it is gone. This pins the delay to more than 400 ms and at most 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intro screen finishes itself, so Back from MainActivity does not return to it.
        assertTrue(intro.isFinishing());
        return main.getBooleanExtra("FINGER_LOGIN", false);
    }
}
