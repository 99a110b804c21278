/*
 * Hosts a navigation graph in one activity and restyles its shared toolbars and ad area each time
 * the destination changes. On resume a destination listener is registered with the NavController,
 * and it is removed on pause. Each callback first switches between the tuner toolbar and the
 * default toolbar, then runs a handler for that destination, which sets titles, click listeners
 * and LiveData observers from the lazily built NavigationViewModel, and finally recomputes ad
 * visibility. Ad visibility depends on the current destination and on the isNoAdsBought flag,
 * which hideAds and showAds set before running the same check.
 */
package pl.weldevo.toolstuner.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment

import pl.weldevo.toolstuner.R

import core.base.extensions.buyNoAds
import core.base.extensions.rateus.RateUsDialog
import core.base.extensions.navigateTo
import core.base.main.model.Store
import core.base.main.model.ViewModelFactoryProvider
import core.base.app.ui.BaseActivity
import core.base.app.ui.NavigationViewModel
import core.base.app.viewmodel.AppViewModelFactory
import core.base.app.viewmodel.ViewModelFactory

class NavigationActivity : BaseActivity() {

    /**
     * Gives BaseActivity this activity's factory through the overridden property.
     */
    override val viewModelFactory: ViewModelFactoryProvider = AppViewModelFactory(this)

    override fun hideAds() {
        // Both ad callbacks only set the flag and re-run setAdsLayoutVisibility, so the ad area is
        // refreshed for whatever destination is current.
        isNoAdsBought = true
        setAdsLayoutVisibility()
    }

    override fun showAds() {
        isNoAdsBought = false
        setAdsLayoutVisibility()
    }

    /**
     * Built on first use from viewModelFactoryApp, so that lateinit field must hold a value before
     * any destination handler reads the view model, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private val activityViewModel: NavigationViewModel by lazy {
        ViewModelProvider(this, viewModelFactoryApp).get(NavigationViewModel::class.java)
    }

    /**
     * Nothing in this class assigns it; it must be set before activityViewModel is first read.
     */
    lateinit var viewModelFactoryApp: ViewModelFactory

    private lateinit var navController: NavController

