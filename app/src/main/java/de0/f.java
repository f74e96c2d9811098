package de0;

/** The hand-kept factories' name for Dagger's check of what a module method provides. */
public final class f {
    private f() {
    }

    public static <T> T e(T provided) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(provided);
    }
}
