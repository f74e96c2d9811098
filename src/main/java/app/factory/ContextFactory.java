package app.factory;

import visibility.VisibilityScrollListener;

/**
 * Takes no provider inputs. Each get() asks CoreModule for a VisibilityScrollListener with no
 * arguments.
 */
public final class ContextFactory implements de0.d {
    public final CoreModule module;

    public ContextFactory(CoreModule module2) {
        this.module = module2;
    }

    public static ContextFactory create(CoreModule module2) {
        return new ContextFactory(module2);
    }

    public static VisibilityScrollListener provideContext(CoreModule module2) {
        return (VisibilityScrollListener) de0.f.e(module2.provideVisibilityScrollListener());
    }

    @Override
    public VisibilityScrollListener get() {
        return provideContext(this.module);
    }
}
