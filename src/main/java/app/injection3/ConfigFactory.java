package app.injection3;

/**
 * Its result passes through checkNotNullFromProvides. EmptyConfigFactory, which also yields AppSchedulers,
 * returns its module's null as is.
 */
public final class ConfigFactory implements dagger.internal.Factory<schedulers.AppSchedulers> {
    public final PrinoTiaModule module;

    public ConfigFactory(PrinoTiaModule prinoTiaModule) {
        this.module = prinoTiaModule;
    }

    @Override
    public schedulers.AppSchedulers get() {
        return provideConfig(this.module);
    }

    public static schedulers.AppSchedulers provideConfig(PrinoTiaModule prinoTiaModule) {
        return (schedulers.AppSchedulers) dagger.internal.Preconditions.checkNotNullFromProvides(prinoTiaModule.provideSchedulers());
    }

    public static ConfigFactory create(PrinoTiaModule prinoTiaModule) {
        return new ConfigFactory(prinoTiaModule);
    }
}
