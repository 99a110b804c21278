/*
 * Shows a menu list and acts on the item the user taps. Items arrive through the view model's
 * menuItems LiveData, observed against the view's lifecycle. The tapped type decides the action:
 * opening another screen, refreshing the view model, opening a link from a string resource, or
 * showing a survey dialog.
 */
package pl.weldevo.toolstuner.ui.fragments.menu

import android.content.Intent
import android.net.Uri
import android.view.View
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_menu.*
import pl.weldevo.core.main.CoreMainActivity
import pl.weldevo.core.navigateSafe
import pl.weldevo.core.survey.SurveyDialog
import pl.weldevo.core.survey.SurveyInitializer
import pl.weldevo.toolstuner.R
import pl.weldevo.toolstuner.repository.model.menu.MenuItem

class MenuFragment : BaseFragment<MenuViewModel>(), MenuAdapter.OnMenuItemClickListener {

    override val layout = R.layout.fragment_menu
    override val viewModelJavaClass = MenuViewModel::class.java

    /**
     * Built once per fragment instance and reattached to the recycler each time the view is
     * created.
     */
    private val adapter: MenuAdapter = MenuAdapter(
        delegates = MenuAdapter.Delegates(),
        onMenuItemClickListener = this
    )

    override fun onMenuItemClick(type: MenuItem.Type) {
        when (type){
            MenuItem.Type.SETTINGS -> {
                findNavController().navigateSafe(R.id.action_menu_fragment_to_settings_fragment)
            }
            MenuItem.Type.REFRESH -> {
                viewModel.refresh()
            }
            MenuItem.Type.INFO -> {
                findNavController().navigateSafe(R.id.action_menu_fragment_to_about_us_fragment)
            }
            MenuItem.Type.BEST_TUNER -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.best_tuner_url))))
            }
            MenuItem.Type.MORE_APPS -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url))))
            }
            else -> {
                // The host activity must be a CoreMainActivity, or this cast throws.
                val mainActivity = activity as CoreMainActivity
                SurveyInitializer(mainActivity)
                val fragment = SurveyDialog()
                fragment.show(mainActivity.supportFragmentManager, "SurveyDialog")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button gets its listener only while the fragment is attached to an activity.
        activity?.let { noAdsButton.setOnClickListener(NoAdsClickListener(this, it)) }
        recycler.adapter = adapter
        // Using viewLifecycleOwner stops updates when the view is destroyed, even if the fragment
        // itself lives on.
        viewModel.menuItems.observe(viewLifecycleOwner, MenuItemsObserver(this))
    }

    companion object {
        const val defaultIndex = 0
    }
}
