/*
 * Wraps the platform fingerprint service. The constructor looks the service up once,
 * isFingerPassCode tells whether fingerprint login can be offered, and initialize starts an
 * authentication whose outcome arrives on the given callback.
 */
package com.quavirix.angelgoldcoin.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerPrintUtil {
    private FingerprintManager mFingerprintManager;

    public FingerPrintUtil(Context context) {
        mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    // 지문 인식 장치가 있고 등록된 지문이 있는지
    public boolean isFingerPassCode() {
        // The null check comes first, so a missing service gives false instead of a call on null.
        return mFingerprintManager != null && mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
    }

    // 지문 인증 시작: 인증을 멈출 취소 신호를 돌려준다
    public CancellationSignal initialize(FingerprintManager.AuthenticationCallback callback) {
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Call this only after isFingerPassCode returned true, because the manager is used
        // directly here.
        mFingerprintManager.authenticate(null, cancellationSignal, 0, callback, null);
        return cancellationSignal;
    }
}
