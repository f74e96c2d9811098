/*
 * Builds an AudioService through ServiceModule from an AudioApi, the application component and a
 * VideoRepository. The instance-side get() resolves the three providers in that order and
 * delegates to the static provideAudioService, which makes the module call and the null check;
 * create is a plain constructor shortcut.
 */
package app.injection2;

import com.evtetec.api.unison.AudioApi;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.media2.AudioService;
import app.media2.VideoRepository;

public final class AudioServiceFactory implements Factory<AudioService> {
  public final ServiceModule module;

  public final Provider<AudioApi> audioApiProvider;

  public final Provider<AppComponent> appComponentProvider;

  public final Provider<VideoRepository> videoRepositoryProvider;

  public AudioServiceFactory(
      ServiceModule module,
      Provider<AudioApi> audioApiProvider,
      Provider<AppComponent> appComponentProvider,
      Provider<VideoRepository> videoRepositoryProvider) {
    this.module = module;
    this.audioApiProvider = audioApiProvider;
    this.appComponentProvider = appComponentProvider;
    this.videoRepositoryProvider = videoRepositoryProvider;
  }

  @Override
  public AudioService get() {
    // Providers are resolved in parameter order; if one throws, the later ones are not consulted
    // and no service is built.
    return provideAudioService(
        module, audioApiProvider.get(), appComponentProvider.get(), videoRepositoryProvider.get());
  }

  public static AudioServiceFactory create(
      ServiceModule module,
      Provider<AudioApi> audioApiProvider,
      Provider<AppComponent> appComponentProvider,
      Provider<VideoRepository> videoRepositoryProvider) {
    return new AudioServiceFactory(
        module, audioApiProvider, appComponentProvider, videoRepositoryProvider);
  }

  public static AudioService provideAudioService(
      ServiceModule instance, AudioApi audioApi, AppComponent appComponent,
      VideoRepository videoRepository) {
    // NullPointerException is thrown if the module returns null.
    return Preconditions.checkNotNullFromProvides(
        instance.provideAudioService(audioApi, appComponent, videoRepository));
  }
}
