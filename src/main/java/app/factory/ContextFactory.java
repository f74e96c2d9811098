/*
 * Supplies the VisibilityScrollListener that CoreModule provides. get() delegates to the static
 * provideContext with the held module, so every get() calls the module method again, and a null
 * result fails with a NullPointerException.
 */
package app.factory;

import visibility.VisibilityScrollListener;

public final class ContextFactory implements dagger.internal.Factory {
    public final CoreModule module;

    public ContextFactory(CoreModule module2) {
        this.module = module2;
    }

    public static ContextFactory create(CoreModule module2) {
        return new ContextFactory(module2);
    }

    public static VisibilityScrollListener provideContext(CoreModule module2) {
        return (VisibilityScrollListener) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideVisibilityScrollListener());
    }

    @Override
    public VisibilityScrollListener get() {
        return provideContext(this.module);
    }
}
