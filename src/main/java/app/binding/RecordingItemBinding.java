/*
 * Gathers typed references to the twenty-four required child views of one inflated layout,
 * including a library CircleImageView, a SeekBar, a ProgressBar and an application WaveformView.
 * bind walks the ids in a fixed order, assigning each to id before the lookup. On the first empty
 * result it leaves a labeled block and throws a NullPointerException built from that id's resource
 * name. When all lookups succeed, it casts the root to LinearLayout and passes everything to the
 * private constructor, which only stores references. No other state is kept, so every public field
 * is non-null in any instance that exists.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import de.hdodenhof.circleimageview.CircleImageView;

import phone.automatic.call.recorder.arc.R;
import phone.automatic.call.recorder.arc.view.waveform.WaveformView;
import androidx.viewbinding.ViewBindings;

public final class RecordingItemBinding {
  /**
   * The root bind was called with, stored as LinearLayout after the cast in bind; it is the only
   * field not exposed publicly.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public fields, the constructor parameters and the lookups in bind follow the same order. A
   * view added to one of the three must be added to the other two, or the constructor call in bind
   * no longer lines up.
   */
  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final CardView cardDelete;

  @NonNull
  public final CardView cardPlay;

  @NonNull
  public final CardView cardShare;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatImageView imagePlayOrPause;

  @NonNull
  public final AppCompatImageView imageType;

  @NonNull
  public final LinearLayout linearPlayAudio;

  @NonNull
  public final TextView nameTitle;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RelativeLayout relative;

  @NonNull
  public final RelativeLayout relativeAudioRec;

  @NonNull
  public final RelativeLayout relativeAvatar;

  @NonNull
  public final RelativeLayout relativeViewGroup;

  @NonNull
  public final RelativeLayout relativeViewItem;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textDuration;

  @NonNull
  public final TextView textPlayOrPause;

  @NonNull
  public final TextView textTotalDuration;

  @NonNull
  public final TextView timeDuration;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewTop;

  /**
   * The only field of an application-defined view class; like every other child it must be present
   * under the root, or bind throws before construction.
   */
  @NonNull
  public final WaveformView waveformView;

  /**
   * Private, so bind is the only way to create an instance; it copies the references it receives
   * and checks none of them, relying on bind's null tests.
   */
  private RecordingItemBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView avatar,
      @NonNull CardView cardDelete, @NonNull CardView cardPlay, @NonNull CardView cardShare,
      @NonNull CardView cardView, @NonNull AppCompatImageView imagePlayOrPause,
      @NonNull AppCompatImageView imageType, @NonNull LinearLayout linearPlayAudio,
      @NonNull TextView nameTitle, @NonNull ProgressBar progressLoading,
      @NonNull RelativeLayout relative, @NonNull RelativeLayout relativeAudioRec,
      @NonNull RelativeLayout relativeAvatar, @NonNull RelativeLayout relativeViewGroup,
      @NonNull RelativeLayout relativeViewItem, @NonNull SeekBar seekBar, @NonNull TextView textDate,
      @NonNull TextView textDuration, @NonNull TextView textPlayOrPause,
      @NonNull TextView textTotalDuration, @NonNull TextView timeDuration, @NonNull View viewBottom,
      @NonNull View viewTop, @NonNull WaveformView waveformView) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.cardDelete = cardDelete;
    this.cardPlay = cardPlay;
    this.cardShare = cardShare;
    this.cardView = cardView;
    this.imagePlayOrPause = imagePlayOrPause;
    this.imageType = imageType;
    this.linearPlayAudio = linearPlayAudio;
    this.nameTitle = nameTitle;
    this.progressLoading = progressLoading;
    this.relative = relative;
    this.relativeAudioRec = relativeAudioRec;
    this.relativeAvatar = relativeAvatar;
    this.relativeViewGroup = relativeViewGroup;
    this.relativeViewItem = relativeViewItem;
    this.seekBar = seekBar;
    this.textDate = textDate;
    this.textDuration = textDuration;
    this.textPlayOrPause = textPlayOrPause;
    this.textTotalDuration = textTotalDuration;
    this.timeDuration = timeDuration;
    this.viewBottom = viewBottom;
    this.viewTop = viewTop;
    this.waveformView = waveformView;
  }

  /**
   * Fails fast: a caller gets all twenty-four views or an exception, never a binding with a null
   * field.
   */
  @NonNull
  public static RecordingItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing ends the search with its id.
    int id;
    // The labeled block acts as a shared failure path; every break jumps past the return at its
    // end straight to the throw, carrying the failing id in the local id.
    missingId: {
      // Setting id before each lookup keeps it pointing at the view being searched for, which is
      // what the error message reports after a break.
      id = R.id.avatar;
      // The implied cast is applied before the null test. A null result passes through it and is
      // caught by the check below.
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.cardDelete;
      CardView cardDelete = ViewBindings.findChildViewById(rootView, id);
      if (cardDelete == null) {
        break missingId;
      }

      id = R.id.cardPlay;
      CardView cardPlay = ViewBindings.findChildViewById(rootView, id);
      if (cardPlay == null) {
        break missingId;
      }

      id = R.id.cardShare;
      CardView cardShare = ViewBindings.findChildViewById(rootView, id);
      if (cardShare == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imagePlayOrPause;
      AppCompatImageView imagePlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (imagePlayOrPause == null) {
        break missingId;
      }

      id = R.id.imageType;
      AppCompatImageView imageType = ViewBindings.findChildViewById(rootView, id);
      if (imageType == null) {
        break missingId;
      }

      id = R.id.linearPlayAudio;
      LinearLayout linearPlayAudio = ViewBindings.findChildViewById(rootView, id);
      if (linearPlayAudio == null) {
        break missingId;
      }

      id = R.id.nameTitle;
      TextView nameTitle = ViewBindings.findChildViewById(rootView, id);
      if (nameTitle == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.relative;
      RelativeLayout relative = ViewBindings.findChildViewById(rootView, id);
      if (relative == null) {
        break missingId;
      }

      id = R.id.relativeAudioRec;
      RelativeLayout relativeAudioRec = ViewBindings.findChildViewById(rootView, id);
      if (relativeAudioRec == null) {
        break missingId;
      }

      id = R.id.relativeAvatar;
      RelativeLayout relativeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (relativeAvatar == null) {
        break missingId;
      }

      id = R.id.relativeViewGroup;
      RelativeLayout relativeViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (relativeViewGroup == null) {
        break missingId;
      }

      id = R.id.relativeViewItem;
      RelativeLayout relativeViewItem = ViewBindings.findChildViewById(rootView, id);
      if (relativeViewItem == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textDuration;
      TextView textDuration = ViewBindings.findChildViewById(rootView, id);
      if (textDuration == null) {
        break missingId;
      }

      id = R.id.textPlayOrPause;
      TextView textPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (textPlayOrPause == null) {
        break missingId;
      }

      id = R.id.textTotalDuration;
      TextView textTotalDuration = ViewBindings.findChildViewById(rootView, id);
      if (textTotalDuration == null) {
        break missingId;
      }

      id = R.id.timeDuration;
      TextView timeDuration = ViewBindings.findChildViewById(rootView, id);
      if (timeDuration == null) {
        break missingId;
      }

      id = R.id.viewBottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.viewTop;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      id = R.id.waveformView;
      // If the view carrying this id exists but is not a WaveformView, the checked cast hidden in
      // this generic assignment throws ClassCastException here, bypassing the missing-view
      // message.
      WaveformView waveformView = ViewBindings.findChildViewById(rootView, id);
      if (waveformView == null) {
        break missingId;
      }

      // Reached only after every lookup passed. The cast of the root throws ClassCastException if
      // the layout's top view is not a LinearLayout, regardless of the children.
      return new RecordingItemBinding((LinearLayout) rootView, avatar, cardDelete, cardPlay,
          cardShare, cardView, imagePlayOrPause, imageType, linearPlayAudio, nameTitle,
          progressLoading, relative, relativeAudioRec, relativeAvatar, relativeViewGroup,
          relativeViewItem, seekBar, textDate, textDuration, textPlayOrPause, textTotalDuration,
          timeDuration, viewBottom, viewTop, waveformView);
    }
    // Reached only via a break. If avatar, cardDelete and cardPlay are found but cardShare is not,
    // id equals R.id.cardShare here, and getResourceName returns a full name ending in
    // id/cardShare.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is named, since the lookups stop at the first break even when
    // later ones would also fail.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
