/*
 * Gives this package a short name for the library's deep-link URI factory.
 */
package deeplinkuri

typealias DeepLinkUriFactory = com.evtetec.libdeeplink.processing.DeepLinkUriFactory
