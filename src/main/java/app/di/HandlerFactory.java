package app.di;

import de0.d;
import de0.f;

import cards.compose.lists.ContainerDecorator;

/**
 * Needs only the module. Its ContainerDecorator is the type RouterFactory takes through
 * handlerProvider.
 */
public final class HandlerFactory implements d<ContainerDecorator> {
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
        return f.e(component.createContentDecorator());
    }
}
