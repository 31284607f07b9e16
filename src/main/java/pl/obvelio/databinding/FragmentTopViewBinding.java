/*
 * Binds the fragment_top_view layout: a FrameLayout root containing an image, a MediaRouteButton
 * and a settings ImageButton. inflate creates the view tree and hands it to bind. bind casts the
 * root, looks up the three children by ID and builds the binding, throwing if any child is absent.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class FragmentTopViewBinding implements ViewBinding {
    /**
     * The same object as fragmentTopView; getRoot returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout fragmentTopView;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final MediaRouteButton mediaRouteButton;

    @NonNull
    public final ImageButton settingsButton;

    private FragmentTopViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentTopView,
            @NonNull ImageView imageView2, @NonNull MediaRouteButton mediaRouteButton,
            @NonNull ImageButton settingsButton) {
        this.rootView = rootView;
        this.fragmentTopView = fragmentTopView;
        this.imageView2 = imageView2;
        this.mediaRouteButton = mediaRouteButton;
        this.settingsButton = settingsButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTopViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTopViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching so that bind gets the FrameLayout root. It is added to parent
        // afterwards when requested, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_top_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTopViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast before any ID is assigned, so a root of the wrong type throws
            // ClassCastException at once. Every break below follows an assignment to id, so id is
            // always set when the error path runs.
            FrameLayout fragmentTopView = (FrameLayout) rootView;

            id = R.id.imageView2;
            // findChildViewById takes its return type from this variable, so a view with this ID
            // of another type fails with ClassCastException instead of being treated as absent.
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.media_route_button;
            MediaRouteButton mediaRouteButton = ViewBindings.findChildViewById(rootView, id);
            if (mediaRouteButton == null) {
                break missingId;
            }

            id = R.id.settings_button;
            ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            return new FragmentTopViewBinding((FrameLayout) rootView, fragmentTopView, imageView2, mediaRouteButton,
                    settingsButton);
        }
        // Only an absent imageView2, media_route_button or settings_button reaches here, and the
        // resource name of that ID goes into the NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
