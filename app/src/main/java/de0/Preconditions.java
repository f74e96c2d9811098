package de0;

/** The hand-kept factories' other name for Dagger's check of what a module method provides. */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T e(T provided) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(provided);
    }
}
