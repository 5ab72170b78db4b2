/*
 * Robolectric tests of FingerprintActivity, where a user enters an id and password to register
 * fingerprint login. Class setup finds a free port and points the angelgoldcoin.server property at
 * it, and each test starts a LoginServer there that accepts angel:gold1234. Tests fill et_id and
 * et_pw and click buttons. They poll the main looper while the login check runs on another thread,
 * then check the toasts, the saved preferences and the FINGERPRINT_USE extra of the result intent.
 */
package com.quavirix.angelgoldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import stubs.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {

    private static int port;
    private HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

    /**
     * This must run before NetworkInfo is first loaded, because LOGIN_CHECK_URL reads the property
     * only once, into a static final field.
     */
    @BeforeClass
    public static void pointAppAtLoginServer() throws Exception {
        // Port 0 lets the system choose a free port. The try-with-resources block closes the
        // socket again so that the server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("angelgoldcoin.server", "http://localhost:" + port);
    }

    @Before
    public void startLoginServer() throws Exception {
        server = LoginServer.start(port, "angel:gold1234");
    }

    @After
    public void stopLoginServer() {
        // stop(0) closes at once without waiting for open exchanges, so the next test can bind the
        // same port again.
        server.stop(0);
    }

    @Test
    public void registersFingerprintLoginFromIntro() throws Exception {
        ShadowFingerprintManager device = Shadow.extract(context.getSystemService(FingerprintManager.class));
        device.setIsHardwareDetected(true);
        device.setDefaultFingerprints(1);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // With a device present and no saved login, IntroActivity asks for a result from
        // FingerprintActivity instead of showing the dialog.
        ShadowActivity.IntentForResult started = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(FingerprintActivity.class.getName(), started.intent.getComponent().getClassName());

        FingerprintActivity screen = Robolectric.buildActivity(FingerprintActivity.class, started.intent).setup().get();
        // btn_use reveals the ll_getLoginData form that holds the id and password fields.
        click(screen.btn_use);
        assertEquals(View.VISIBLE, screen.ll_getLoginData.getVisibility());
        register(screen, "angel", "gold1234");
        // Here no toast has been shown yet, so the poll stops once the screen finishes after a
        // good answer, or once a toast appears, or after 5 s.
        waitForAnswer(screen, 0, 5000);

        assertEquals("angel", prefs.getString("FINGER_LOGIN_ID", null));
        assertEquals("gold1234", prefs.getString("FINGER_LOGIN_PW", null));
        assertTrue(prefs.getBoolean("AUTH_FINGERPRINT", false));
        Intent result = shadowOf(screen).getResultIntent();
        assertTrue(result.getBooleanExtra("FINGERPRINT_USE", false));

        // This passes the result back the way the platform would. IntroActivity then opens
        // MainActivity with FINGER_LOGIN true and finishes.
        shadowOf(intro).receiveResult(started.intent, shadowOf(screen).getResultCode(), result);
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("FINGER_LOGIN", false));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void emptyOrWrongLoginDataKeepsScreenOpen() throws Exception {
        FingerprintActivity screen = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
        // An empty password is rejected at once with the input_id_pw toast. After a further second
        // the count is still 1, which shows that no login check was answered.
        register(screen, "angel", "");
        assertEquals(context.getString(R.string.input_id_pw), ShadowToast.getTextOfLatestToast());
        waitForAnswer(screen, 1, 1000);
        assertEquals(1, ShadowToast.shownToastCount());

        // The server answers RESULT false here. The screen stays open, shows incorrect_id_pw, and
        // never writes AUTH_FINGERPRINT.
        register(screen, "angel", "wrong");
        waitForAnswer(screen, 1, 5000);
        assertEquals(context.getString(R.string.incorrect_id_pw), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(prefs.contains("AUTH_FINGERPRINT"));
    }

    @Test
    public void noOrBadServerAnswerReturnsWithoutFingerprint() throws Exception {
        server.stop(0);
        // Round 0 has nothing listening on the port, so the connection fails. Round 1 reaches a
        // server that answers, but not with JSON. Both rounds must end in failed_check_id_pw and a
        // result without fingerprint use.
        for (int answer = 0; answer < 2; answer++) {
            if (answer == 1) {
                // JSON 이 아닌 답: /login_check 가 없는 서버는 404 페이지를 보낸다
                server = HttpServer.create(new InetSocketAddress(port), 0);
                server.start();
            }
            FingerprintActivity screen = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
            register(screen, "angel", "gold1234");
            // Toasts add up across rounds within one test, so round N starts with N toasts. That
            // is why answer is passed as toastsBefore.
            waitForAnswer(screen, answer, 5000);
            // Extra waiting lets any late work posted to the looper run, so a second toast from
            // the same round would show up in the count below.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(answer + 1, ShadowToast.shownToastCount());
            assertEquals(context.getString(R.string.failed_check_id_pw), ShadowToast.getTextOfLatestToast());
            assertFingerprintNotUsed(screen);
        }
    }

    @Test
    public void skippingReturnsWithoutFingerprint() {
        // Way 0 is btn_login, way 1 is btn_cancel and way 2 is the Back key. Each way must finish
        // with RESULT_OK and FINGERPRINT_USE false.
        for (int way = 0; way < 3; way++) {
            FingerprintActivity screen = Robolectric.buildActivity(FingerprintActivity.class).setup().get();
            if (way == 2) {
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                click(way == 0 ? screen.btn_login : screen.btn_cancel);
            }
            assertFingerprintNotUsed(screen);
        }
    }

    private static void assertFingerprintNotUsed(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default of true means a result intent without the extra fails this check.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("FINGERPRINT_USE", true));
    }

    private static void register(FingerprintActivity screen, String id, String pw) {
        screen.et_id.setText(id);
        screen.et_pw.setText(pw);
        click(screen.btn_register);
    }

    // ButterKnife 는 메인 루퍼가 다시 돌 때까지 클릭을 한 번만 받는다
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // 로그인 확인은 다른 스레드에서 돌고 메인 루퍼로 답한다
    private static void waitForAnswer(Activity screen, int toastsBefore, int millis) throws InterruptedException {
        // The loop checks every 50 ms, up to millis. It ends quietly on timeout, and the
        // assertions that follow report the failure.
        for (int waited = 0; waited < millis && !screen.isFinishing() && ShadowToast.shownToastCount() == toastsBefore; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
