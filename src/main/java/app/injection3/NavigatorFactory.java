/*
 * Yields navigation.Navigator.Factory from AppComponent.provideNavigatorFactory with no input but
 * the module. Each get() calls the module again and throws NullPointerException if it returns
 * null.
 */
package app.injection3;

public final class NavigatorFactory implements dagger.internal.Factory<navigation.Navigator.Factory> {
    public final AppComponent module;

    public NavigatorFactory(AppComponent appComponent) {
        this.module = appComponent;
    }

    @Override
    public navigation.Navigator.Factory get() {
        return provideNavigator(this.module);
    }

    public static navigation.Navigator.Factory provideNavigator(AppComponent appComponent) {
        return (navigation.Navigator.Factory) dagger.internal.Preconditions.checkNotNullFromProvides(appComponent.provideNavigatorFactory());
    }

    public static NavigatorFactory create(AppComponent appComponent) {
        return new NavigatorFactory(appComponent);
    }
}
