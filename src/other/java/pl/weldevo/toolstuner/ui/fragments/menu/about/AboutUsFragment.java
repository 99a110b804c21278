/*
 * Sets up the about screen. It gives the base fragment its layout and view-model class. Once the
 * view exists, it attaches click listeners to the privacy policy, social and website views, and
 * each listener receives this fragment. openUrl turns a string resource into a view intent.
 */
package pl.weldevo.toolstuner.ui.fragments.menu.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import lib.shared.tools.ui.fragments.menu.about.AboutUsViewModel;
import lib.shared.tools.ui.fragments.menu.about.BaseAboutFragment;
import lib.shared.tools.ui.fragments.menu.about.FacebookLinkClickListener;
import lib.shared.tools.ui.fragments.menu.about.PrivacyPolicyClickListener;
import lib.shared.tools.ui.fragments.menu.about.TwitterLinkClickListener;
import lib.shared.tools.ui.fragments.menu.about.WebsiteLinkClickListener;
import lib.shared.tools.ui.fragments.menu.about.YouTubeLinkClickListener;

import pl.weldevo.toolstuner.R;

public final class AboutUsFragment extends BaseAboutFragment {

    public final Class<AboutUsViewModel> viewModelJavaClass = AboutUsViewModel.class;
    public final int layoutId = R.layout.fragment_about_us;

    @Override
    public int getLayout() {
        return layoutId;
    }

    @Override
    public Class<AboutUsViewModel> getViewModelJavaClass() {
        return viewModelJavaClass;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class handles the callback first, so anything it prepares exists before the
        // listeners are attached.
        super.onViewCreated(view, savedInstanceState);

        // During this callback getView() returns the same root that was passed in. If an id is
        // missing from fragment_about_us, findViewById returns null and setOnClickListener throws.
        getView().findViewById(R.id.privacyPolicyContent).setOnClickListener(
                new PrivacyPolicyClickListener(this));
        getView().findViewById(R.id.facebook).setOnClickListener(
                new FacebookLinkClickListener(this));
        getView().findViewById(R.id.twitter).setOnClickListener(
                new TwitterLinkClickListener(this));
        getView().findViewById(R.id.youTube).setOnClickListener(
                new YouTubeLinkClickListener(this));
        getView().findViewById(R.id.weldevo).setOnClickListener(
                new WebsiteLinkClickListener(this));
    }

    /**
     * Nothing is cached here, so there is nothing to clear.
     */
    @Override
    public void _$_clearFindViewByIdCache() {
    }

    // Opens the address stored in the given string resource
    public final void openUrl(int urlResId) {
        // getString resolves the resource for the current configuration. startActivity throws
        // ActivityNotFoundException when no installed app can handle the view intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlResId))));
    }
}
