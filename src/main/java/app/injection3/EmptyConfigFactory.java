/*
 * Fills the same AppSchedulers binding as ConfigFactory, but from EmptyConfigModule. A consumer
 * wired to it, such as ViewModelFactory through clientProvider, gets null from each get() and
 * forwards it unchecked to its own module.
 */
package app.injection3;

public final class EmptyConfigFactory implements dagger.internal.Factory<schedulers.AppSchedulers> {
    public final EmptyConfigModule module;

    public EmptyConfigFactory(EmptyConfigModule emptyConfigModule) {
        this.module = emptyConfigModule;
    }

    @Override
    public schedulers.AppSchedulers get() {
        return provideConfig(this.module);
    }

    public static schedulers.AppSchedulers provideConfig(EmptyConfigModule emptyConfigModule) {
        // Unlike ConfigFactory, this skips checkNotNullFromProvides, so get() always hands back the null from
        // provideNullConfig.
        return emptyConfigModule.provideNullConfig();
    }

    public static EmptyConfigFactory create(EmptyConfigModule emptyConfigModule) {
        return new EmptyConfigFactory(emptyConfigModule);
    }
}
