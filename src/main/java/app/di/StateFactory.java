/*
 * Makes the UriFactory that ControllerFactory's dataProvider also supplies by passing a
 * StringHelper to HomeFeedDependenciesModule.createApplicationUriFactory. Each get() reads
 * sessionProvider again and passes its value through provideState, which throws instead of
 * returning null.
 */
package app.di;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import platform.StringHelper;

import ui.modifiers.UriFactory;

public final class StateFactory implements Factory<UriFactory> {
    public final HomeFeedDependenciesModule component;
    public final Provider<StringHelper> sessionProvider;

    public StateFactory(HomeFeedDependenciesModule component, Provider<StringHelper> sessionProvider) {
        this.component = component;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public UriFactory get() {
        // sessionProvider is queried on every call, so each UriFactory is built from whatever
        // StringHelper the provider supplies at that moment.
        return provideState(component, sessionProvider.get());
    }

    public static StateFactory create(HomeFeedDependenciesModule component, Provider<StringHelper> sessionProvider) {
        return new StateFactory(component, sessionProvider);
    }

    public static UriFactory provideState(HomeFeedDependenciesModule component, StringHelper session) {
        return Preconditions.checkNotNullFromProvides(component.createApplicationUriFactory(session));
    }
}
