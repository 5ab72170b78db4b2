/*
 * Registers an ID and password for fingerprint login after the server confirms them. On success it
 * stores them with the AUTH_FINGERPRINT flag set. A worker thread makes the login request and
 * reports one of three codes to a main-thread handler. Every exit path calls setResult(RESULT_OK)
 * with a FINGERPRINT_USE boolean before finishing.
 */
package com.quavirix.angelgoldcoin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavirix.angelgoldcoin.network.NetworkInfo;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintActivity extends AppCompatActivity {

    /**
     * Message codes sent from the login thread to SendMessageHandler.
     */
    private static final int SEND_SUCCESS_LOGIN_CHECK = 1000;
    private static final int SEND_INCORRECT_LOGIN_CHECK = 2000;
    private static final int SEND_NORESPONSE_LOGIN_CHECK = 3000;

    Button btn_register;
    Button btn_cancel;

    Button btn_use;
    Button btn_login;

    LinearLayout ll_getUse;
    LinearLayout ll_getLoginData;

    EditText et_id;
    EditText et_pw;

    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread and can show
     * toasts and finish.
     */
    private SendMessageHandler mMainHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        ButterKnife.bind(this);

        mMainHandler = new SendMessageHandler();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @OnClick(R.id.btn_use)
    void onUse() {
        // Switches from the opt-in question to the ID/password form.
        ll_getUse.setVisibility(View.GONE);
        ll_getLoginData.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_login)
    void onLogin() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("FINGERPRINT_USE", false);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @OnClick(R.id.btn_register)
    void onRegister() {
        // Both fields must be non-empty; otherwise only a toast is shown and no request is made.
        if (et_id.getText().length() > 0 && et_pw.getText().length() > 0) {
            checkLoginData();
        } else {
            Toast.makeText(this, getString(R.string.input_id_pw), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_cancel)
    void onCancel() {

        Intent resultIntent = new Intent();
        resultIntent.putExtra("FINGERPRINT_USE", false);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("FINGERPRINT_USE", false);

                setResult(RESULT_OK, resultIntent);
                finish();

                return true;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the network call on a new thread, because execute() blocks.
     */
    public void checkLoginData() {

        final String strId = et_id.getText().toString();
        final String strPw = et_pw.getText().toString();

        Thread loginThread = new Thread() {
            public void run() {
                try {
                    RequestBody formBody = new FormBody.Builder().add("member_id", strId).add("password", strPw).build();
                    Request request = new Request.Builder().url(NetworkInfo.LOGIN_CHECK_URL).post(formBody).build();
                    OkHttpClient client = new OkHttpClient();
                    Log.d("FingerprintActivity", "checkLoginData() => request : " + request.toString());

                    String strResponse = client.newCall(request).execute().body().string();
                    Log.d("FingerprintActivity", "checkLoginData() => response : " + strResponse);

                    boolean result = false;
                    String error_message = "";

                    // The reply needs both RESULT and ERROR_MESSAGE. For example, {"RESULT":true}
                    // without ERROR_MESSAGE throws here and is handled as no response.
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        result = jsonObject.getBoolean("RESULT");
                        error_message = jsonObject.getString("ERROR_MESSAGE");
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Message msg = mMainHandler.obtainMessage();
                        msg.what = SEND_NORESPONSE_LOGIN_CHECK;
                        mMainHandler.sendMessage(msg);
                        return;
                    }

                    // These saved values and the flag are what IntroActivity reads on its next
                    // resume to show the fingerprint dialog.
                    if (result) {
                        SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("FINGER_LOGIN_ID", strId);
                        editor.putString("FINGER_LOGIN_PW", strPw);
                        editor.putBoolean("AUTH_FINGERPRINT", true);
                        editor.commit();

                        Message msg = mMainHandler.obtainMessage();
                        msg.what = SEND_SUCCESS_LOGIN_CHECK;
                        mMainHandler.sendMessage(msg);
                    } else {
                        Message msg = mMainHandler.obtainMessage();
                        msg.what = SEND_INCORRECT_LOGIN_CHECK;
                        msg.obj = error_message;
                        mMainHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    Message msg = mMainHandler.obtainMessage();
                    msg.what = SEND_NORESPONSE_LOGIN_CHECK;
                    mMainHandler.sendMessage(msg);
                }
            }
        };
        loginThread.start();
    }

    /**
     * Maps each result code to a UI action on the main thread.
     */
    class SendMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Intent resultIntent = new Intent();

            switch (msg.what) {
                // Shows a failure toast and closes with FINGERPRINT_USE false.
                case SEND_NORESPONSE_LOGIN_CHECK: {
                    String strMessage = getString(R.string.failed_check_id_pw);
                    if (msg.obj != null)
                        strMessage = msg.obj.toString();

                    Toast.makeText(FingerprintActivity.this, strMessage, Toast.LENGTH_SHORT).show();

                    resultIntent.putExtra("FINGERPRINT_USE", false);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
                // A wrong ID or password keeps the screen open so the user can try again.
                case SEND_INCORRECT_LOGIN_CHECK: {
                    Toast.makeText(FingerprintActivity.this, getString(R.string.incorrect_id_pw), Toast.LENGTH_SHORT).show();
                }
                break;
                // A confirmed login returns FINGERPRINT_USE true.
                case SEND_SUCCESS_LOGIN_CHECK: {
                    resultIntent.putExtra("FINGERPRINT_USE", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    }
}
