/*
 * Static provider that asks EntityModule.player for a PlayerRepository built from the AppComponent
 * and an ExtendedPlayerApi, and rejects null with a NullPointerException.
 */
package app.injection2;

import app.player.PlayerRepository;

import com.evtetec.api.unison.ExtendedPlayerApi;

import dagger.internal.Preconditions;

public abstract class PlayerModule implements dagger.internal.Factory<PlayerRepository> {
  public static PlayerRepository providePlayer(EntityModule instance,
      AppComponent store, ExtendedPlayerApi api) {
    return Preconditions.checkNotNullFromProvides(instance.player(store, api));
  }
}
