/*
 * Holds the views of the member tags screen: toolbar, name text, list, swipe refresh, empty and
 * data containers, and an add button. Only bind is offered, so the caller supplies a view already
 * inflated from this layout. bind looks up each child in order and builds the binding only when
 * all eight are found; otherwise it throws with the missing view's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvazo.android.R;

public final class MemberTagsBinding {
  /**
   * bind casts the view it is given to FrameLayout for this field.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddTag;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final SwipeRefreshLayout layoutSwipeRefresh;

  @NonNull
  public final LinearLayout lnrDataView;

  @NonNull
  public final LinearLayout lnrNoData;

  @NonNull
  public final RecyclerView rcvMemberTags;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtName;

  private MemberTagsBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton fabAddTag, @NonNull ImageView imgBack,
      @NonNull SwipeRefreshLayout layoutSwipeRefresh, @NonNull LinearLayout lnrDataView,
      @NonNull LinearLayout lnrNoData, @NonNull RecyclerView rcvMemberTags,
      @NonNull Toolbar toolbar, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.fabAddTag = fabAddTag;
    this.imgBack = imgBack;
    this.layoutSwipeRefresh = layoutSwipeRefresh;
    this.lnrDataView = lnrDataView;
    this.lnrNoData = lnrNoData;
    this.rcvMemberTags = rcvMemberTags;
    this.toolbar = toolbar;
    this.txtName = txtName;
  }

  @NonNull
  public static MemberTagsBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the failure message names the right view.
    int id;
    // Any break leaves the block without reaching the return and lands on the error below.
    missingId: {
      id = R.id.fab_add_tag;
      FloatingActionButton fabAddTag = rootView.findViewById(id);
      if (fabAddTag == null) {
        break missingId;
      }

      id = R.id.imgBack;
      ImageView imgBack = rootView.findViewById(id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.layout_swipe_refresh;
      SwipeRefreshLayout layoutSwipeRefresh = rootView.findViewById(id);
      if (layoutSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.lnrDataView;
      LinearLayout lnrDataView = rootView.findViewById(id);
      if (lnrDataView == null) {
        break missingId;
      }

      id = R.id.lnrNoData;
      LinearLayout lnrNoData = rootView.findViewById(id);
      if (lnrNoData == null) {
        break missingId;
      }

      id = R.id.rcvMemberTags;
      RecyclerView rcvMemberTags = rootView.findViewById(id);
      if (rcvMemberTags == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      // Fails with ClassCastException if rootView is not a FrameLayout.
      return new MemberTagsBinding((FrameLayout) rootView, fabAddTag, imgBack, layoutSwipeRefresh,
          lnrDataView, lnrNoData, rcvMemberTags, toolbar, txtName);
    }
    // Reached only after a break; turns the id stored in id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
