/*
 * Callback pair through which a configuration parse reports either its result or the error.
 */
package com.go.valdatix.news.model;

public interface ConfigurationListener
{
   void onParsingComplete(Configuration config);
   void onParsingError(Throwable th);
}
