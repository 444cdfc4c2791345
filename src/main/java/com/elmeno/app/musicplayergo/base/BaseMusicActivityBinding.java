/*
 * Wires the music screen's views into a BaseMusicActivity subclass. The constructor looks up each
 * required view through a ButterKnife Finder and stores it in the activity's fields. For the
 * playback and playlist controls it also attaches listeners that forward to the activity's
 * onClick, onLongClick and onTouch. A missing id or a wrong view type fails at construction. Views
 * carrying listeners are remembered here so unbind() can detach them; unbind() then clears the
 * activity's fields and the target, and a second call throws.
 */
package com.elmeno.app.musicplayergo.base;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMMarqueTextView;
import com.elmeno.app.musicplayergo.utils.ui.GMSeekbar;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

/**
 * Binds the views of a {@link BaseMusicActivity} and routes their click, long-click and touch events to it.
 */
public class BaseMusicActivityBinding<T extends BaseMusicActivity> implements Unbinder {
  /**
   * The activity whose fields are filled and whose handlers receive events; it is null once
   * unbind() has run, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * This field and the ones below hold views only so unbind() can remove their listeners. This one
   * and the next two get click, long-click and touch listeners.
   */
  private View smallButtonPlayPrevView;

  private View smallButtonPlayNextView;

  private View buttonPlayNextView;

  /**
   * From here down, each view gets only a click listener, except buttonPlayPrevView, which gets
   * all three.
   */
  private View smallToggleButtonView;

  private View shuffleView;

  private View repeatView;

  private View buttonPlayToggleView;

  private View buttonPlayPrevView;

  private View playlistLayoutView;

  private View emptyLayoutView;

  /**
   * Has no matching field on the target; the view is bound only for its click listener.
   */
  private View playlistCloseHeaderView;

