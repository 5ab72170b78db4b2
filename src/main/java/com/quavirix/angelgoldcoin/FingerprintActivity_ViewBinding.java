/*
 * Wires FingerprintActivity's view fields and click methods to the views in its layout, and
 * unwires them again. The constructor looks up each required view, assigns it to the activity
 * field and attaches a listener that calls onUse, onLogin, onRegister or onCancel. unbind() clears
 * those fields and listeners, and it works only once.
 */
package com.quavirix.angelgoldcoin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FingerprintActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind is detected.
   */
  private FingerprintActivity target;

  /**
   * Kept only so unbind() can remove the click listeners.
   */
  private View viewUse;
  private View viewLogin;
  private View viewRegister;
  private View viewCancel;

  @UiThread
  public FingerprintActivity_ViewBinding(FingerprintActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FingerprintActivity_ViewBinding(final FingerprintActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type, so a layout
    // change fails here at bind time.
    target.ll_getUse = Utils.findRequiredViewAsType(source, R.id.ll_getUse, "field 'll_getUse'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_use, "field 'btn_use' and method 'onUse'");
    target.btn_use = Utils.castView(view, R.id.btn_use, "field 'btn_use'", Button.class);
    viewUse = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the first one is handled, so
    // each button's method runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onLogin'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    target.ll_getLoginData = Utils.findRequiredViewAsType(source, R.id.ll_getLoginData, "field 'll_getLoginData'", LinearLayout.class);
    target.et_id = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'et_id'", EditText.class);
    target.et_pw = Utils.findRequiredViewAsType(source, R.id.et_pw, "field 'et_pw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'onRegister'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btn_cancel' and method 'onCancel'");
    target.btn_cancel = Utils.castView(view, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FingerprintActivity target = this.target;
    // Calling unbind() twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_getUse = null;
    target.btn_use = null;
    target.btn_login = null;
    target.ll_getLoginData = null;
    target.et_id = null;
    target.et_pw = null;
    target.btn_register = null;
    target.btn_cancel = null;

    // Removing the listeners stops the views from holding the activity after unbinding.
    viewUse.setOnClickListener(null);
    viewUse = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
