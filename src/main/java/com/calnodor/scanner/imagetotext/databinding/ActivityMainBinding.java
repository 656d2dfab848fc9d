/*
 * Gives typed, non-null access to the sixteen child views of the main camera layout, whose root is
 * a ConstraintLayout. These include ad and processing containers, several image buttons, a CameraX
 * PreviewView, text and image views, a quality switch and a zoom seek bar. The inflate overloads
 * inflate the layout and pass its root to bind, which also works on a root inflated elsewhere.
 * bind resolves every view by id before building the binding and throws naming the first id it
 * cannot find, so a constructed binding never holds a null view.
 */
package com.calnodor.scanner.imagetotext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.calnodor.scanner.imagetotext.R;
import com.warkiz.widget.IndicatorSeekBar;

@SuppressWarnings("all")
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot, typed as the layout's ConstraintLayout root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnHistory;

  @NonNull
  public final ImageButton btnInsertPhoto;

  @NonNull
  public final ImageButton btnSetting;

  @NonNull
  public final ImageButton cameraCapture;

  /**
   * A CameraX PreviewView, so inflating this layout needs the camera-view library on the
   * classpath.
   */
  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final ImageButton flash;

  @NonNull
  public final FrameLayout processingLayout;

  @NonNull
  public final TextView remainTime;

  @NonNull
  public final MaterialButton removeAds;

  @NonNull
  public final ImageView resultImage;

  @NonNull
  public final SwitchCompat switchQuality;

  @NonNull
  public final TextView textResult;

  @NonNull
  public final TextView titleQuality;

  /**
   * A seek bar from the IndicatorSeekBar library rather than the platform SeekBar.
   */
  @NonNull
  public final IndicatorSeekBar zoomSlider;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adView,
      @NonNull ImageButton btnClose, @NonNull ImageButton btnHistory,
      @NonNull ImageButton btnInsertPhoto, @NonNull ImageButton btnSetting,
      @NonNull ImageButton cameraCapture, @NonNull PreviewView cameraPreview,
      @NonNull ImageButton flash, @NonNull FrameLayout processingLayout,
      @NonNull TextView remainTime, @NonNull MaterialButton removeAds,
      @NonNull ImageView resultImage, @NonNull SwitchCompat switchQuality,
      @NonNull TextView textResult, @NonNull TextView titleQuality,
      @NonNull IndicatorSeekBar zoomSlider) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnClose = btnClose;
    this.btnHistory = btnHistory;
    this.btnInsertPhoto = btnInsertPhoto;
    this.btnSetting = btnSetting;
    this.cameraCapture = cameraCapture;
    this.cameraPreview = cameraPreview;
    this.flash = flash;
    this.processingLayout = processingLayout;
    this.remainTime = remainTime;
    this.removeAds = removeAds;
    this.resultImage = resultImage;
    this.switchQuality = switchQuality;
    this.textResult = textResult;
    this.titleQuality = titleQuality;
    this.zoomSlider = zoomSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here; when attaching is asked for, the root is added below,
    // so the root and not the parent is what gets bound.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id holding the missing view's id.
    // Lookups run in alphabetical order of id, so with several views missing only the first of
    // them is reported.
    missingId: {
      id = R.id.ad_view;
      // findViewById searches the root and its descendants. A view found under this id but of
      // another type fails the implicit cast with ClassCastException instead of being reported
      // missing.
      FrameLayout adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_history;
      ImageButton btnHistory = rootView.findViewById(id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btn_insert_photo;
      ImageButton btnInsertPhoto = rootView.findViewById(id);
      if (btnInsertPhoto == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      ImageButton btnSetting = rootView.findViewById(id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.camera_capture;
      ImageButton cameraCapture = rootView.findViewById(id);
      if (cameraCapture == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      PreviewView cameraPreview = rootView.findViewById(id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.flash;
      ImageButton flash = rootView.findViewById(id);
      if (flash == null) {
        break missingId;
      }

      id = R.id.processing_layout;
      FrameLayout processingLayout = rootView.findViewById(id);
      if (processingLayout == null) {
        break missingId;
      }

      id = R.id.remain_time;
      TextView remainTime = rootView.findViewById(id);
      if (remainTime == null) {
        break missingId;
      }

      id = R.id.remove_ads;
      MaterialButton removeAds = rootView.findViewById(id);
      if (removeAds == null) {
        break missingId;
      }

      id = R.id.result_image;
      ImageView resultImage = rootView.findViewById(id);
      if (resultImage == null) {
        break missingId;
      }

      id = R.id.switch_quality;
      SwitchCompat switchQuality = rootView.findViewById(id);
      if (switchQuality == null) {
        break missingId;
      }

      id = R.id.text_result;
      TextView textResult = rootView.findViewById(id);
      if (textResult == null) {
        break missingId;
      }

      id = R.id.title_quality;
      TextView titleQuality = rootView.findViewById(id);
      if (titleQuality == null) {
        break missingId;
      }

      id = R.id.zoom_slider;
      IndicatorSeekBar zoomSlider = rootView.findViewById(id);
      if (zoomSlider == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, adView, btnClose, btnHistory,
          btnInsertPhoto, btnSetting, cameraCapture, cameraPreview, flash, processingLayout,
          remainTime, removeAds, resultImage, switchQuality, textResult, titleQuality, zoomSlider);
    }
    // getResourceName turns the numeric id back into its package:id/name form for the message, for
    // example ending in id/zoom_slider when the seek bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
