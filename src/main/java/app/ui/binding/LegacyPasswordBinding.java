/*
 * Holds the views of the password sign-in layout, including a nested progress indicator bound
 * through ProgressWheelBinding. bind looks up each required view in a fixed order and binds the
 * included progress layout as soon as it is found. It builds the binding only when every view is
 * present; a missing view ends the lookups with an error naming the absent id. inflate creates the
 * layout and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvazo.android.R;
import com.dorvazo.android.views.customview.ForgotPasswordTextView;

public final class LegacyPasswordBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the view it receives to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonLogin;

  @NonNull
  public final MaterialButton buttonSsoLogin;

  @NonNull
  public final TextInputEditText editPassword;

  @NonNull
  public final TextInputLayout layoutPassword;

  /**
   * A plain View; bind asks nothing of this divider, or the right one, beyond being present.
   */
  @NonNull
  public final View leftDivider;

  @NonNull
  public final LinearLayout lnrLogin;

  /**
   * Binding of the included progress layout, not the view itself.
   */
  @NonNull
  public final ProgressWheelBinding progressLoader;

  @NonNull
  public final View rightDivider;

  @NonNull
  public final ForgotPasswordTextView textForgotPassword;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView txtDisclaimer;

  @NonNull
  public final TextView txtUsername;

  private LegacyPasswordBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton buttonLogin,
      @NonNull MaterialButton buttonSsoLogin, @NonNull TextInputEditText editPassword,
      @NonNull TextInputLayout layoutPassword, @NonNull View leftDivider,
      @NonNull LinearLayout lnrLogin, @NonNull ProgressWheelBinding progressLoader,
      @NonNull View rightDivider, @NonNull ForgotPasswordTextView textForgotPassword,
      @NonNull TextView textView4, @NonNull TextView txtDisclaimer, @NonNull TextView txtUsername) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.buttonSsoLogin = buttonSsoLogin;
    this.editPassword = editPassword;
    this.layoutPassword = layoutPassword;
    this.leftDivider = leftDivider;
    this.lnrLogin = lnrLogin;
    this.progressLoader = progressLoader;
    this.rightDivider = rightDivider;
    this.textForgotPassword = textForgotPassword;
    this.textView4 = textView4;
    this.txtDisclaimer = txtDisclaimer;
    this.txtUsername = txtUsername;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegacyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so bind receives the inflated root itself;
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.frag_legacy_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegacyPasswordBinding bind(@NonNull View rootView) {
    // Last id tried; read after the block to name the missing view.
    int id;
    // A break here jumps past the return to the error at the end.
    missingId: {
      id = R.id.button_login;
      MaterialButton buttonLogin = rootView.findViewById(id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.button_sso_login;
      MaterialButton buttonSsoLogin = rootView.findViewById(id);
      if (buttonSsoLogin == null) {
        break missingId;
      }

      id = R.id.edit_password;
      TextInputEditText editPassword = rootView.findViewById(id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.layout_password;
      TextInputLayout layoutPassword = rootView.findViewById(id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.left_divider;
      View leftDivider = rootView.findViewById(id);
      if (leftDivider == null) {
        break missingId;
      }

      id = R.id.lnrLogin;
      LinearLayout lnrLogin = rootView.findViewById(id);
      if (lnrLogin == null) {
        break missingId;
      }

      id = R.id.progress_loader;
      // Looked up as a plain View because only its child is bound.
      View progressLoader = rootView.findViewById(id);
      if (progressLoader == null) {
        break missingId;
      }
      // Throws its own missing-view error if the included layout lacks its progress wheel, before
      // the remaining lookups run.
      ProgressWheelBinding binding_progressLoader = ProgressWheelBinding.bind(progressLoader);

      id = R.id.right_divider;
      View rightDivider = rootView.findViewById(id);
      if (rightDivider == null) {
        break missingId;
      }

      id = R.id.text_forgot_password;
      ForgotPasswordTextView textForgotPassword = rootView.findViewById(id);
      if (textForgotPassword == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.txt_disclaimer;
      TextView txtDisclaimer = rootView.findViewById(id);
      if (txtDisclaimer == null) {
        break missingId;
      }

      id = R.id.txt_username;
      TextView txtUsername = rootView.findViewById(id);
      if (txtUsername == null) {
        break missingId;
      }

      // The views are passed in field order; the root cast fails with ClassCastException if the
      // root is not a FrameLayout.
      return new LegacyPasswordBinding((FrameLayout) rootView, buttonLogin, buttonSsoLogin,
          editPassword, layoutPassword, leftDivider, lnrLogin, binding_progressLoader, rightDivider,
          textForgotPassword, textView4, txtDisclaimer, txtUsername);
    }
    // getResourceName turns the id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
