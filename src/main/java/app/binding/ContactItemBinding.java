/*
 * Collects typed references to the child views of one already-inflated layout so callers can reach
 * them without repeated lookups. The static bind method searches below the given root for twenty
 * required views by resource id, in a fixed order. It hands the views and the root to the private
 * constructor. The first lookup that comes back empty stops the search and throws a
 * NullPointerException naming that view's resource. The root itself must be a LinearLayout, and
 * the object keeps no state besides these final references.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import phone.automatic.call.recorder.arc.R;
import androidx.viewbinding.ViewBindings;

public final class ContactItemBinding {
  /**
   * Holds the same object bind received, narrowed to LinearLayout by the cast in bind; unlike the
   * child views it is not public.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is assigned exactly once. Because bind builds an instance only after every
   * lookup returned non-null, none of them ever holds null.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatImageView imageBlock;

  @NonNull
  public final AppCompatImageView imageType;

  @NonNull
  public final LinearLayout linearOption;

  @NonNull
  public final RelativeLayout relative;

  @NonNull
  public final RelativeLayout relativeAddWhiteList;

  @NonNull
  public final RelativeLayout relativeAvatar;

  @NonNull
  public final RelativeLayout relativeBackup;

  @NonNull
  public final RelativeLayout relativeBlock;

  @NonNull
  public final RelativeLayout relativeHeader;

  @NonNull
  public final RelativeLayout relativeMoreInfo;

  @NonNull
  public final RelativeLayout relativeSendMessage;

  @NonNull
  public final RelativeLayout relativeViewCallLog;

  @NonNull
  public final RelativeLayout relativeViewGroup;

  @NonNull
  public final TextView textBlock;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textHeader;

  @NonNull
  public final TextView textName;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewTop;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor does no checking of its own and only copies references.
   */
  private ContactItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull AppCompatImageView imageBlock, @NonNull AppCompatImageView imageType,
      @NonNull LinearLayout linearOption, @NonNull RelativeLayout relative,
      @NonNull RelativeLayout relativeAddWhiteList, @NonNull RelativeLayout relativeAvatar,
      @NonNull RelativeLayout relativeBackup, @NonNull RelativeLayout relativeBlock,
      @NonNull RelativeLayout relativeHeader, @NonNull RelativeLayout relativeMoreInfo,
      @NonNull RelativeLayout relativeSendMessage, @NonNull RelativeLayout relativeViewCallLog,
      @NonNull RelativeLayout relativeViewGroup, @NonNull TextView textBlock,
      @NonNull TextView textDate, @NonNull TextView textHeader, @NonNull TextView textName,
      @NonNull View viewBottom, @NonNull View viewTop) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageBlock = imageBlock;
    this.imageType = imageType;
    this.linearOption = linearOption;
    this.relative = relative;
    this.relativeAddWhiteList = relativeAddWhiteList;
    this.relativeAvatar = relativeAvatar;
    this.relativeBackup = relativeBackup;
    this.relativeBlock = relativeBlock;
    this.relativeHeader = relativeHeader;
    this.relativeMoreInfo = relativeMoreInfo;
    this.relativeSendMessage = relativeSendMessage;
    this.relativeViewCallLog = relativeViewCallLog;
    this.relativeViewGroup = relativeViewGroup;
    this.textBlock = textBlock;
    this.textDate = textDate;
    this.textHeader = textHeader;
    this.textName = textName;
    this.viewBottom = viewBottom;
    this.viewTop = viewTop;
  }

  /**
   * Either returns a binding with all twenty views filled in or throws; a caller never receives a
   * partly bound object.
   */
  @NonNull
  public static ContactItemBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first one missing ends the search with its id.
    int id;
    // The labeled block works as a single exit for failures: each break skips the return at its
    // end and lands on the throw after it, while id still holds the id whose lookup failed.
    missingId: {
      // id is reassigned before each lookup rather than after, so at a break it always names the
      // view that was not found, not the previous one.
      id = R.id.cardView;
      // The implied cast comes before the null test. Casting null is legal, so a missing view
      // reaches the check below instead of failing here.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imageBlock;
      AppCompatImageView imageBlock = ViewBindings.findChildViewById(rootView, id);
      if (imageBlock == null) {
        break missingId;
      }

      id = R.id.imageType;
      AppCompatImageView imageType = ViewBindings.findChildViewById(rootView, id);
      if (imageType == null) {
        break missingId;
      }

      id = R.id.linearOption;
      LinearLayout linearOption = ViewBindings.findChildViewById(rootView, id);
      if (linearOption == null) {
        break missingId;
      }

      id = R.id.relative;
      RelativeLayout relative = ViewBindings.findChildViewById(rootView, id);
      if (relative == null) {
        break missingId;
      }

      id = R.id.relativeAddWhiteList;
      RelativeLayout relativeAddWhiteList = ViewBindings.findChildViewById(rootView, id);
      if (relativeAddWhiteList == null) {
        break missingId;
      }

      id = R.id.relativeAvatar;
      RelativeLayout relativeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (relativeAvatar == null) {
        break missingId;
      }

      id = R.id.relativeBackup;
      RelativeLayout relativeBackup = ViewBindings.findChildViewById(rootView, id);
      if (relativeBackup == null) {
        break missingId;
      }

      id = R.id.relativeBlock;
      RelativeLayout relativeBlock = ViewBindings.findChildViewById(rootView, id);
      if (relativeBlock == null) {
        break missingId;
      }

      id = R.id.relativeHeader;
      RelativeLayout relativeHeader = ViewBindings.findChildViewById(rootView, id);
      if (relativeHeader == null) {
        break missingId;
      }

      id = R.id.relativeMoreInfo;
      RelativeLayout relativeMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (relativeMoreInfo == null) {
        break missingId;
      }

      id = R.id.relativeSendMessage;
      RelativeLayout relativeSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (relativeSendMessage == null) {
        break missingId;
      }

      id = R.id.relativeViewCallLog;
      RelativeLayout relativeViewCallLog = ViewBindings.findChildViewById(rootView, id);
      if (relativeViewCallLog == null) {
        break missingId;
      }

      id = R.id.relativeViewGroup;
      RelativeLayout relativeViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (relativeViewGroup == null) {
        break missingId;
      }

      id = R.id.textBlock;
      TextView textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textHeader;
      TextView textHeader = ViewBindings.findChildViewById(rootView, id);
      if (textHeader == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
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

      // The cast of the root runs only after all twenty lookups succeeded, and it throws
      // ClassCastException if rootView is not a LinearLayout even when every child exists.
      return new ContactItemBinding((LinearLayout) rootView, cardView, imageBlock, imageType,
          linearOption, relative, relativeAddWhiteList, relativeAvatar, relativeBackup, relativeBlock,
          relativeHeader, relativeMoreInfo, relativeSendMessage, relativeViewCallLog,
          relativeViewGroup, textBlock, textDate, textHeader, textName, viewBottom, viewTop);
    }
    // Reached only through a break. If cardView and imageBlock are found but imageType is not, id
    // equals R.id.imageType here, and getResourceName turns it into a full name ending in
    // id/imageType for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, even when several are absent, because the search
    // stops at the first break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
