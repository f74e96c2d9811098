/*
 * Dagger factory that yields a UseCase by handing the DataRepository from its provider to
 * ComponentModule.provideWebViewChromeClient, once per get().
 */
package app.components;

import dagger.internal.Provider;

import data.DataRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import usecase.UseCase;

public final class UseCaseFactory implements Factory {
    public final ComponentModule module;
    public final Provider<DataRepository> repositoryProvider;

    public UseCaseFactory(ComponentModule module,
                          Provider<DataRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    public static UseCaseFactory create(ComponentModule module,
                                        Provider<DataRepository> repositoryProvider) {
        return new UseCaseFactory(module, repositoryProvider);
    }

    public static UseCase provideUseCase(
            ComponentModule instance,
            DataRepository repository) {
        // checkNotNullFromProvides throws NullPointerException on null; a non-null result must be
        // a UseCase or the cast throws ClassCastException.
        return (UseCase) Preconditions.checkNotNullFromProvides(instance.provideWebViewChromeClient(
                repository
        ));
    }

    @Override
    public UseCase get() {
        // The repository is fetched right before the module call, so a throwing provider stops the
        // call before the module runs.
        return provideUseCase(
                module,
                repositoryProvider.get()
        );
    }
}
