/*
 * Holds typed references to the views of the premium upgrade screen layout. inflate inflates
 * R.layout.activity_upgrade_premium and passes the root to bind, and callers may also call bind on
 * a root they already have. bind looks up all twenty-seven children by id, in the order the fields
 * are declared. It either returns an instance with every reference filled or throws a
 * NullPointerException that names the first id it could not find. The root must be a
 * ConstraintLayout, and no reference changes after construction.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.calnodor.scanner.imagetotext.R;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * The class is final and its constructor is private, so an instance can only come from inflate or
 * bind. When an instance exists, every field holds a view that was present in the tree.
 */
@SuppressWarnings("all")
public final class ActivityUpgradePremiumBinding implements ViewBinding {
  /**
   * Returned by getRoot, which narrows the ViewBinding return type to ConstraintLayout. bind casts
   * the incoming root to this type only after all lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView billMonthly;

  @NonNull
  public final TextView billWeekly;

  @NonNull
  public final ImageButton btnClose;

  /**
   * The four cb buttons are ImageButtons, which have no checked state, so any selected or
   * unselected look has to be set by the caller, for example by changing their image.
   */
  @NonNull
  public final ImageButton cbFour;

  @NonNull
  public final ImageButton cbOne;

  @NonNull
  public final ImageButton cbThree;

  @NonNull
  public final ImageButton cbTwo;

  /**
   * A Guideline is a ConstraintLayout positioning helper. It is still a required lookup here, so
   * taking it out of the layout would make bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView monthly;

  @NonNull
  public final MaterialCardView monthlyLayout;

  @NonNull
  public final TextView monthlyPrice;

  @NonNull
  public final NestedScrollView nested;

  @NonNull
  public final TextView oneTimeGuide;

  @NonNull
  public final TextView premiumAds;

  @NonNull
  public final TextView restorePurchases;

  @NonNull
  public final TextView savePercent;

  @NonNull
  public final TextView startFreeTrial;

  @NonNull
  public final TextView subscriptionGuide;

  @NonNull
  public final TextView threeMonths;

  @NonNull
  public final MaterialCardView threeMonthsLayout;

  @NonNull
  public final TextView threeMonthsPrice;

  /**
   * Typed as plain View, so a view of any class with id top_annual satisfies bind. Callers get
   * only View methods on it unless they cast.
   */
  @NonNull
  public final View topAnnual;

  @NonNull
  public final MaterialButton upgrade;

  /**
   * A view class from the konfetti library. Like every other field, it must be present in the
   * layout or bind fails.
   */
  @NonNull
  public final KonfettiView viewKonfetti;

  @NonNull
  public final TextView weekly;

  @NonNull
  public final MaterialCardView weeklyLayout;

  @NonNull
  public final TextView weeklyPrice;

