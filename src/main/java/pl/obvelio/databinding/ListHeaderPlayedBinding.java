/*
 * Binds the list_header_played layout, a FrameLayout root holding one TextView. inflate creates
 * the view and passes it to bind, which finds the text view by ID and wraps both in the binding.
 * If the text view is absent, bind throws instead.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class ListHeaderPlayedBinding implements ViewBinding {
    /**
     * The same FrameLayout is also stored in radioHeaderPlayedView.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView radioHeaderPlayedTextView;

    @NonNull
    public final FrameLayout radioHeaderPlayedView;

    private ListHeaderPlayedBinding(@NonNull FrameLayout rootView,
            @NonNull TextView radioHeaderPlayedTextView, @NonNull FrameLayout radioHeaderPlayedView) {
        this.rootView = rootView;
        this.radioHeaderPlayedTextView = radioHeaderPlayedTextView;
        this.radioHeaderPlayedView = radioHeaderPlayedView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListHeaderPlayedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListHeaderPlayedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done by hand after inflation so that bind sees this layout's root; parent
        // must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.list_header_played, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListHeaderPlayedBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.radio_header_played_textView;
            TextView radioHeaderPlayedTextView = ViewBindings.findChildViewById(rootView, id);
            if (radioHeaderPlayedTextView == null) {
                break missingId;
            }

            // Filled by casting the root after the text view lookup; a root that is not a
            // FrameLayout throws ClassCastException here.
            FrameLayout radioHeaderPlayedView = (FrameLayout) rootView;

            return new ListHeaderPlayedBinding((FrameLayout) rootView,
                    radioHeaderPlayedTextView, radioHeaderPlayedView);
        }
        // The only ID that can fail is radio_header_played_textView, so the message always names
        // it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
