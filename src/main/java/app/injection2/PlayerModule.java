package app.injection2;

import app.player.PlayerRepository;

import com.evtetec.api.unison.ExtendedPlayerApi;

import de0.f;

/**
 * Abstract; builds a PlayerRepository from EntityModule over the component and the player API.
 */
public abstract class PlayerModule implements de0.d<PlayerRepository> {
  public static PlayerRepository providePlayer(EntityModule instance,
      AppComponent store, ExtendedPlayerApi api) {
    return f.e(instance.player(store, api));
  }
}
