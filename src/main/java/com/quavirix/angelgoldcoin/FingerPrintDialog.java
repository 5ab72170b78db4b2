/*
 * Shows a fingerprint prompt and ends it in one of two ways. A successful scan, or having no
 * enrolled fingerprint, dismisses it. Confirming the cancel button wipes the saved fingerprint
 * login and cancels it. Two handlers delay these endings by 500 ms so the last visual change stays
 * on screen. The dialog owns the cancellation signal and stops the scan in onStop, so closing it
 * by any path ends listening.
 */
package com.quavirix.angelgoldcoin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavirix.angelgoldcoin.util.FingerPrintUtil;

public class FingerPrintDialog extends Dialog {

    ImageView dialog_iv;
    Button btn_cancel_use_finger;
    Context mContext;
    /**
     * Posts dismissRunnable 500 ms after a successful scan, or after finding no enrolled
     * fingerprint.
     */
    Handler handler = new Handler();
    Runnable dismissRunnable = new Runnable() {
        public void run() {
            dismiss();
        }
    };

    /**
     * Posts cancelRunnable. Dialog.cancel() fires the cancel listener before dismissing, which
     * lets the owner tell a cancel from a plain dismiss.
     */
    Handler cancelHandler = new Handler();
    Runnable cancelRunnable = new Runnable() {
        public void run() {
            cancel();
        }
    };

    TextView shakeText;
    /**
     * Stays null when the layout is not dialog_fingerprint or no fingerprint is enrolled; onStop
     * checks for that null.
     */
    CancellationSignal mCancellationSignal;

    public FingerPrintDialog(Context context, int layoutId) {
        super(context, layoutId);

        mContext = context;

        // Only the fingerprint layout starts a scan; any other layout just shows its views.
        if (layoutId == R.layout.dialog_fingerprint) {
            FingerPrintUtil util = new FingerPrintUtil(getContext());
            // With no enrolled fingerprint the dialog closes itself after 500 ms, and its dismiss
            // listener runs as if the scan had passed.
            if (util.isFingerPassCode()) {
                mCancellationSignal = util.initialize(new FingerprintManager.AuthenticationCallback() {

                    //인증 에러 발생시
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        Log.e("FingerPrintDialog","Authentication error\n" + errString);
                    }

                    // 인증 도움 발생시
                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        Log.e("FingerPrintDialog","Authentication help\n" + helpString);
                    }

                    // 인증 실패시
                    @Override
                    public void onAuthenticationFailed() {
                        // A finger that did not match leaves the scan running, so the user can
                        // retry; the text view shakes each time.
                        Toast.makeText(getContext(), "등록되지 않는 지문입니다.", Toast.LENGTH_SHORT).show();
                        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                        shakeText = (TextView) findViewById(R.id.dialog_text);
                        shakeText.startAnimation(shake);
                    }

                    // 인증 성공시
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // Swaps in the fingerprint image first, then dismisses 500 ms later so the
                        // user sees it.
                        dialog_iv = (ImageView) findViewById(R.id.dialog_iv);
                        dialog_iv.setBackgroundResource(R.drawable.fingerprint);

                        handler.postDelayed(dismissRunnable, 500);
                    }
                });
            } else {
                Log.d("FingerPrintDialog","Not Exist Registerd FingerPrint");

                handler.postDelayed(dismissRunnable, 500);
            }
        }

        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);

        findViewById(R.id.btn_cancel_use_finger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation before dropping fingerprint login; both answers go to
                // dialogClickListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getString(R.string.question_cancel_use_finger)).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

            }
        });
    }

    // 대화상자가 닫히면 지문 인증도 멈춘다
    @Override
    protected void onStop() {
        super.onStop();
        if (mCancellationSignal != null)
            mCancellationSignal.cancel();
    }

    /**
     * Yes clears the saved ID, password and AUTH_FINGERPRINT flag, then cancels the dialog after
     * 500 ms. No changes nothing, and the prompt keeps scanning.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                {
                    SharedPreferences prefs = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("FINGER_LOGIN_ID", "");
                    editor.putString("FINGER_LOGIN_PW", "");
                    editor.putBoolean("AUTH_FINGERPRINT", false);
                    // commit() writes synchronously, so the cleared values are stored before the
                    // cancel is posted.
                    editor.commit();

                    cancelHandler.postDelayed(cancelRunnable, 500);
                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE:
                {
                    break;
                }
            }
        }
    };
}
