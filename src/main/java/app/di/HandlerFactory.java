/*
 * Makes a ContainerDecorator for Dagger from the module alone through createContentDecorator. It
 * takes no other dependency, so get() simply delegates to the static provideHandler, which throws
 * if the module returns null.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import cards.compose.lists.ContainerDecorator;

public final class HandlerFactory implements Factory<ContainerDecorator> {
    public final HomeFeedDependenciesModule component;

    public HandlerFactory(HomeFeedDependenciesModule component) {
        this.component = component;
    }

    @Override
    public ContainerDecorator get() {
        return provideHandler(component);
    }

    public static HandlerFactory create(HomeFeedDependenciesModule component) {
        return new HandlerFactory(component);
    }

    public static ContainerDecorator provideHandler(HomeFeedDependenciesModule component) {
        return Preconditions.checkNotNullFromProvides(component.createContentDecorator());
    }
}
