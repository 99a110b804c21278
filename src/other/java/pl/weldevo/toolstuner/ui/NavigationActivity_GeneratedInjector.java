/*
 * Declares the single hook that injects dependencies into a NavigationActivity.
 */
package pl.weldevo.toolstuner.ui;

public interface NavigationActivity_GeneratedInjector {
  void injectNavigationActivity(NavigationActivity navigationActivity);
}
