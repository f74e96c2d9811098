package inject;

/** The hand-kept factories' name for Dagger's check of what a module method provides. */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkProvided(T provided) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(provided);
    }
}
