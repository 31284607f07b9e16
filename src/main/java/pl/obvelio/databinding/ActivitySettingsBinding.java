/*
 * Wraps the activity_settings layout in an object exposing a close button, an image, eight
 * buttons, a notifications switch and a top LinearLayout, all resolved once and kept in final
 * fields. The inflate overloads create the view tree and delegate to bind. bind resolves the
 * eleven child IDs one after another in a nested chain and constructs the binding only after the
 * last one, topSettingsView, is found. A missing view stops the chain and ends in a
 * NullPointerException naming that ID, so a layout edit that removes or renames any of these views
 * breaks binding at runtime.
 */
package pl.obvelio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.obvelio.R;

public final class ActivitySettingsBinding implements ViewBinding {
    public final ImageButton closeButton;
    public final ImageView imageView2;
    public final Button settingsAboutApp;
    public final Button settingsCmp;
    public final Button settingsCookiesPolicy;
    public final Button settingsLicences;
    public final Switch settingsNotificationsSwitch;
    public final Button settingsPrivatePolicy;
    public final Button settingsTerm;
    public final Button settingsVersionInfo;
    public final LinearLayout topSettingsView;
    private final ConstraintLayout rootView;

    private ActivitySettingsBinding(ConstraintLayout rootView2, ImageButton closeButton2, ImageView imageView2, Button settingsAboutApp2, Button settingsCmp2, Button settingsCookiesPolicy2, Button settingsLicences2, Switch settingsNotificationsSwitch2, Button settingsPrivatePolicy2, Button settingsTerm2, Button settingsVersionInfo2, LinearLayout topSettingsView2) {
        this.rootView = rootView2;
        this.closeButton = closeButton2;
        // The field and the constructor parameter share the name imageView2, so the value is read
        // from the parameter and written through this.
        this.imageView2 = imageView2;
        this.settingsAboutApp = settingsAboutApp2;
        this.settingsCmp = settingsCmp2;
        this.settingsCookiesPolicy = settingsCookiesPolicy2;
        this.settingsLicences = settingsLicences2;
        this.settingsNotificationsSwitch = settingsNotificationsSwitch2;
        this.settingsPrivatePolicy = settingsPrivatePolicy2;
        this.settingsTerm = settingsTerm2;
        this.settingsVersionInfo = settingsVersionInfo2;
        this.topSettingsView = topSettingsView2;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates without a parent, so no container layout parameters are applied and the root is not
     * attached anywhere.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * LayoutInflater is always told not to attach, so the returned view is the layout root itself;
     * attaching is done here only when asked, which requires a non-null parent or addView throws
     * NullPointerException.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySettingsBinding bind(View rootView2) {
        // id is updated before every lookup, so on failure it names the view that was being
        // searched for; if settings_cmp were missing, the message would name settings_cmp even
        // though closeButton, imageView2 and settings_about_app were found.
        int id = R.id.closeButton;
        ImageButton closeButton2 = (ImageButton) ViewBindings.findChildViewById(rootView2, R.id.closeButton);
        if (closeButton2 != null) {
            id = R.id.imageView2;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView2, R.id.imageView2);
            if (imageView2 != null) {
                id = R.id.settings_about_app;
                Button settingsAboutApp2 = (Button) ViewBindings.findChildViewById(rootView2, R.id.settings_about_app);
                if (settingsAboutApp2 != null) {
                    id = R.id.settings_cmp;
                    Button settingsCmp2 = (Button) ViewBindings.findChildViewById(rootView2, R.id.settings_cmp);
                    if (settingsCmp2 != null) {
                        id = R.id.settings_cookies_policy;
                        Button settingsCookiesPolicy2 = (Button) ViewBindings.findChildViewById(rootView2, R.id.settings_cookies_policy);
                        if (settingsCookiesPolicy2 != null) {
                            id = R.id.settings_licences;
                            Button settingsLicences2 = (Button) ViewBindings.findChildViewById(rootView2, R.id.settings_licences);
                            if (settingsLicences2 != null) {
                                // Switch is the framework widget class here, so the layout must
                                // declare this view as a Switch or a subclass for the cast to
                                // succeed.
                                id = R.id.settings_notificationsSwitch;
                                Switch settingsNotificationsSwitch2 = (Switch) ViewBindings.findChildViewById(rootView2, R.id.settings_notificationsSwitch);
                                if (settingsNotificationsSwitch2 != null) {
                                    id = R.id.settings_private_policy;
                                    Button settingsPrivatePolicy2 = (Button) ViewBindings.findChildViewById(rootView2, R.id.settings_private_policy);
                                    if (settingsPrivatePolicy2 != null) {
                                        id = R.id.settings_term;
                                        Button settingsTerm2 = (Button) ViewBindings.findChildViewById(rootView2, R.id.settings_term);
                                        if (settingsTerm2 != null) {
                                            id = R.id.settings_version_info;
                                            Button settingsVersionInfo2 = (Button) ViewBindings.findChildViewById(rootView2, R.id.settings_version_info);
                                            if (settingsVersionInfo2 != null) {
                                                id = R.id.topSettingsView;
                                                LinearLayout topSettingsView2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, R.id.topSettingsView);
                                                if (topSettingsView2 != null) {
                                                    // Only reached when all eleven lookups returned
                                                    // non-null views; the root is cast to
                                                    // ConstraintLayout, so a layout whose root has a
                                                    // different type throws ClassCastException here.
                                                    return new ActivitySettingsBinding((ConstraintLayout) rootView2, closeButton2, imageView2, settingsAboutApp2, settingsCmp2, settingsCookiesPolicy2, settingsLicences2, settingsNotificationsSwitch2, settingsPrivatePolicy2, settingsTerm2, settingsVersionInfo2, topSettingsView2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown after the first null lookup; getResourceName converts the stored ID into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
