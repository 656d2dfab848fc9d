/*
 * Gives typed, non-null access to the scan-history layout's views. The root is a LinearLayout
 * holding an ad container, a back button, a RecyclerView and a remove-ads button. Both inflate
 * overloads inflate the layout and hand its root to bind, which resolves each view by id and
 * throws on the first one missing, so no field of a built binding is null.
 */
package com.calnodor.scanner.imagetotext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.calnodor.scanner.imagetotext.R;

@SuppressWarnings("all")
public final class ActivityScanHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton removeAds;

  private ActivityScanHistoryBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adView,
      @NonNull ImageButton btnBack, @NonNull RecyclerView recyclerView,
      @NonNull MaterialButton removeAds) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnBack = btnBack;
    this.recyclerView = recyclerView;
    this.removeAds = removeAds;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the layout root itself; attaching, if asked for,
    // follows as a separate addView.
    View root = inflater.inflate(R.layout.activity_scan_history, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this block with id still naming the view that
    // was not found.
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

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.remove_ads;
      MaterialButton removeAds = rootView.findViewById(id);
      if (removeAds == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; any other root throws
      // ClassCastException.
      return new ActivityScanHistoryBinding((LinearLayout) rootView, adView, btnBack, recyclerView,
          removeAds);
    }
    // Builds the message from the full resource name of the missing id, such as one ending in
    // id/recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
