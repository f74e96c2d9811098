/*
 * Dagger factory with no inputs besides ComponentModule; each get() returns
 * ComponentModule.provideDeeplinkPhotoFactory's result as a Repository.
 */
package app.components;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import repository.Repository;

public final class RepositoryFactory implements Factory {
    public final ComponentModule module;

    public RepositoryFactory(ComponentModule module) {
        this.module = module;
    }

    public static RepositoryFactory create(ComponentModule module) {
        return new RepositoryFactory(module);
    }

    public static Repository provideRepository(ComponentModule instance) {
        // Null throws NullPointerException; a result that is not a Repository fails the cast with
        // ClassCastException.
        return (Repository) Preconditions.checkNotNullFromProvides(instance.provideDeeplinkPhotoFactory());
    }

    @Override
    public Repository get() {
        return provideRepository(module);
    }
}
