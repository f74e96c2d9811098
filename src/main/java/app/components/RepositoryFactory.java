package app.components;

import inject.BindingFactory;
import inject.ProvisionChecks;

import repository.Repository;

/**
 * Binding with no dependencies. Each get() calls provideDeeplinkPhotoFactory on the module again.
 */
public final class RepositoryFactory implements BindingFactory {
    public final ComponentModule module;

    public RepositoryFactory(ComponentModule module) {
        this.module = module;
    }

    public static RepositoryFactory create(ComponentModule module) {
        return new RepositoryFactory(module);
    }

    public static Repository provideRepository(ComponentModule instance) {
        return (Repository) ProvisionChecks.requireProvided(instance.provideDeeplinkPhotoFactory());
    }

    @Override
    public Repository get() {
        return provideRepository(module);
    }
}
