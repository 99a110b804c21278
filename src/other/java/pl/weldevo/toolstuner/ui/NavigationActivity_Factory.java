/*
 * Builds NavigationActivity instances for the injection graph. get() creates a bare activity
 * through newInstance(). It then passes a ViewModelFactory from the stored provider to the members
 * injector's static setter, so the field is filled before the instance is returned.
 */
package pl.weldevo.toolstuner.ui;

import javax.inject.Provider;

import lib.shared.tools.viewmodel.ViewModelFactory;

public final class NavigationActivity_Factory implements Provider {
    private final Provider<ViewModelFactory> viewModelFactoryAppProvider;

    public NavigationActivity_Factory(Provider<ViewModelFactory> viewModelFactoryAppProvider) {
        this.viewModelFactoryAppProvider = viewModelFactoryAppProvider;
    }

    public static NavigationActivity_Factory create(Provider<ViewModelFactory> viewModelFactoryAppProvider) {
        return new NavigationActivity_Factory(viewModelFactoryAppProvider);
    }

    public static NavigationActivity newInstance() {
        return new NavigationActivity();
    }

    @Override
    public NavigationActivity get() {
        NavigationActivity instance = newInstance();
        // Each get() asks the provider again, so every activity receives whatever the provider
        // yields at that moment.
        NavigationActivity_MembersInjector.injectViewModelFactoryApp(instance, viewModelFactoryAppProvider.get());
        return instance;
    }
}
