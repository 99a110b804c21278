/*
 * Fills the viewModelFactoryApp field of an already constructed NavigationActivity. injectMembers
 * draws a factory from the stored provider on every call and delegates to the static setter. The
 * factory class calls that same setter directly after building an activity.
 */
package pl.weldevo.toolstuner.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import lib.shared.tools.viewmodel.ViewModelFactory;

public final class NavigationActivity_MembersInjector implements MembersInjector<NavigationActivity> {
    private final Provider<ViewModelFactory> viewModelFactoryAppProvider;

    public NavigationActivity_MembersInjector(Provider<ViewModelFactory> viewModelFactoryAppProvider) {
        this.viewModelFactoryAppProvider = viewModelFactoryAppProvider;
    }

    public static MembersInjector<NavigationActivity> create(Provider<ViewModelFactory> viewModelFactoryAppProvider) {
        return new NavigationActivity_MembersInjector(viewModelFactoryAppProvider);
    }

    @Override
    public void injectMembers(NavigationActivity instance) {
        injectViewModelFactoryApp(instance, viewModelFactoryAppProvider.get());
    }

    public static void injectViewModelFactoryApp(NavigationActivity instance,
            ViewModelFactory viewModelFactoryApp) {
        // The field is written directly, so it cannot be private; it must stay visible to this
        // package.
        instance.viewModelFactoryApp = viewModelFactoryApp;
    }
}
