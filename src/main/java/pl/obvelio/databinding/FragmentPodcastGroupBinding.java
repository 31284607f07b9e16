/*
 * Gives typed access to the fragment_podcast_group layout's content container, list and back
 * button. The root ScrollView is exposed both through getRoot and as podcastGroupScroll. inflate
 * creates the view tree and passes its root to bind, which finds each child by ID and hands them
 * to the private constructor, so every field is non-null.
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

public final class FragmentPodcastGroupBinding implements ViewBinding {
    /**
     * The same object as podcastGroupScroll; getRoot returns it typed as ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout podcastEpisodesMain;

    @NonNull
    public final RecyclerView podcastGroupList;

    @NonNull
    public final Button podcastGroupPopBackButton;

    @NonNull
    public final ScrollView podcastGroupScroll;

    private FragmentPodcastGroupBinding(@NonNull ScrollView rootView, @NonNull LinearLayout podcastEpisodesMain,
            @NonNull RecyclerView podcastGroupList, @NonNull Button podcastGroupPopBackButton,
            @NonNull ScrollView podcastGroupScroll) {
        this.rootView = rootView;
        this.podcastEpisodesMain = podcastEpisodesMain;
        this.podcastGroupList = podcastGroupList;
        this.podcastGroupPopBackButton = podcastGroupPopBackButton;
        this.podcastGroupScroll = podcastGroupScroll;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPodcastGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPodcastGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind receives this layout's
        // root and not the parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_podcast_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPodcastGroupBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it names the view that was not
        // found.
        int id;
        missingId: {
            id = R.id.podcast_episodes_main;
            LinearLayout podcastEpisodesMain = ViewBindings.findChildViewById(rootView, id);
            if (podcastEpisodesMain == null) {
                break missingId;
            }

            id = R.id.podcast_group_list;
            RecyclerView podcastGroupList = ViewBindings.findChildViewById(rootView, id);
            if (podcastGroupList == null) {
                break missingId;
            }

            id = R.id.podcast_group_pop_back_button;
            Button podcastGroupPopBackButton = ViewBindings.findChildViewById(rootView, id);
            if (podcastGroupPopBackButton == null) {
                break missingId;
            }

            // Filled by casting the root, not by searching. A root that is not a ScrollView throws
            // ClassCastException rather than the missing-view exception.
            ScrollView podcastGroupScroll = (ScrollView) rootView;

            return new FragmentPodcastGroupBinding((ScrollView) rootView, podcastEpisodesMain, podcastGroupList,
                    podcastGroupPopBackButton, podcastGroupScroll);
        }
        // Reached only through a break. The failing ID is converted to its resource name, such as
        // package:id/podcast_group_list when the list is absent, and thrown as
        // NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
