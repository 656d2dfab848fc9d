/*
 * Holds typed references to the views of the rewards rating dialog layout: an ImageButton, a
 * MaterialButton, a ScaleRatingBar from the willy ratingbar library, and two TextViews. inflate
 * inflates R.layout.show_rewards_rating_dialog and passes the root to bind. bind finds the five
 * children in field order and either returns an instance with all of them set or throws a
 * NullPointerException naming the first missing id.
 */
package com.calnodor.scanner.imagetotext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.calnodor.scanner.imagetotext.R;
import com.willy.ratingbar.ScaleRatingBar;

@SuppressWarnings("all")
public final class ShowRewardsRatingDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton imbRewards;

  /**
   * Named no after its layout id, R.id.no; it is a MaterialButton and must be present like the
   * other views.
   */
  @NonNull
  public final MaterialButton no;

  /**
   * A ScaleRatingBar from the willy ratingbar library, not an Android RatingBar, so its rating
   * calls come from that library's API.
   */
  @NonNull
  public final ScaleRatingBar ratingBar;

  @NonNull
  public final TextView ratingDescription;

  @NonNull
  public final TextView ratingQuestion;

  private ShowRewardsRatingDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton imbRewards, @NonNull MaterialButton no,
      @NonNull ScaleRatingBar ratingBar, @NonNull TextView ratingDescription,
      @NonNull TextView ratingQuestion) {
    this.rootView = rootView;
    this.imbRewards = imbRewards;
    this.no = no;
    this.ratingBar = ratingBar;
    this.ratingDescription = ratingDescription;
    this.ratingQuestion = ratingQuestion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowRewardsRatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowRewardsRatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the return value is the dialog root itself. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.show_rewards_rating_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowRewardsRatingDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups follow field order: imb_rewards, no, rating_bar, rating_description,
    // rating_question. If, say, only rating_bar and rating_question are missing, the break happens
    // at rating_bar and the message names that one.
    missingId: {
      id = R.id.imb_rewards;
      ImageButton imbRewards = rootView.findViewById(id);
      if (imbRewards == null) {
        break missingId;
      }

      // The local variable no shadows nothing and matches the field name; the lookup result is
      // assigned to MaterialButton, so the view with this id must be of that class.
      id = R.id.no;
      MaterialButton no = rootView.findViewById(id);
      if (no == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      ScaleRatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_description;
      TextView ratingDescription = rootView.findViewById(id);
      if (ratingDescription == null) {
        break missingId;
      }

      id = R.id.rating_question;
      TextView ratingQuestion = rootView.findViewById(id);
      if (ratingQuestion == null) {
        break missingId;
      }

      // Runs only when all five lookups succeeded. The ConstraintLayout cast of the root is the
      // last check, so a root of another type throws a ClassCastException here.
      return new ShowRewardsRatingDialogBinding((ConstraintLayout) rootView, imbRewards, no,
          ratingBar, ratingDescription, ratingQuestion);
    }
    // Turns the id left by the failed step into its resource name, so the exception text names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
