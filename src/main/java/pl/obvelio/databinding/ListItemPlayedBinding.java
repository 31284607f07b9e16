/*
 * Binds the views of the list_item_played layout into one object, so callers reach the artist and
 * title text, cover image, play button and text layout through typed fields instead of repeated
 * lookups. Either inflate path builds the view tree and hands it to bind. bind finds each child by
 * id, checks that none is missing and then calls the private constructor. The root view fills both
 * rootView and radioItemPlayedView.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class ListItemPlayedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView radioItemPlayedArtist;

  @NonNull
  public final ImageView radioItemPlayedCover;

  @NonNull
  public final ImageButton radioItemPlayedPlayButton;

  @NonNull
  public final RelativeLayout radioItemPlayedTextLayout;

  @NonNull
  public final TextView radioItemPlayedTitle;

  /**
   * Holds the same RelativeLayout object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final RelativeLayout radioItemPlayedView;

  private ListItemPlayedBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView radioItemPlayedArtist, @NonNull ImageView radioItemPlayedCover,
      @NonNull ImageButton radioItemPlayedPlayButton,
      @NonNull RelativeLayout radioItemPlayedTextLayout,
      @NonNull TextView radioItemPlayedTitle, @NonNull RelativeLayout radioItemPlayedView) {
    this.rootView = rootView;
    this.radioItemPlayedArtist = radioItemPlayedArtist;
    this.radioItemPlayedCover = radioItemPlayedCover;
    this.radioItemPlayedPlayButton = radioItemPlayedPlayButton;
    this.radioItemPlayedTextLayout = radioItemPlayedTextLayout;
    this.radioItemPlayedTitle = radioItemPlayedTitle;
    this.radioItemPlayedView = radioItemPlayedView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPlayedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the inflater creates no layout params for the root and the view
    // is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPlayedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; passing parent only lets the inflater create layout params
    // for the root. Attaching is done by hand below, so attachToParent true needs a non-null
    // parent or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_played, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPlayedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A missing view breaks out of this labelled block, skipping the return and reaching the error
    // with id still set to the failed lookup. For example, if the cover is absent, id holds
    // R.id.radio_item_played_cover.
    missingId: {
      id = R.id.radio_item_played_artist;
      TextView radioItemPlayedArtist = ViewBindings.findChildViewById(rootView, id);
      if (radioItemPlayedArtist == null) {
        break missingId;
      }

      id = R.id.radio_item_played_cover;
      ImageView radioItemPlayedCover = ViewBindings.findChildViewById(rootView, id);
      if (radioItemPlayedCover == null) {
        break missingId;
      }

      id = R.id.radio_item_played_play_button;
      ImageButton radioItemPlayedPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (radioItemPlayedPlayButton == null) {
        break missingId;
      }

      id = R.id.radio_item_played_text_layout;
      RelativeLayout radioItemPlayedTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (radioItemPlayedTextLayout == null) {
        break missingId;
      }

      id = R.id.radio_item_played_title;
      TextView radioItemPlayedTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioItemPlayedTitle == null) {
        break missingId;
      }

      // The root is itself the item view, so this cast throws ClassCastException if the layout's
      // root is not a RelativeLayout.
      RelativeLayout radioItemPlayedView = (RelativeLayout) rootView;

      return new ListItemPlayedBinding((RelativeLayout) rootView, radioItemPlayedArtist,
          radioItemPlayedCover, radioItemPlayedPlayButton, radioItemPlayedTextLayout,
          radioItemPlayedTitle, radioItemPlayedView);
    }
    // Turns the numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
