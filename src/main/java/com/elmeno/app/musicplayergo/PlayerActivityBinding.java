/*
 * Wires PlayerActivity's fields to views found by ID and sends clicks on the play button, pause
 * button and parent layout to its onClick through debouncing listeners. The constructor runs when
 * the view binder binds the activity. unbind reverses the work: it nulls every bound field,
 * detaches the three click listeners and drops the target, and a second call throws.
 */
package com.elmeno.app.musicplayergo;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

public class PlayerActivityBinding<T extends PlayerActivity> implements Unbinder {
  /**
   * Null after unbind, which is how unbind knows the bindings are already cleared.
   */
  protected T target;

  /**
   * Views with listeners are kept here so unbind can detach them after the target's fields are
   * nulled.
   */
  private View playButtonView;

  private View pauseButtonView;

  private View parentLayoutView;

  public PlayerActivityBinding(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when a required view is missing
    // or has the wrong type.
    target.playerSeekbar = finder.findRequiredViewAsType(source, R.id.playerSeekbar, "field 'playerSeekbar'", SeekBar.class);
    target.imageViewAlbum = finder.findRequiredViewAsType(source, R.id.image_view_album, "field 'imageViewAlbum'", GMImageView.class);
    target.fileName = finder.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
    target.time_txt = finder.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", GMTextView.class);
    target.textViewArtist = finder.findRequiredViewAsType(source, R.id.text_view_artist, "field 'textViewArtist'", TextView.class);
    // Looked up once as a plain View, so the same instance is cast into the field and also given
    // the click listener.
    view = finder.findRequiredView(source, R.id.playButton, "field 'playButton' and method 'onClick'");
    target.playButton = finder.castView(view, R.id.playButton, "field 'playButton'", ImageButton.class);
    playButtonView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap calls
    // onClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pauseButton, "field 'pauseButton' and method 'onClick'");
    target.pauseButton = finder.castView(view, R.id.pauseButton, "field 'pauseButton'", ImageButton.class);
    pauseButtonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.buttonPlayToggle = finder.findRequiredViewAsType(source, R.id.button_play_toggle, "field 'buttonPlayToggle'", FrameLayout.class);
    target.layoutPlayControls = finder.findRequiredViewAsType(source, R.id.layout_play_controls, "field 'layoutPlayControls'", LinearLayout.class);
    target.middleSongBar = finder.findRequiredViewAsType(source, R.id.middleSongBar, "field 'middleSongBar'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.parentLayout, "field 'parentLayout' and method 'onClick'");
    target.parentLayout = finder.castView(view, R.id.parentLayout, "field 'parentLayout'", LinearLayout.class);
    parentLayoutView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the fields and listener views below are already null
    // by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playerSeekbar = null;
    target.imageViewAlbum = null;
    target.fileName = null;
    target.time_txt = null;
    target.textViewArtist = null;
    target.playButton = null;
    target.pauseButton = null;
    target.buttonPlayToggle = null;
    target.layoutPlayControls = null;
    target.middleSongBar = null;
    target.parentLayout = null;

    // The anonymous listeners capture the target, so detaching them stops the views from keeping
    // the activity reachable.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    pauseButtonView.setOnClickListener(null);
    pauseButtonView = null;
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;

    this.target = null;
  }
}
