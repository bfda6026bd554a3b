/*
 * Holds the views of the username entry layout, each looked up once by id. inflate creates the
 * layout and passes its root to bind. bind checks each required view in turn and returns a binding
 * only if all of them are present; the first missing view stops the search and raises an error
 * that names its resource.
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

public final class EnterUsernameBinding {
  /**
   * Root of the layout; bind casts the view it is given to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final TextInputEditText edtUsername;

  @NonNull
  public final TextInputLayout layoutUsername;

  @NonNull
  public final LinearLayout lnrLogin;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView txtDisclaimer;

  private EnterUsernameBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton buttonNext,
      @NonNull TextInputEditText edtUsername, @NonNull TextInputLayout layoutUsername,
      @NonNull LinearLayout lnrLogin, @NonNull TextView textView3,
      @NonNull TextView txtDisclaimer) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.edtUsername = edtUsername;
    this.layoutUsername = layoutUsername;
    this.lnrLogin = lnrLogin;
    this.textView3 = textView3;
    this.txtDisclaimer = txtDisclaimer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind works on the new root; the root is added to parent by
    // hand afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.frag_enter_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterUsernameBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the error below.
    missingId: {
      id = R.id.button_next;
      MaterialButton buttonNext = rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.edt_username;
      TextInputEditText edtUsername = rootView.findViewById(id);
      if (edtUsername == null) {
        break missingId;
      }

      id = R.id.layout_username;
      TextInputLayout layoutUsername = rootView.findViewById(id);
      if (layoutUsername == null) {
        break missingId;
      }

      id = R.id.lnrLogin;
      LinearLayout lnrLogin = rootView.findViewById(id);
      if (lnrLogin == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.txt_disclaimer;
      TextView txtDisclaimer = rootView.findViewById(id);
      if (txtDisclaimer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new EnterUsernameBinding((FrameLayout) rootView, buttonNext, edtUsername,
          layoutUsername, lnrLogin, textView3, txtDisclaimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
