/*
 * Binds the fragment_radio layout: a ScrollView root holding two RecyclerViews, a LinearLayout
 * container and a button. inflate produces the view tree and passes its root to bind. bind
 * resolves the children by ID in a fixed order and creates the binding through the private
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

public final class FragmentRadioBinding implements ViewBinding {
    /**
     * The same object as radioScroll; both come from the root passed to bind.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RecyclerView carousel;

    @NonNull
    public final RecyclerView radioPlaylist;

    @NonNull
    public final LinearLayout radioPlaylistMain;

    @NonNull
    public final ScrollView radioScroll;

    @NonNull
    public final Button whatWasPlayedButton;

    private FragmentRadioBinding(@NonNull ScrollView rootView, @NonNull RecyclerView carousel,
            @NonNull RecyclerView radioPlaylist, @NonNull LinearLayout radioPlaylistMain,
            @NonNull ScrollView radioScroll, @NonNull Button whatWasPlayedButton) {
        this.rootView = rootView;
        this.carousel = carousel;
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
    public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRadioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false so the result is this layout's root, then attaches it
        // by hand if asked. parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_radio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRadioBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run carousel, radio_playlist, radio_playlist_main, whatWasPlayedButton. If both
        // carousel and the button are absent, only carousel is reported, because the first null
        // breaks out.
        missingId: {
            id = R.id.carousel;
            RecyclerView carousel = ViewBindings.findChildViewById(rootView, id);
            if (carousel == null) {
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

            // The root is cast between lookups. If it is not a ScrollView, ClassCastException is
            // thrown before whatWasPlayedButton is checked.
            ScrollView radioScroll = (ScrollView) rootView;

            id = R.id.whatWasPlayedButton;
            Button whatWasPlayedButton = ViewBindings.findChildViewById(rootView, id);
            if (whatWasPlayedButton == null) {
                break missingId;
            }

            return new FragmentRadioBinding((ScrollView) rootView, carousel, radioPlaylist, radioPlaylistMain,
                    radioScroll, whatWasPlayedButton);
        }
        // id still holds the ID whose lookup returned null, and its resource name goes into the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
