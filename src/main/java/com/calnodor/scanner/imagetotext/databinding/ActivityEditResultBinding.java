/*
 * Gives typed, non-null access to the views of the edit-result layout. The root is a LinearLayout
 * holding an ad container, back and save buttons, a remove-ads button and an editable text field.
 * Both inflate overloads end in bind, and bind can also take a root inflated elsewhere. bind looks
 * each view up by id in a fixed order and throws on the first one absent, so a constructed binding
 * never holds a null view.
 */
package com.calnodor.scanner.imagetotext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.calnodor.scanner.imagetotext.R;

@SuppressWarnings("all")
public final class ActivityEditResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final MaterialButton removeAds;

  @NonNull
  public final EditText textResult;

  private ActivityEditResultBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adView,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnSave, @NonNull MaterialButton removeAds,
      @NonNull EditText textResult) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.removeAds = removeAds;
    this.textResult = textResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, still given the parent's
    // layout params when a parent is passed. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_edit_result, parent, false);
    // A true flag with a null parent fails here, so callers passing true must also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditResultBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labelled block with id still set to the missing
    // view's id, which the code after the block reports.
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

      id = R.id.btn_save;
      ImageButton btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.remove_ads;
      MaterialButton removeAds = rootView.findViewById(id);
      if (removeAds == null) {
        break missingId;
      }

      id = R.id.text_result;
      EditText textResult = rootView.findViewById(id);
      if (textResult == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; bind on another root type throws
      // ClassCastException.
      return new ActivityEditResultBinding((LinearLayout) rootView, adView, btnBack, btnSave,
          removeAds, textResult);
    }
    // getResourceName turns the numeric id back into its full package:id/name form, so a missing
    // save button gives a message ending in id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
