package app.injection3;

import source.FeedSource;
import feeds.FeedConfiguration;

public final class BannerFactory {
  /**
   * Not a dagger.internal.Factory. Each call builds a new FeedConfiguration with the app bar gone around the given
   * source.
   */
  public final FeedConfiguration createBanner(FeedSource source) {
    FeedConfiguration.AppBarMode appbarMode = FeedConfiguration.AppBarMode.APPBAR_GONE;
    // 16333 marks the arguments that keep their default values
    return new FeedConfiguration(null, appbarMode, null, false, source, true, false, false, false, false, false, false, null, false, 16333, null);
  }
}
