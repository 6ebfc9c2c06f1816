/*
 * Binds the views of the activity_main layout to typed fields, so callers reach them without
 * looking each one up. The inflate methods build the view tree from the layout and pass its root
 * to bind. bind looks up each required child by ID in a fixed order. It either returns a binding
 * holding all ten views or throws, naming the first ID it could not find. The binding keeps no
 * other state: its references are final and are set once in the constructor.
 */
package com.obravik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.potyvideo.library.AndExoPlayerView;
import com.obravik.app.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout, handed out by getRoot; bind casts the view it receives to
   * RelativeLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AndExoPlayerView andExoPlayerView;

  @NonNull
  public final RelativeLayout bannerAdViewContainer;

  @NonNull
  public final MaterialButton btnEndTime;

  @NonNull
  public final MaterialButton btnStartTime;

  @NonNull
  public final CircularProgressButton button;

  @NonNull
  public final FloatingActionButton fabDelete;

  @NonNull
  public final LinearLayout lnSetting;

  @NonNull
  public final RelativeLayout rlCover;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final TextView tvMessage;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull AndExoPlayerView andExoPlayerView, @NonNull RelativeLayout bannerAdViewContainer,
      @NonNull MaterialButton btnEndTime, @NonNull MaterialButton btnStartTime,
      @NonNull CircularProgressButton button, @NonNull FloatingActionButton fabDelete,
      @NonNull LinearLayout lnSetting, @NonNull RelativeLayout rlCover, @NonNull RelativeLayout rlVideo,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.andExoPlayerView = andExoPlayerView;
    this.bannerAdViewContainer = bannerAdViewContainer;
    this.btnEndTime = btnEndTime;
    this.btnStartTime = btnStartTime;
    this.button = button;
    this.fabDelete = fabDelete;
    this.lnSetting = lnSetting;
    this.rlCover = rlCover;
    this.rlVideo = rlVideo;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the root by hand afterwards, so the
    // returned binding wraps the layout's own root rather than the parent; when attachToParent is
    // true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labeled block
    // leaves id holding the ID of the first missing view; the lookups stop at the first miss, so
    // later views are never searched.
    missingId: {
      id = R.id.andExoPlayerView;
      // findChildViewById searches the root's descendants for the ID and yields null when the
      // layout has no view with it.
      AndExoPlayerView andExoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (andExoPlayerView == null) {
        break missingId;
      }

      id = R.id.bannerAdViewContainer;
      RelativeLayout bannerAdViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdViewContainer == null) {
        break missingId;
      }

      id = R.id.btnEndTime;
      MaterialButton btnEndTime = ViewBindings.findChildViewById(rootView, id);
      if (btnEndTime == null) {
        break missingId;
      }

      id = R.id.btnStartTime;
      MaterialButton btnStartTime = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTime == null) {
        break missingId;
      }

      id = R.id.button;
      CircularProgressButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.fabDelete;
      FloatingActionButton fabDelete = ViewBindings.findChildViewById(rootView, id);
      if (fabDelete == null) {
        break missingId;
      }

      id = R.id.lnSetting;
      LinearLayout lnSetting = ViewBindings.findChildViewById(rootView, id);
      if (lnSetting == null) {
        break missingId;
      }

      id = R.id.rlCover;
      RelativeLayout rlCover = ViewBindings.findChildViewById(rootView, id);
      if (rlCover == null) {
        break missingId;
      }

      id = R.id.rlVideo;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view.
      return new ActivityMainBinding((RelativeLayout) rootView, andExoPlayerView,
          bannerAdViewContainer, btnEndTime, btnStartTime, button, fabDelete, lnSetting, rlCover,
          rlVideo, tvMessage);
    }
    // Turns the numeric ID into its resource name so the message is readable; for example, a
    // layout lacking tvMessage passes every earlier lookup, breaks at tvMessage, and reports that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
