/*
 * Gives typed, non-null access to the scan-result layout's views. The root is a LinearLayout with
 * an ad container, back, edit, save and share buttons, a remove-ads button, and a plain TextView
 * for the text where the edit screen has an EditText. The inflate overloads inflate the layout and
 * pass its root to bind, and bind can also wrap a root inflated elsewhere. bind resolves the seven
 * views by id in alphabetical order and throws naming the first absent one, so a constructed
 * binding has no null fields.
 */
package com.calnodor.scanner.imagetotext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.calnodor.scanner.imagetotext.R;

@SuppressWarnings("all")
public final class ActivityScanResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final MaterialButton removeAds;

  /**
   * Typed TextView, while the edit-result binding's text_result is an EditText: the two layouts
   * share the id but not the view type.
   */
  @NonNull
  public final TextView textResult;

  private ActivityScanResultBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnEdit, @NonNull ImageButton btnSave,
      @NonNull ImageButton btnShare, @NonNull MaterialButton removeAds,
      @NonNull TextView textResult) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.removeAds = removeAds;
    this.textResult = textResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root's layout_ attributes are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout root, still given the
    // parent's layout params when a parent is passed.
    View root = inflater.inflate(R.layout.activity_scan_result, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanResultBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id holding the id that was missing,
    // which the code after the block reports.
    missingId: {
      id = R.id.ad_view;
      FrameLayout adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ImageButton btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageButton btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.remove_ads;
      MaterialButton removeAds = rootView.findViewById(id);
      if (removeAds == null) {
        break missingId;
      }

      id = R.id.text_result;
      // findViewById also matches descendants; a view of another type under this id fails the
      // implicit cast instead of being reported missing.
      TextView textResult = rootView.findViewById(id);
      if (textResult == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout.
      return new ActivityScanResultBinding((LinearLayout) rootView, adView, btnBack, btnEdit,
          btnSave, btnShare, removeAds, textResult);
    }
    // getResourceName gives the full package:id/name form, so a missing share button reports a
    // name ending in id/btn_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
