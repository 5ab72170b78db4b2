/*
 * Routes app start to MainActivity and sets its FINGER_LOGIN extra. On each resume it picks one
 * route. If fingerprint login is saved, it shows FingerPrintDialog. If a fingerprint is enrolled
 * but no login is saved, it opens FingerprintActivity to register one. Otherwise it starts
 * MainActivity after 1 s. Its listeners and onActivityResult turn the dialog's or activity's
 * outcome into that extra.
 */
package com.quavirix.angelgoldcoin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.quavirix.angelgoldcoin.util.FingerPrintUtil;

public class IntroActivity extends AppCompatActivity {
    private Context mContext;

    /**
     * Request code matched in onActivityResult.
     */
    private static final int FINGERPRINT_ACTIVITY = 9100;
    /**
     * Set by the dialog's cancel listener, which runs before its dismiss listener, so onDismiss
     * can tell a user cancel from a successful scan.
     */
    private boolean mIsCanceled = false;

    FingerPrintDialog mFingerPrintDialog;

    Handler handler = new Handler();
    /**
     * Taken when fingerprint login is neither saved nor possible.
     */
    Runnable mainRunnable = new Runnable() {
        public void run() {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("FINGER_LOGIN", false);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Set only after FingerprintActivity confirms a login, and cleared by the dialog's Yes
        // button.
        if (prefs.getBoolean("AUTH_FINGERPRINT", false)) {
            // 화면이 다시 켜졌을 때는 떠 있는 지문 대화상자를 그대로 쓴다
            if (mFingerPrintDialog != null && mFingerPrintDialog.isShowing())
                return;

            mFingerPrintDialog = new FingerPrintDialog(mContext, R.layout.dialog_fingerprint);
            mFingerPrintDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mIsCanceled = true;
                }
            });
            mFingerPrintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // A dismiss with no cancel passes true; after the confirmed cancel it passes
                    // false.
                    intent.putExtra("FINGER_LOGIN", !mIsCanceled);
                    startActivity(intent);
                    finish();
                }
            });
            mFingerPrintDialog.show();
        } else if (new FingerPrintUtil(mContext).isFingerPassCode()) {
            startActivityForResult(new Intent(mContext, FingerprintActivity.class), FINGERPRINT_ACTIVITY);
        } else {
            handler.postDelayed(mainRunnable, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving before the 1 s delay ends drops the pending start; the next onResume schedules
        // it again.
        handler.removeCallbacks(mainRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FingerprintActivity sets RESULT_OK on every exit it takes, so the other result codes are
        // ignored here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FINGERPRINT_ACTIVITY: {
                    boolean fingerUse = data.getBooleanExtra("FINGERPRINT_USE", false);

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("FINGER_LOGIN", fingerUse);
                    startActivity(intent);

                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
