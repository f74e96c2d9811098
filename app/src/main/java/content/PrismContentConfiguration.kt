package content

/** A node's or group's layout, under the name the short-package lists import it by. */
typealias PrismContentConfiguration = com.evtetec.model.prism.PrismContentConfiguration