    private var isNoAdsBought = false
    /**
     * Cleared by showRateUs, so the dialog appears only on the first tuner visit of this instance;
     * a recreated activity starts at true again.
     */
    private var shouldShowRateUs = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // onResume and onPause use navController, and they run only after onCreate has set it.
        navController = navHostFragment.navController
    }

    override fun onPause() {
        // Pairing removal here with adding in onResume keeps a single registration while the
        // activity is visible.
        navController.removeOnDestinationChangedListener(navigationListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // When a destination is already current, NavController calls a newly added listener right
        // away, so the toolbars and ads are refreshed after returning to the activity.
        navController.addOnDestinationChangedListener(navigationListener)
    }

    /**
     * Toolbar visibility is set before the per-destination handler, and ad visibility after it; a
     * destination id not listed below gets no handler, but the ad check and the background colour
     * still run.
     */
    private val navigationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        setupToolbarVisibility(destination)

        when (destination.id) {

            R.id.splash_fragment -> { onSplashFragment() }
            R.id.tuner_fragment -> { onTunerFragment() }
            R.id.settings_fragment -> { onSettingsFragment(destination.label) }
            R.id.menu_fragment -> { onMenuFragment(destination.label) }
            R.id.instrument_picker_fragment,
                R.id.notation_picker_fragment,
                R.id.tempered_picker_fragment-> { onPickerFragment(destination.label) }
            R.id.about_us_fragment -> { onMenuFragment(destination.label) }

        }

        setAdsLayoutVisibility()


        // The safe call does nothing when no container view is found.
        findViewById<ConstraintLayout>(R.id.container)?.setBackgroundColor(Color.BLACK)
    }

    private fun onSplashFragment() {
        r.a.a.a("()")
    }


    private fun onPickerFragment(title: CharSequence?) {
        setupDefaultToolbar(title)
    }

    private fun onMenuFragment(title: CharSequence?) {
        setupDefaultToolbar(title)
    }

    private fun onSettingsFragment(title: CharSequence?) {
        setupDefaultToolbar(title)
        // Reset text is white while there are unsaved changes and grey otherwise. The observer of
        // an earlier visit is removed first, so only one is kept.
        activityViewModel.settingsChanged.removeObservers(this)
        activityViewModel.settingsChanged.observe(this, Observer { changes ->
            findViewById<View>(R.id.defaultToolbar).findViewById<TextView>(R.id.resetSettings).setTextColor(
                if (changes) Color.WHITE else Color.parseColor(
                    "#808080"
                )
            )
        })
        // setOnClickListener replaces any earlier listener, so setting it on every visit does not
        // stack clicks.
        findViewById<View>(R.id.defaultToolbar).findViewById<TextView>(R.id.resetSettings)
            .setOnClickListener { activityViewModel.settings.reset() }
    }

    private fun setupToolbarVisibility(destination: NavDestination) {
        when (destination.id) {
            // Splash then falls through to hiding the tuner toolbar below.
            R.id.splash_fragment -> findViewById<View>(R.id.defaultToolbar).visibility = View.GONE

            R.id.tuner_fragment -> {
                findViewById<View>(R.id.defaultToolbar).visibility = View.GONE
                findViewById<View>(R.id.defaultToolbar).findViewById<TextView>(R.id.resetSettings).visibility = View.GONE

                findViewById<View>(R.id.tunerToolbar).visibility = View.VISIBLE
                // Returning here skips the final line, which would hide the tuner toolbar just
                // made visible.
                return
            }

            R.id.settings_fragment -> {
                findViewById<View>(R.id.defaultToolbar).visibility = View.VISIBLE
                findViewById<View>(R.id.defaultToolbar).findViewById<TextView>(R.id.resetSettings).visibility = View.VISIBLE
            }

            R.id.menu_fragment,
            R.id.instrument_picker_fragment,
            R.id.notation_picker_fragment,
            R.id.tempered_picker_fragment,
            R.id.about_us_fragment -> {
                findViewById<View>(R.id.defaultToolbar).visibility = View.VISIBLE
                findViewById<View>(R.id.defaultToolbar).findViewById<TextView>(R.id.resetSettings).visibility = View.GONE
            }

            else -> return
        }
        // Reached only for splash, settings and the default-toolbar destinations; for any other id
        // both toolbars keep their previous visibility.
        findViewById<View>(R.id.tunerToolbar).visibility = View.GONE

    }

    private fun onTunerFragment() {

        r.a.a.a("()")

        val tunerToolbar = findViewById<View>(R.id.tunerToolbar)

        tunerToolbar.findViewById<ImageView>(R.id.menuButton).setOnClickListener {
            navController.navigateTo(R.id.action_tuner_fragment_to_menu_fragment)
        }

        tunerToolbar.findViewById<ConstraintLayout>(R.id.settingsButton).setOnClickListener {
            // Navigation to settings runs in the callback handed to the interstitial's show, so it
            // happens only after that call invokes it.
            coreMainVM.interstitialAd.show(false) { navController.navigateTo(R.id.action_tuner_fragment_to_settings_fragment) }
        }

        if (shouldShowRateUs) showRateUs()

        // The observers of an earlier visit are removed first, so only one of each is kept.
        activityViewModel.instrument.removeObservers(this@NavigationActivity)
        activityViewModel.temperament.removeObservers(this@NavigationActivity)
        activityViewModel.instrument.observe(
            this@NavigationActivity, Observer {
                findViewById<View>(R.id.tunerToolbar).findViewById<TextView>(R.id.instrumentType).text = it.name
            })

        activityViewModel.temperament.observe(
            this@NavigationActivity, Observer {
                findViewById<View>(R.id.tunerToolbar).findViewById<TextView>(R.id.tempered).text = it.name
            })
        // Assigned on every tuner visit; the new listener replaces the old one.
        tunerToolbar.findViewById<TextView>(R.id.noAdsButton).setOnClickListener { buyNoAds(coreMainVM, this@NavigationActivity) }

    }

    private fun showRateUs() {
        // The second argument is true only when coreMainVM.store equals that one Store value.
        RateUsDialog(this, (coreMainVM.store == Store.HUAWEI)).show()
        shouldShowRateUs = false
    }

    private fun setupDefaultToolbar(title: CharSequence?) {
        findViewById<View>(R.id.defaultToolbar).findViewById<ImageView>(R.id.backButton)
            .setOnClickListener { navController.f() }
        // A null label leaves the title empty.
        findViewById<View>(R.id.defaultToolbar).findViewById<TextView>(R.id.title).text = title
    }

    private fun setAdsLayoutVisibility() {
        val currentDestination: Int = getCurrentDestination()

        // For example, on the tuner screen with isNoAdsBought false the ads show; after hideAds
        // the same check hides them; on settings they are hidden whatever the flag is.
        val pagesWithAds: Set<Int> = setOf(
            R.id.tuner_fragment,
            R.id.menu_fragment,
            R.id.about_us_fragment
        )
        val adsVisible: Boolean = currentDestination in pagesWithAds && !isNoAdsBought

        findViewById<RelativeLayout>(R.id.adsLayout).visibility = if (adsVisible) View.VISIBLE else View.GONE

        // The no-ads button sits in the tuner toolbar and mirrors adsVisible, so it disappears
        // together with the ads.
        if (currentDestination == R.id.tuner_fragment) {
            try {
                // Errors while updating the no-ads button are ignored
                findViewById<View>(R.id.tunerToolbar).findViewById<TextView>(R.id.noAdsButton).visibility =
                    if (adsVisible) View.VISIBLE else View.GONE
            } catch (ignored: Exception) {
            }
        }
    }

    private fun getCurrentDestination(): Int {
        // Falls back to the graph's start destination when nothing is current yet, such as when an
        // ad callback arrives before the first navigation.
        return navController.currentDestination?.id
            ?: navController.graph.getStartDestination()
    }


    companion object {
        /**
         * Builds an explicit intent for starting this activity from any context.
         */
        fun getIntent(context: Context): Intent = Intent(context, NavigationActivity::class.java)
    }

}
