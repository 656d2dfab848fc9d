/*
 * Holds typed references to the views of one scan history item layout: two TextViews, plus the
 * item's own root. inflate inflates R.layout.scan_history_item and hands the result to bind, which
 * finds the children by id and either returns an instance or throws a NullPointerException naming
 * the missing id.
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

import com.calnodor.scanner.imagetotext.R;

@SuppressWarnings("all")
public final class ScanHistoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editHistory;

  /**
   * Refers to the same ConstraintLayout object that getRoot returns, because bind fills it from
   * the root itself and not through a lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textResult;

  /**
   * Both rootView and root receive the same object from bind, so the two getters are
   * interchangeable.
   */
  private ScanHistoryItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView editHistory,
      @NonNull ConstraintLayout root, @NonNull TextView textResult) {
    this.rootView = rootView;
    this.editHistory = editHistory;
    this.root = root;
    this.textResult = textResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scan_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanHistoryItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.edit_history;
      TextView editHistory = rootView.findViewById(id);
      if (editHistory == null) {
        break missingId;
      }

      // The root is not looked up by id; it is cast directly. The cast runs after edit_history is
      // found, so a root that is not a ConstraintLayout throws a ClassCastException here, but only
      // if edit_history is present.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.text_result;
      TextView textResult = rootView.findViewById(id);
      if (textResult == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast repeats the one already done for root
      // and yields the same object.
      return new ScanHistoryItemBinding((ConstraintLayout) rootView, editHistory, root, textResult);
    }
    // id holds either R.id.edit_history or R.id.text_result, whichever lookup failed first, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
