package runtime

/** Where a link is opened. */
interface UriRuntime
