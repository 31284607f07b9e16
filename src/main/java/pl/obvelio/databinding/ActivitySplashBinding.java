/*
 * Wraps the activity_splash layout, a FrameLayout root holding an image and a progress bar. The
 * inflate overloads build the tree and pass it to bind, which finds the image and then the
 * progress bar, and throws naming whichever is missing first.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class ActivitySplashBinding implements ViewBinding {
    public final ImageView imageView;
    public final ProgressBar progressBar;
    private final FrameLayout rootView;

    private ActivitySplashBinding(FrameLayout rootView2, ImageView imageView2, ProgressBar progressBar2) {
        this.rootView = rootView2;
        this.imageView = imageView2;
        this.progressBar = progressBar2;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so the result is the layout root, then attaches manually;
     * attachToParent true with a null parent throws NullPointerException.
     */
    public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySplashBinding bind(View rootView2) {
        int id = R.id.imageView;
        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView2, R.id.imageView);
        if (imageView2 != null) {
            // The progress bar ID is taken from the pl.seldarel.shared R class rather than
            // pl.obvelio.R.
            id = pl.seldarel.shared.R.id.progressBar;
            ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(rootView2, pl.seldarel.shared.R.id.progressBar);
            if (progressBar2 != null) {
                // The root must be a FrameLayout, or this cast throws ClassCastException.
                return new ActivitySplashBinding((FrameLayout) rootView2, imageView2, progressBar2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
