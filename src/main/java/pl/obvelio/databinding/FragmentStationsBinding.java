/*
 * Binds the fragment_stations layout, which has the same shape as FragmentRadioBinding except that
 * its carousel list has the ID carouselView. inflate builds the hierarchy and passes the root to
 * bind. bind finds each required child by ID and builds the instance through the private
 * constructor, or throws naming the first view it could not find.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class FragmentStationsBinding implements ViewBinding {
    /**
     * Exposed through getRoot; radioScroll holds the same ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RecyclerView carouselView;

    @NonNull
    public final RecyclerView radioPlaylist;

    @NonNull
    public final LinearLayout radioPlaylistMain;

    @NonNull
    public final ScrollView radioScroll;

    @NonNull
    public final Button whatWasPlayedButton;

    private FragmentStationsBinding(@NonNull ScrollView rootView, @NonNull RecyclerView carouselView,
            @NonNull RecyclerView radioPlaylist, @NonNull LinearLayout radioPlaylistMain,
            @NonNull ScrollView radioScroll, @NonNull Button whatWasPlayedButton) {
        this.rootView = rootView;
        this.carouselView = carouselView;
        this.radioPlaylist = radioPlaylist;
        this.radioPlaylistMain = radioPlaylistMain;
        this.radioScroll = radioScroll;
        this.whatWasPlayedButton = whatWasPlayedButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentStationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout parameters during inflation, but attaching is done separately
        // so that the view passed to bind is the layout root and not the parent.
        View root = inflater.inflate(R.layout.fragment_stations, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStationsBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup breaks out of this block, leaving id set to that view's ID for the error
        // message that follows.
        missingId: {
            id = R.id.carouselView;
            RecyclerView carouselView = ViewBindings.findChildViewById(rootView, id);
            if (carouselView == null) {
                break missingId;
            }

            id = R.id.radio_playlist;
            RecyclerView radioPlaylist = ViewBindings.findChildViewById(rootView, id);
            if (radioPlaylist == null) {
                break missingId;
            }

            id = R.id.radio_playlist_main;
            LinearLayout radioPlaylistMain = ViewBindings.findChildViewById(rootView, id);
            if (radioPlaylistMain == null) {
                break missingId;
            }

            // Taken from the root by cast, so it can never be absent; a root that is not a
            // ScrollView fails here with ClassCastException.
            ScrollView radioScroll = (ScrollView) rootView;

            id = R.id.whatWasPlayedButton;
            Button whatWasPlayedButton = ViewBindings.findChildViewById(rootView, id);
            if (whatWasPlayedButton == null) {
                break missingId;
            }

            // Reached only after all four lookups returned non-null views.
            return new FragmentStationsBinding((ScrollView) rootView, carouselView, radioPlaylist, radioPlaylistMain,
                    radioScroll, whatWasPlayedButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A layout lacking radio_playlist, for example, produces a message ending in
        // id/radio_playlist, because getResourceName returns the full package:type/entry name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