  /**
   * Receives every view already found and checked by bind; the argument order must match the order
   * of the call in bind.
   */
  private ActivityUpgradePremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView billMonthly, @NonNull TextView billWeekly, @NonNull ImageButton btnClose,
      @NonNull ImageButton cbFour, @NonNull ImageButton cbOne, @NonNull ImageButton cbThree,
      @NonNull ImageButton cbTwo, @NonNull Guideline guideline, @NonNull TextView monthly,
      @NonNull MaterialCardView monthlyLayout, @NonNull TextView monthlyPrice,
      @NonNull NestedScrollView nested, @NonNull TextView oneTimeGuide,
      @NonNull TextView premiumAds, @NonNull TextView restorePurchases, @NonNull TextView savePercent,
      @NonNull TextView startFreeTrial, @NonNull TextView subscriptionGuide,
      @NonNull TextView threeMonths, @NonNull MaterialCardView threeMonthsLayout,
      @NonNull TextView threeMonthsPrice, @NonNull View topAnnual, @NonNull MaterialButton upgrade,
      @NonNull KonfettiView viewKonfetti, @NonNull TextView weekly,
      @NonNull MaterialCardView weeklyLayout, @NonNull TextView weeklyPrice) {
    this.rootView = rootView;
    this.billMonthly = billMonthly;
    this.billWeekly = billWeekly;
    this.btnClose = btnClose;
    this.cbFour = cbFour;
    this.cbOne = cbOne;
    this.cbThree = cbThree;
    this.cbTwo = cbTwo;
    this.guideline = guideline;
    this.monthly = monthly;
    this.monthlyLayout = monthlyLayout;
    this.monthlyPrice = monthlyPrice;
    this.nested = nested;
    this.oneTimeGuide = oneTimeGuide;
    this.premiumAds = premiumAds;
    this.restorePurchases = restorePurchases;
    this.savePercent = savePercent;
    this.startFreeTrial = startFreeTrial;
    this.subscriptionGuide = subscriptionGuide;
    this.threeMonths = threeMonths;
    this.threeMonthsLayout = threeMonthsLayout;
    this.threeMonthsPrice = threeMonthsPrice;
    this.topAnnual = topAnnual;
    this.upgrade = upgrade;
    this.viewKonfetti = viewKonfetti;
    this.weekly = weekly;
    this.weeklyLayout = weeklyLayout;
    this.weeklyPrice = weeklyPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the caller decides where the root goes,
   * for example as an activity's content view.
   */
  @NonNull
  public static ActivityUpgradePremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradePremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own ConstraintLayout root. A
    // given parent only lends layout params, and attaching is left to the step below.
    View root = inflater.inflate(R.layout.activity_upgrade_premium, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view must be the root of this layout or an equal tree. findViewById also matches views
   * nested at any depth, so the children need not be direct children of the root.
   */
  @NonNull
  public static ActivityUpgradePremiumBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step first stores the id it is about to look up, so when a lookup returns null the
    // break leaves id pointing at that view. For example, if everything up to cb_two is found but
    // guideline is missing, id equals R.id.guideline after the break.
    missingId: {
      id = R.id.bill_monthly;
      TextView billMonthly = rootView.findViewById(id);
      if (billMonthly == null) {
        break missingId;
      }

      id = R.id.bill_weekly;
      TextView billWeekly = rootView.findViewById(id);
      if (billWeekly == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.cb_four;
      ImageButton cbFour = rootView.findViewById(id);
      if (cbFour == null) {
        break missingId;
      }

      id = R.id.cb_one;
      ImageButton cbOne = rootView.findViewById(id);
      if (cbOne == null) {
        break missingId;
      }

      id = R.id.cb_three;
      ImageButton cbThree = rootView.findViewById(id);
      if (cbThree == null) {
        break missingId;
      }

      id = R.id.cb_two;
      ImageButton cbTwo = rootView.findViewById(id);
      if (cbTwo == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.monthly;
      TextView monthly = rootView.findViewById(id);
      if (monthly == null) {
        break missingId;
      }

      id = R.id.monthly_layout;
      MaterialCardView monthlyLayout = rootView.findViewById(id);
      if (monthlyLayout == null) {
        break missingId;
      }

      id = R.id.monthly_price;
      TextView monthlyPrice = rootView.findViewById(id);
      if (monthlyPrice == null) {
        break missingId;
      }

      id = R.id.nested;
      NestedScrollView nested = rootView.findViewById(id);
      if (nested == null) {
        break missingId;
      }

      id = R.id.one_time_guide;
      TextView oneTimeGuide = rootView.findViewById(id);
      if (oneTimeGuide == null) {
        break missingId;
      }

      id = R.id.premium_ads;
      TextView premiumAds = rootView.findViewById(id);
      if (premiumAds == null) {
        break missingId;
      }

      id = R.id.restore_purchases;
      TextView restorePurchases = rootView.findViewById(id);
      if (restorePurchases == null) {
        break missingId;
      }

      id = R.id.save_percent;
      TextView savePercent = rootView.findViewById(id);
      if (savePercent == null) {
        break missingId;
      }

      id = R.id.start_free_trial;
      TextView startFreeTrial = rootView.findViewById(id);
      if (startFreeTrial == null) {
        break missingId;
      }

      id = R.id.subscription_guide;
      TextView subscriptionGuide = rootView.findViewById(id);
      if (subscriptionGuide == null) {
        break missingId;
      }

      id = R.id.three_months;
      TextView threeMonths = rootView.findViewById(id);
      if (threeMonths == null) {
        break missingId;
      }

      id = R.id.three_months_layout;
      MaterialCardView threeMonthsLayout = rootView.findViewById(id);
      if (threeMonthsLayout == null) {
        break missingId;
      }

      id = R.id.three_months_price;
      TextView threeMonthsPrice = rootView.findViewById(id);
      if (threeMonthsPrice == null) {
        break missingId;
      }

      // findViewById here returns whatever view carries the id, with no narrower type check beyond
      // View.
      id = R.id.top_annual;
      View topAnnual = rootView.findViewById(id);
      if (topAnnual == null) {
        break missingId;
      }

      id = R.id.upgrade;
      MaterialButton upgrade = rootView.findViewById(id);
      if (upgrade == null) {
        break missingId;
      }

      // The lookup is assigned to a KonfettiView variable, so a view of another class with this id
      // would fail the implicit cast and not this null check.
      id = R.id.viewKonfetti;
      KonfettiView viewKonfetti = rootView.findViewById(id);
      if (viewKonfetti == null) {
        break missingId;
      }

      id = R.id.weekly;
      TextView weekly = rootView.findViewById(id);
      if (weekly == null) {
        break missingId;
      }

      id = R.id.weekly_layout;
      MaterialCardView weeklyLayout = rootView.findViewById(id);
      if (weeklyLayout == null) {
        break missingId;
      }

      id = R.id.weekly_price;
      TextView weeklyPrice = rootView.findViewById(id);
      if (weeklyPrice == null) {
        break missingId;
      }

      // Reached only when all twenty-seven lookups returned views, so every constructor argument
      // is non-null; a root that is not a ConstraintLayout throws a ClassCastException here.
      return new ActivityUpgradePremiumBinding((ConstraintLayout) rootView, billMonthly, billWeekly,
          btnClose, cbFour, cbOne, cbThree, cbTwo, guideline, monthly, monthlyLayout, monthlyPrice,
          nested, oneTimeGuide, premiumAds, restorePurchases, savePercent, startFreeTrial,
          subscriptionGuide, threeMonths, threeMonthsLayout, threeMonthsPrice, topAnnual, upgrade,
          viewKonfetti, weekly, weeklyLayout, weeklyPrice);
    }
    // Turns the numeric id of the first missing view into its resource name, so the exception
    // message ends with something like id/guideline instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
