/*
 * Wraps the activity_main layout in an object whose final fields hold two toast cards and their
 * text views, the bottom navigation bar, the player view, the progress bar and the root
 * ConstraintLayout. Either inflate overload builds the view tree and passes it to bind. bind looks
 * up each child ID in a fixed order and creates the instance only when every lookup succeeds;
 * otherwise it throws, naming the first ID it could not find.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import pl.obvelio.R;

public final class ActivityMainBinding implements ViewBinding {
    public final CardView customToast;
    public final TextView customToastTextView;
    public final CardView customToastTop;
    public final TextView customToastTopTextView;
    public final BottomNavigationView navView;
    public final StyledPlayerView playerView;
    public final ProgressBar progressBar;
    /**
     * Holds the same object as rootView, because bind casts the root itself instead of looking up
     * a child, so getRoot() and rockMain return the same view.
     */
    public final ConstraintLayout rockMain;
    private final ConstraintLayout rootView;

    private ActivityMainBinding(ConstraintLayout rootView2, CardView customToast2, TextView customToastTextView2, CardView customToastTop2, TextView customToastTopTextView2, BottomNavigationView navView2, StyledPlayerView playerView2, ProgressBar progressBar2, ConstraintLayout rockMain2) {
        this.rootView = rootView2;
        this.customToast = customToast2;
        this.customToastTextView = customToastTextView2;
        this.customToastTop = customToastTop2;
        this.customToastTopTextView = customToastTopTextView2;
        this.navView = navView2;
        this.playerView = playerView2;
        this.progressBar = progressBar2;
        this.rockMain = rockMain2;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and stays
     * detached until the caller adds it.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to LayoutInflater so the returned view is the layout root rather than the
     * parent, then adds it by hand while parent still supplies layout parameters; with
     * attachToParent true, parent must be non-null or addView throws NullPointerException.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView2) {
        // id always holds the ID about to be looked up, so when a lookup returns null the
        // exception below names that view; for example, if nav_view is absent, id equals
        // R.id.nav_view when control drops out of the nested ifs.
        int id = R.id.customToast;
        CardView customToast2 = (CardView) ViewBindings.findChildViewById(rootView2, R.id.customToast);
        if (customToast2 != null) {
            id = R.id.customToastTextView;
            TextView customToastTextView2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.customToastTextView);
            if (customToastTextView2 != null) {
                id = R.id.customToastTop;
                CardView customToastTop2 = (CardView) ViewBindings.findChildViewById(rootView2, R.id.customToastTop);
                if (customToastTop2 != null) {
                    id = R.id.customToastTopTextView;
                    TextView customToastTopTextView2 = (TextView) ViewBindings.findChildViewById(rootView2, R.id.customToastTopTextView);
                    if (customToastTopTextView2 != null) {
                        id = R.id.nav_view;
                        BottomNavigationView navView2 = (BottomNavigationView) ViewBindings.findChildViewById(rootView2, R.id.nav_view);
                        if (navView2 != null) {
                            id = R.id.player_view;
                            StyledPlayerView playerView2 = (StyledPlayerView) ViewBindings.findChildViewById(rootView2, R.id.player_view);
                            if (playerView2 != null) {
                                // This ID comes from the pl.seldarel.shared R class, not from
                                // pl.obvelio.R like the others.
                                id = pl.seldarel.shared.R.id.progressBar;
                                ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(rootView2, pl.seldarel.shared.R.id.progressBar);
                                if (progressBar2 != null) {
                                    // The cast requires the layout root to be a ConstraintLayout;
                                    // any other root type fails here with ClassCastException
                                    // instead of the NullPointerException below.
                                    ConstraintLayout rockMain2 = (ConstraintLayout) rootView2;
                                    return new ActivityMainBinding((ConstraintLayout) rootView2, customToast2, customToastTextView2, customToastTop2, customToastTopTextView2, navView2, playerView2, progressBar2, rockMain2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the integer ID into
        // its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
