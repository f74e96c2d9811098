/*
 * Makes a ContainerDecoration from a single Boolean by calling
 * HomeFeedDependenciesModule.createPrismSpacingConfiguration. Each get() unboxes the provider's
 * Boolean into the boolean parameter of provideFlag. A null Boolean therefore throws
 * NullPointerException during unboxing, and a null result throws NullPointerException inside
 * checkNotNullFromProvides.
 */
package app.di;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import decoration.ContainerDecoration;

public final class FlagFactory implements Factory<ContainerDecoration> {
    public final HomeFeedDependenciesModule component;
    public final Provider<Boolean> flagProvider;

    public FlagFactory(HomeFeedDependenciesModule component, Provider<Boolean> flagProvider) {
        this.component = component;
        this.flagProvider = flagProvider;
    }

    @Override
    public ContainerDecoration get() {
        return provideFlag(component, flagProvider.get());
    }

    public static FlagFactory create(HomeFeedDependenciesModule component, Provider<Boolean> flagProvider) {
        return new FlagFactory(component, flagProvider);
    }

    public static ContainerDecoration provideFlag(HomeFeedDependenciesModule component, boolean flag) {
        return Preconditions.checkNotNullFromProvides(component.createPrismSpacingConfiguration(flag));
    }
}