  /**
   * Fields that also get listeners are looked up first with findRequiredView and then passed to
   * castView with the view as source, so the listener and the field refer to the same view.
   */
  public BaseMusicActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused holder for each view that needs both a field and listeners. Each lookup overwrites
    // it, so the matching private field must be set before the next lookup.
    View view;
    // findRequiredViewAsType looks up the id in source and casts it, throwing when the view is
    // absent or of another class; the quoted text names the field in that error.
    target.musicToolbar = finder.findRequiredViewAsType(source, R.id.toolbarMusic, "field 'musicToolbar'", Toolbar.class);
    target.bottomSheet = finder.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", ConstraintLayout.class);
    target.collapsedView = finder.findRequiredViewAsType(source, R.id.collapsedView, "field 'collapsedView'", RelativeLayout.class);
    target.expandView = finder.findRequiredViewAsType(source, R.id.expandView, "field 'expandView'", ConstraintLayout.class);
    target.smallSongName = finder.findRequiredViewAsType(source, R.id.smallSongName, "field 'smallSongName'", GMMarqueTextView.class);
    target.smallArtistName = finder.findRequiredViewAsType(source, R.id.smallArtistName, "field 'smallArtistName'", GMMarqueTextView.class);
    target.playerSongName = finder.findRequiredViewAsType(source, R.id.playerSongName, "field 'playerSongName'", GMTextView.class);
    target.playerArtistName = finder.findRequiredViewAsType(source, R.id.playerArtistName, "field 'playerArtistName'", GMTextView.class);
    // The description lists the field and all three handler methods, so an error for a missing
    // view names every binding that depends on it.
    view = finder.findRequiredView(source, R.id.small_button_play_prev, "field 'smallButtonPlayPrev', method 'onClick', method 'onLongClick', and method 'onTouch'");
    target.smallButtonPlayPrev = finder.castView(view, R.id.small_button_play_prev, "field 'smallButtonPlayPrev'", GMImageView.class);
    smallButtonPlayPrevView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives too soon after another
    // debounced click, then calls doClick. It passes the clicked view through, so the shared
    // onClick receives which control fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The boolean from target.onLongClick goes back to Android: true marks the long press as
    // consumed, so no click follows on release of the same press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    // If target.onTouch returns true, the view's own touch handling is skipped, so neither the
    // click nor the long-click listener above fires for that gesture. Returning false keeps them
    // working.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // Same three listeners as the small previous button. All of them forward to the same target
    // methods, so the target tells the controls apart only through the view argument.
    view = finder.findRequiredView(source, R.id.small_button_play_next, "field 'smallButtonPlayNext', method 'onClick', method 'onLongClick', and method 'onTouch'");
    target.smallButtonPlayNext = finder.castView(view, R.id.small_button_play_next, "field 'smallButtonPlayNext'", GMImageView.class);
    smallButtonPlayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // Full-size next button, wired exactly like the small ones, with the same touch-return rule.
    view = finder.findRequiredView(source, R.id.button_play_next, "field 'buttonPlayNext', method 'onClick', method 'onLongClick', and method 'onTouch'");
    target.buttonPlayNext = finder.castView(view, R.id.button_play_next, "field 'buttonPlayNext'", GMImageView.class);
    buttonPlayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // Click only, with no long-click or touch listener, so unbind() clears just the click listener
    // for this view.
    view = finder.findRequiredView(source, R.id.smallToggleButton, "field 'smallToggleButton' and method 'onClick'");
    target.smallToggleButton = finder.castView(view, R.id.smallToggleButton, "field 'smallToggleButton'", GMImageView.class);
    smallToggleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.shuffle, "field 'shuffle' and method 'onClick'");
    target.shuffle = finder.castView(view, R.id.shuffle, "field 'shuffle'", ImageView.class);
    shuffleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.repeat, "field 'repeat' and method 'onClick'");
    target.repeat = finder.castView(view, R.id.repeat, "field 'repeat'", ImageView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views looked up with findRequiredViewAsType get a field but no listener, so no view reference is kept for
    // them and unbind() only nulls the field.
    target.coverImage = finder.findRequiredViewAsType(source, R.id.imagePager, "field 'coverImage'", GMImageView.class);
    target.playerSeekbar = finder.findRequiredViewAsType(source, R.id.playerSeekbar, "field 'playerSeekbar'", SeekBar.class);
    target.playlistClose = finder.findRequiredViewAsType(source, R.id.playlistClose, "field 'playlistClose'", GMImageView.class);
    target.collapsedSeekbar = finder.findRequiredViewAsType(source, R.id.collapsedSeekbar, "field 'collapsedSeekbar'", GMSeekbar.class);
    // Click only, like the shuffle and repeat controls.
    view = finder.findRequiredView(source, R.id.button_play_toggle, "field 'buttonPlayToggle' and method 'onClick'");
    target.buttonPlayToggle = finder.castView(view, R.id.button_play_toggle, "field 'buttonPlayToggle'", ImageView.class);
    buttonPlayToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Full-size previous button gets all three listeners like the small one, so a true return from
    // onTouch suppresses its click and long click as well.
    view = finder.findRequiredView(source, R.id.button_play_prev, "field 'buttonPlayPrev', method 'onClick', method 'onLongClick', and method 'onTouch'");
    target.buttonPlayPrev = finder.castView(view, R.id.button_play_prev, "field 'buttonPlayPrev'", GMImageView.class);
    buttonPlayPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    target.currentDuration = finder.findRequiredViewAsType(source, R.id.currentDuration, "field 'currentDuration'", GMTextView.class);
    target.remainingDuration = finder.findRequiredViewAsType(source, R.id.remainingDuration, "field 'remainingDuration'", GMTextView.class);
    target.queueRecycler = finder.findRequiredViewAsType(source, R.id.queueRecycler, "field 'queueRecycler'", RecyclerView.class);
    // The whole playlist layout is clickable and forwards to target.onClick like the buttons.
    view = finder.findRequiredView(source, R.id.playlistLayout, "field 'playlistLayout' and method 'onClick'");
    target.playlistLayout = finder.castView(view, R.id.playlistLayout, "field 'playlistLayout'", RelativeLayout.class);
    playlistLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.headerLayout = finder.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", LinearLayout.class);
    target.playlistImage = finder.findRequiredViewAsType(source, R.id.playlistImage, "field 'playlistImage'", ImageView.class);
    // The empty-state layout is also clickable and shares the same onClick handler.
    view = finder.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout' and method 'onClick'");
    target.emptyLayout = finder.castView(view, R.id.emptyLayout, "field 'emptyLayout'", FrameLayout.class);
    emptyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.timeNavigation = finder.findRequiredViewAsType(source, R.id.timeNavigation, "field 'timeNavigation'", RelativeLayout.class);
    target.playlistText = finder.findRequiredViewAsType(source, R.id.playlistText, "field 'playlistText'", TextView.class);
    target.playlistHeaderTxt = finder.findRequiredViewAsType(source, R.id.playlistHeaderTxt, "field 'playlistHeaderTxt'", GMTextView.class);
    // No castView and no target field: this view exists only for its click listener, so the
    // description names just the method.
    view = finder.findRequiredView(source, R.id.playlistCloseHeader, "method 'onClick'");
    playlistCloseHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Order is: null the target's fields, then remove each kept view's listeners, then drop the
   * target. The listeners captured the constructor's target, so removing them stops the views from
   * keeping the activity reachable.
   */
  @Override
  public void unbind() {
    // The local copy shadows the field, so the fields can be cleared through it while this.target
    // stays set until the last line.
    T target = this.target;
    // A second unbind finds target null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every view field the constructor set, including those without listeners.
    // playlistCloseHeader has no field, so it appears only among the listener views below.
    target.musicToolbar = null;
    target.bottomSheet = null;
    target.collapsedView = null;
    target.expandView = null;
    target.smallSongName = null;
    target.smallArtistName = null;
    target.playerSongName = null;
    target.playerArtistName = null;
    target.smallButtonPlayPrev = null;
    target.smallButtonPlayNext = null;
    target.buttonPlayNext = null;
    target.smallToggleButton = null;
    target.shuffle = null;
    target.repeat = null;
    target.coverImage = null;
    target.playerSeekbar = null;
    target.playlistClose = null;
    target.collapsedSeekbar = null;
    target.buttonPlayToggle = null;
    target.buttonPlayPrev = null;
    target.currentDuration = null;
    target.remainingDuration = null;
    target.queueRecycler = null;
    target.playlistLayout = null;
    target.headerLayout = null;
    target.playlistImage = null;
    target.emptyLayout = null;
    target.timeNavigation = null;
    target.playlistText = null;
    target.playlistHeaderTxt = null;

    // Each kept view loses exactly the listeners it was given: all three for the four previous and
    // next buttons, and only the click listener for the rest.
    smallButtonPlayPrevView.setOnClickListener(null);
    smallButtonPlayPrevView.setOnLongClickListener(null);
    smallButtonPlayPrevView.setOnTouchListener(null);
    smallButtonPlayPrevView = null;
    smallButtonPlayNextView.setOnClickListener(null);
    smallButtonPlayNextView.setOnLongClickListener(null);
    smallButtonPlayNextView.setOnTouchListener(null);
    smallButtonPlayNextView = null;
    buttonPlayNextView.setOnClickListener(null);
    buttonPlayNextView.setOnLongClickListener(null);
    buttonPlayNextView.setOnTouchListener(null);
    buttonPlayNextView = null;
    smallToggleButtonView.setOnClickListener(null);
    smallToggleButtonView = null;
    shuffleView.setOnClickListener(null);
    shuffleView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    buttonPlayToggleView.setOnClickListener(null);
    buttonPlayToggleView = null;
    buttonPlayPrevView.setOnClickListener(null);
    buttonPlayPrevView.setOnLongClickListener(null);
    buttonPlayPrevView.setOnTouchListener(null);
    buttonPlayPrevView = null;
    playlistLayoutView.setOnClickListener(null);
    playlistLayoutView = null;
    emptyLayoutView.setOnClickListener(null);
    emptyLayoutView = null;
    playlistCloseHeaderView.setOnClickListener(null);
    playlistCloseHeaderView = null;

    // Cleared last, so the null check above rejects any later call.
    this.target = null;
  }
}
