/*
 * A modal loading dialog that inflates progress_loader with no title bar, in a transparent window
 * sized to its content.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorvazo.android.R;

public class ProgressDialog extends Dialog {

  public ProgressDialog(Context context) {
    super(context);
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    View v = layoutInflater.inflate(R.layout.progress_loader, null);

    // This must come before setContentView, because Android throws if a window feature is
    // requested after content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(v);

    // Neither the back key nor an outside touch closes it, so callers must dismiss it themselves.
    setCancelable(false);
    setCanceledOnTouchOutside(false);

    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
}
