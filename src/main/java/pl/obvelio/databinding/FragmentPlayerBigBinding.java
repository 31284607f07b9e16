/*
 * Gives typed access to the views of the fragment_player_big layout: the cover, the titles, the
 * progress views and the previous, play and next controls. Callers get an instance from one of the
 * two inflate methods, or from bind on a view that is already inflated. inflate builds the view
 * tree and hands its root to bind, which finds every child by ID and passes them to the private
 * constructor. Because bind is the only route to the constructor, every field of a returned
 * instance is non-null. The instance holds no state beyond its final view references.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class FragmentPlayerBigBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, whose return type narrows the ViewBinding
     * contract to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView coverCardView;

    @NonNull
    public final LinearLayout infoLinearLayout;

    /**
     * Refers to the same object as rootView, because bind fills it by casting the root instead of
     * searching for it.
     */
    @NonNull
    public final ConstraintLayout playerBig;

    @NonNull
    public final ImageView playerBigCoverImageView;

    @NonNull
    public final ImageButton playerBigPlayerNextButton;

    @NonNull
    public final FrameLayout playerBigPlayerNextView;

    @NonNull
    public final ImageButton playerBigPlayerPlay;

    @NonNull
    public final ImageButton playerBigPlayerPrevButton;

    @NonNull
    public final FrameLayout playerBigPlayerPrevView;

    @NonNull
    public final ProgressBar playerBigPlayerProgressBar;

    @NonNull
    public final Button playerBigShowPlayedButton;

    @NonNull
    public final TextView playerBigStreamTitle;

    @NonNull
    public final TextView playerBigTitle;

    @NonNull
    public final TextView playerBigTopProgress;

    @NonNull
    public final CardView playerBigTopProgressCardView;

    /**
     * Private, so bind is the only way to build an instance and every argument has already been
     * null-checked; the constructor itself only stores references.
     */
    private FragmentPlayerBigBinding(@NonNull ConstraintLayout rootView, @NonNull CardView coverCardView,
            @NonNull LinearLayout infoLinearLayout, @NonNull ConstraintLayout playerBig,
            @NonNull ImageView playerBigCoverImageView, @NonNull ImageButton playerBigPlayerNextButton,
            @NonNull FrameLayout playerBigPlayerNextView, @NonNull ImageButton playerBigPlayerPlay,
            @NonNull ImageButton playerBigPlayerPrevButton, @NonNull FrameLayout playerBigPlayerPrevView,
            @NonNull ProgressBar playerBigPlayerProgressBar, @NonNull Button playerBigShowPlayedButton,
            @NonNull TextView playerBigStreamTitle, @NonNull TextView playerBigTitle,
            @NonNull TextView playerBigTopProgress, @NonNull CardView playerBigTopProgressCardView) {
        this.rootView = rootView;
        this.coverCardView = coverCardView;
        this.infoLinearLayout = infoLinearLayout;
        this.playerBig = playerBig;
        this.playerBigCoverImageView = playerBigCoverImageView;
        this.playerBigPlayerNextButton = playerBigPlayerNextButton;
        this.playerBigPlayerNextView = playerBigPlayerNextView;
        this.playerBigPlayerPlay = playerBigPlayerPlay;
        this.playerBigPlayerPrevButton = playerBigPlayerPrevButton;
        this.playerBigPlayerPrevView = playerBigPlayerPrevView;
        this.playerBigPlayerProgressBar = playerBigPlayerProgressBar;
        this.playerBigShowPlayedButton = playerBigShowPlayedButton;
        this.playerBigStreamTitle = playerBigStreamTitle;
        this.playerBigTitle = playerBigTitle;
        this.playerBigTopProgress = playerBigTopProgress;
        this.playerBigTopProgressCardView = playerBigTopProgressCardView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPlayerBigBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attaching, so the root is inflated without parent layout
        // parameters and the caller must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPlayerBigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false and attaches by hand below. Inflating with true
        // would return the parent instead of the layout root, and bind would then cast and search
        // the wrong view. The parent is still passed so that the root's layout parameters are
        // generated from it.
        View root = inflater.inflate(R.layout.fragment_player_big, parent, false);
        if (attachToParent) {
            // parent is nullable in the signature, but it must be non-null when attachToParent is
            // true, or this call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlayerBigBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the ID of the
        // lookup that failed; each lookup assigns it just before searching.
        int id;
        // Children are looked up in a fixed order, and the first null ends the block through
        // break. Only one missing view is ever reported, even when several are absent.
        missingId: {
            id = R.id.coverCardView;
            CardView coverCardView = ViewBindings.findChildViewById(rootView, id);
            if (coverCardView == null) {
                break missingId;
            }

            id = R.id.infoLinearLayout;
            LinearLayout infoLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLinearLayout == null) {
                break missingId;
            }

            // Filled by casting the root rather than by ID search. A root that is not a
            // ConstraintLayout throws ClassCastException here instead of the missing-view error.
            ConstraintLayout playerBig = (ConstraintLayout) rootView;

            id = R.id.player_big_cover_imageView;
            ImageView playerBigCoverImageView = ViewBindings.findChildViewById(rootView, id);
            if (playerBigCoverImageView == null) {
                break missingId;
            }

            id = R.id.player_big_player_next_button;
            ImageButton playerBigPlayerNextButton = ViewBindings.findChildViewById(rootView, id);
            if (playerBigPlayerNextButton == null) {
                break missingId;
            }

            id = R.id.player_big_player_next_view;
            FrameLayout playerBigPlayerNextView = ViewBindings.findChildViewById(rootView, id);
            if (playerBigPlayerNextView == null) {
                break missingId;
            }

            id = R.id.player_big_player_play;
            ImageButton playerBigPlayerPlay = ViewBindings.findChildViewById(rootView, id);
            if (playerBigPlayerPlay == null) {
                break missingId;
            }

            id = R.id.player_big_player_prev_button;
            ImageButton playerBigPlayerPrevButton = ViewBindings.findChildViewById(rootView, id);
            if (playerBigPlayerPrevButton == null) {
                break missingId;
            }

            id = R.id.player_big_player_prev_view;
            FrameLayout playerBigPlayerPrevView = ViewBindings.findChildViewById(rootView, id);
            if (playerBigPlayerPrevView == null) {
                break missingId;
            }

            id = R.id.player_big_player_progressBar;
            ProgressBar playerBigPlayerProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (playerBigPlayerProgressBar == null) {
                break missingId;
            }

            id = R.id.player_big_show_played_button;
            Button playerBigShowPlayedButton = ViewBindings.findChildViewById(rootView, id);
            if (playerBigShowPlayedButton == null) {
                break missingId;
            }

            id = R.id.player_big_stream_title;
            TextView playerBigStreamTitle = ViewBindings.findChildViewById(rootView, id);
            if (playerBigStreamTitle == null) {
                break missingId;
            }

            id = R.id.player_big_title;
            TextView playerBigTitle = ViewBindings.findChildViewById(rootView, id);
            if (playerBigTitle == null) {
                break missingId;
            }

            id = R.id.player_big_top_progress;
            TextView playerBigTopProgress = ViewBindings.findChildViewById(rootView, id);
            if (playerBigTopProgress == null) {
                break missingId;
            }

            id = R.id.player_big_top_progress_cardView;
            CardView playerBigTopProgressCardView = ViewBindings.findChildViewById(rootView, id);
            if (playerBigTopProgressCardView == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded; the root is cast again for
            // rootView.
            return new FragmentPlayerBigBinding((ConstraintLayout) rootView, coverCardView, infoLinearLayout,
                    playerBig, playerBigCoverImageView, playerBigPlayerNextButton, playerBigPlayerNextView,
                    playerBigPlayerPlay, playerBigPlayerPrevButton, playerBigPlayerPrevView,
                    playerBigPlayerProgressBar, playerBigShowPlayedButton, playerBigStreamTitle, playerBigTitle,
                    playerBigTopProgress, playerBigTopProgressCardView);
        }
        // Turns the numeric ID left by the failed lookup into its resource name, so the message
        // names the view. For example, if the title view is absent it reads
        // package:id/player_big_title rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout lacking a required view fails here, at bind time, before any caller can read a
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
