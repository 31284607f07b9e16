/*
 * Binds the fragment_what_was_played layout: a FrameLayout root with date and hour labels, an info
 * container, buttons for choosing a date and an hour, and a song list. inflate builds the views
 * and passes the root to bind. bind requires all six children, found by ID, before calling the
 * private constructor, and the first one absent aborts with an exception naming it.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class FragmentWhatWasPlayedBinding implements ViewBinding {
    /**
     * The only reference to the root in this binding; no public field duplicates it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView wwpDateLabel;

    @NonNull
    public final TextView wwpHourLabel;

    @NonNull
    public final LinearLayout wwpInfoView;

    @NonNull
    public final Button wwpSelectDateButton;

    @NonNull
    public final Button wwpSelectHourButton;

    @NonNull
    public final RecyclerView wwpSongList;

    private FragmentWhatWasPlayedBinding(@NonNull FrameLayout rootView, @NonNull TextView wwpDateLabel,
            @NonNull TextView wwpHourLabel, @NonNull LinearLayout wwpInfoView, @NonNull Button wwpSelectDateButton,
            @NonNull Button wwpSelectHourButton, @NonNull RecyclerView wwpSongList) {
        this.rootView = rootView;
        this.wwpDateLabel = wwpDateLabel;
        this.wwpHourLabel = wwpHourLabel;
        this.wwpInfoView = wwpInfoView;
        this.wwpSelectDateButton = wwpSelectDateButton;
        this.wwpSelectHourButton = wwpSelectHourButton;
        this.wwpSongList = wwpSongList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWhatWasPlayedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWhatWasPlayedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so that bind receives the FrameLayout root rather than parent;
        // attachToParent true with a null parent throws on addView.
        View root = inflater.inflate(R.layout.fragment_what_was_played, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWhatWasPlayedBinding bind(@NonNull View rootView) {
        int id;
        // Six lookups run in order: date label, hour label, info view, date button, hour button,
        // song list. If the hour button is absent, the first four succeed, the fifth returns null,
        // and the break skips the song list check.
        missingId: {
            id = R.id.wwpDateLabel;
            TextView wwpDateLabel = ViewBindings.findChildViewById(rootView, id);
            if (wwpDateLabel == null) {
                break missingId;
            }

            id = R.id.wwpHourLabel;
            TextView wwpHourLabel = ViewBindings.findChildViewById(rootView, id);
            if (wwpHourLabel == null) {
                break missingId;
            }

            id = R.id.wwp_info_view;
            LinearLayout wwpInfoView = ViewBindings.findChildViewById(rootView, id);
            if (wwpInfoView == null) {
                break missingId;
            }

            id = R.id.wwpSelectDateButton;
            Button wwpSelectDateButton = ViewBindings.findChildViewById(rootView, id);
            if (wwpSelectDateButton == null) {
                break missingId;
            }

            id = R.id.wwpSelectHourButton;
            Button wwpSelectHourButton = ViewBindings.findChildViewById(rootView, id);
            if (wwpSelectHourButton == null) {
                break missingId;
            }

            id = R.id.wwpSongList;
            // The generic lookup is typed by this variable, so a view with this ID that is not a
            // RecyclerView fails with ClassCastException rather than counting as absent.
            RecyclerView wwpSongList = ViewBindings.findChildViewById(rootView, id);
            if (wwpSongList == null) {
                break missingId;
            }

            // The root is cast only after every lookup succeeds, so an absent child is reported
            // before a wrong root type would be.
            return new FragmentWhatWasPlayedBinding((FrameLayout) rootView, wwpDateLabel, wwpHourLabel, wwpInfoView,
                    wwpSelectDateButton, wwpSelectHourButton, wwpSongList);
        }
        // id holds whichever of the six IDs failed, and its resource name is put in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
