/*
 * Holds typed references to the views of the settings screen layout, so callers can reach them
 * without looking each one up by id. Callers either use inflate, which inflates
 * R.layout.activity_settings and hands the new root to bind, or call bind on a root they already
 * have. bind either returns an instance with every reference filled or throws before any instance
 * exists. After construction nothing changes: the LinearLayout root and all sixteen child
 * references are final and are set once by the private constructor.
 */
package com.calnodor.scanner.imagetotext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.calnodor.scanner.imagetotext.R;

/**
 * The class is final and its constructor is private, so the static inflate and bind methods are
 * the only way to get an instance.
 */
@SuppressWarnings("all")
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is non-null once an instance exists, because bind will not construct
   * one unless every lookup returned a view.
   */
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnBugReport;

  @NonNull
  public final ImageButton btnRate;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ConstraintLayout bugReportLayout;

  @NonNull
  public final ConstraintLayout premiumLayout;

  @NonNull
  public final TextView premiumText;

  @NonNull
  public final ConstraintLayout rateLayout;

  @NonNull
  public final ConstraintLayout shareLayout;

  @NonNull
  public final SwitchCompat switchPremium;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleBugReport;

  @NonNull
  public final TextView titlePremium;

  @NonNull
  public final TextView titleRate;

  @NonNull
  public final TextView titleShare;

  @NonNull
  public final AppBarLayout topAppBar;

  /**
   * Only bind calls this, and only after it has found each argument; the values are stored with no
   * further checks.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnBugReport, @NonNull ImageButton btnRate,
      @NonNull ImageButton btnShare, @NonNull ConstraintLayout bugReportLayout,
      @NonNull ConstraintLayout premiumLayout, @NonNull TextView premiumText,
      @NonNull ConstraintLayout rateLayout, @NonNull ConstraintLayout shareLayout,
      @NonNull SwitchCompat switchPremium, @NonNull TextView title,
      @NonNull TextView titleBugReport, @NonNull TextView titlePremium, @NonNull TextView titleRate,
      @NonNull TextView titleShare, @NonNull AppBarLayout topAppBar) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBugReport = btnBugReport;
    this.btnRate = btnRate;
    this.btnShare = btnShare;
    this.bugReportLayout = bugReportLayout;
    this.premiumLayout = premiumLayout;
    this.premiumText = premiumText;
    this.rateLayout = rateLayout;
    this.shareLayout = shareLayout;
    this.switchPremium = switchPremium;
    this.title = title;
    this.titleBugReport = titleBugReport;
    this.titlePremium = titlePremium;
    this.titleRate = titleRate;
    this.titleShare = titleShare;
    this.topAppBar = topAppBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the new root gets no layout params from a container and
   * stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches afterwards by hand, so root is the
    // layout's own top view and not the parent. A non-null parent only supplies layout params for
    // that root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a LinearLayout and which contains every listed id.
   * findViewById searches the root and all its descendants, so a matching view at any depth
   * satisfies a lookup.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order and stop at the first null. For example, if btn_back and
    // btn_bug_report are found but btn_rate is not, id still holds R.id.btn_rate when the break
    // runs, and the later lookups never happen.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_bug_report;
      ImageButton btnBugReport = rootView.findViewById(id);
      if (btnBugReport == null) {
        break missingId;
      }

      id = R.id.btn_rate;
      ImageButton btnRate = rootView.findViewById(id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.bug_report_layout;
      ConstraintLayout bugReportLayout = rootView.findViewById(id);
      if (bugReportLayout == null) {
        break missingId;
      }

      id = R.id.premium_layout;
      ConstraintLayout premiumLayout = rootView.findViewById(id);
      if (premiumLayout == null) {
        break missingId;
      }

      id = R.id.premium_text;
      TextView premiumText = rootView.findViewById(id);
      if (premiumText == null) {
        break missingId;
      }

      id = R.id.rate_layout;
      ConstraintLayout rateLayout = rootView.findViewById(id);
      if (rateLayout == null) {
        break missingId;
      }

      id = R.id.share_layout;
      ConstraintLayout shareLayout = rootView.findViewById(id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.switch_premium;
      SwitchCompat switchPremium = rootView.findViewById(id);
      if (switchPremium == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_bug_report;
      TextView titleBugReport = rootView.findViewById(id);
      if (titleBugReport == null) {
        break missingId;
      }

      id = R.id.title_premium;
      TextView titlePremium = rootView.findViewById(id);
      if (titlePremium == null) {
        break missingId;
      }

      id = R.id.title_rate;
      TextView titleRate = rootView.findViewById(id);
      if (titleRate == null) {
        break missingId;
      }

      id = R.id.title_share;
      TextView titleShare = rootView.findViewById(id);
      if (titleShare == null) {
        break missingId;
      }

      id = R.id.topAppBar;
      AppBarLayout topAppBar = rootView.findViewById(id);
      if (topAppBar == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every lookup has succeeded, so a root of another
      // type that is also missing a child reports the missing id and not a ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnBack, btnBugReport, btnRate,
          btnShare, bugReportLayout, premiumLayout, premiumText, rateLayout, shareLayout,
          switchPremium, title, titleBugReport, titlePremium, titleRate, titleShare, topAppBar);
    }
    // getResourceName turns the numeric id into its full resource name, so in the example above
    // the message ends with id/btn_rate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
