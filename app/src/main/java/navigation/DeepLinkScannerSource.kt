package navigation

import deeplinking.DeepLinkHandler

/** The deep-link handlers of an activity, in the order they are asked. */
class DeepLinkScannerSource(val handlers: List<DeepLinkHandler>)
