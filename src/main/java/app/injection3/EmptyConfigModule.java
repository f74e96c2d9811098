package app.injection3;

public final class EmptyConfigModule {
    // This configuration binds no schedulers.
    public final schedulers.AppSchedulers provideNullConfig() {
        // Every call returns null, so code using this result must cope with it being absent.
        return null;
    }
}
