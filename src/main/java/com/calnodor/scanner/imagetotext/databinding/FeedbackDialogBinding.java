/*
 * Holds typed references to the two views of the feedback dialog layout: a TextView and a
 * MaterialButton. inflate inflates R.layout.feedback_dialog and passes the root to bind. bind
 * finds both views by id and returns an instance, or throws a NullPointerException that names the
 * first id it could not find.
 */
package com.calnodor.scanner.imagetotext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.calnodor.scanner.imagetotext.R;

@SuppressWarnings("all")
public final class FeedbackDialogBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which narrows the ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView feedbackRecommend;

  @NonNull
  public final MaterialButton sendFeedback;

  private FeedbackDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView feedbackRecommend, @NonNull MaterialButton sendFeedback) {
    this.rootView = rootView;
    this.feedbackRecommend = feedbackRecommend;
    this.sendFeedback = sendFeedback;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that root is the dialog's own top view. parent must be
    // non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.feedback_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // feedback_recommend is checked before send_feedback. If both are missing, the message names
    // feedback_recommend.
    missingId: {
      id = R.id.feedback_recommend;
      TextView feedbackRecommend = rootView.findViewById(id);
      if (feedbackRecommend == null) {
        break missingId;
      }

      id = R.id.send_feedback;
      MaterialButton sendFeedback = rootView.findViewById(id);
      if (sendFeedback == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after both lookups succeed, so a root of another
      // type throws a ClassCastException at this point.
      return new FeedbackDialogBinding((ConstraintLayout) rootView, feedbackRecommend,
          sendFeedback);
    }
    // Converts the id of the missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
