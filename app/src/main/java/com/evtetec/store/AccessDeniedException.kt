/*
 * Signals that an entity's stored copy failed the authorization check on read.
 */
package com.evtetec.store

class AccessDeniedException(message: String) : Exception(message)
