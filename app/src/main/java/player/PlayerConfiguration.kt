package player

/** Settings of the app's players. */
class PlayerConfiguration
