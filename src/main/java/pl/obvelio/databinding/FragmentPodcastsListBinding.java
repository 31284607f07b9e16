/*
 * Binds the fragment_podcasts_list layout, whose LinearLayout root contains the single
 * RecyclerView required here. inflate builds the tree and passes it to bind, which looks the list
 * up by ID and either builds the binding or throws if the list is absent.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class FragmentPodcastsListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView podcastListView;

    private FragmentPodcastsListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView podcastListView) {
        this.rootView = rootView;
        this.podcastListView = podcastListView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPodcastsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPodcastsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added by hand so that bind receives the layout root;
        // attachToParent true with a null parent fails on addView.
        View root = inflater.inflate(R.layout.fragment_podcasts_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPodcastsListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.podcastListView;
            RecyclerView podcastListView = ViewBindings.findChildViewById(rootView, id);
            if (podcastListView == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after the list lookup, so a wrong root type
            // throws ClassCastException only once the list has been found.
            return new FragmentPodcastsListBinding((LinearLayout) rootView, podcastListView);
        }
        // Reached only when podcastListView was not found, so id always holds R.id.podcastListView
        // here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
