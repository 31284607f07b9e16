/*
 * Wraps the fragment_news layout, whose ConstraintLayout root holds a RecyclerView list and a
 * WebView. The inflate overloads create the view tree and delegate to bind, which looks up the
 * list first and then the web view. It returns a binding only when both are present and otherwise
 * throws naming the missing ID.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class FragmentNewsBinding implements ViewBinding {
    public final RecyclerView newsListView;
    public final WebView newsWebView;
    private final ConstraintLayout rootView;

    private FragmentNewsBinding(ConstraintLayout rootView2, RecyclerView newsListView2, WebView newsWebView2) {
        this.rootView = rootView2;
        this.newsListView = newsListView2;
        this.newsWebView = newsWebView2;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static FragmentNewsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches, so the returned view is the layout root; it is added to parent
     * here only on request, and parent must then be non-null.
     */
    public static FragmentNewsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentNewsBinding bind(View rootView2) {
        // id tracks the lookup in progress, so if newsListView is found but news_webView is not,
        // the exception names news_webView.
        int id = R.id.newsListView;
        RecyclerView newsListView2 = (RecyclerView) ViewBindings.findChildViewById(rootView2, R.id.newsListView);
        if (newsListView2 != null) {
            id = R.id.news_webView;
            WebView newsWebView2 = (WebView) ViewBindings.findChildViewById(rootView2, R.id.news_webView);
            if (newsWebView2 != null) {
                // Casting the root requires the layout root to be a ConstraintLayout.
                return new FragmentNewsBinding((ConstraintLayout) rootView2, newsListView2, newsWebView2);
            }
        }
        // Reached after the first null lookup; getResourceName gives the full resource name of the
        // stored ID.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
