package preferences

/** The service environment the app talks to. */
enum class EnvironmentConfig { PROD, QA, SB }
