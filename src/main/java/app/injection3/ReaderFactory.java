/*
 * Produces a PictureInPictureAutoPlay by passing an ApplicationComponent, a PlayerComponent, a raw
 * BehaviorSubject and a FeedSource to PictureInPictureModule.createPictureInPictureController. On
 * every call, get resolves the four providers in that order, and provideInstance throws if the
 * module returns null. PageStateFactory takes this type twice among its inputs.
 */
package app.injection3;

import app.feed.PictureInPictureAutoPlay;
import app.injection.ApplicationComponent;
import app.injection.PlayerComponent;
import dagger.internal.Provider;
import io.reactivex.subjects.BehaviorSubject;
import source.FeedSource;

public final class ReaderFactory implements dagger.internal.Factory<PictureInPictureAutoPlay> {
  public final PictureInPictureModule module;

  public final Provider<ApplicationComponent> sessionProvider;

  public final Provider<PlayerComponent> repositoryProvider;

  /**
   * Raw BehaviorSubject, so no item type is enforced at this point.
   */
  public final Provider<BehaviorSubject> subjectProvider;

  /**
   * Supplies the FeedSource, which is the last argument to the module.
   */
  public final Provider<FeedSource> listenerProvider;

  public ReaderFactory(PictureInPictureModule module,
      Provider<ApplicationComponent> sessionProvider,
      Provider<PlayerComponent> repositoryProvider, Provider<BehaviorSubject> subjectProvider,
      Provider<FeedSource> listenerProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.repositoryProvider = repositoryProvider;
    this.subjectProvider = subjectProvider;
    this.listenerProvider = listenerProvider;
  }

  public static ReaderFactory create(PictureInPictureModule module,
      Provider<ApplicationComponent> sessionProvider,
      Provider<PlayerComponent> repositoryProvider, Provider<BehaviorSubject> subjectProvider,
      Provider<FeedSource> listenerProvider) {
    return new ReaderFactory(module, sessionProvider, repositoryProvider, subjectProvider, listenerProvider);
  }

  /**
   * Can be called with resolved values; its argument order matches
   * createPictureInPictureController one to one, and the null check still applies.
   */
  public static PictureInPictureAutoPlay provideInstance(PictureInPictureModule module,
      ApplicationComponent session, PlayerComponent repository, BehaviorSubject subject,
      FeedSource listener) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createPictureInPictureController(session, repository, subject, listener));
  }

  @Override
  public PictureInPictureAutoPlay get() {
    return provideInstance(module, sessionProvider.get(), repositoryProvider.get(), subjectProvider.get(), listenerProvider.get());
  }
}
