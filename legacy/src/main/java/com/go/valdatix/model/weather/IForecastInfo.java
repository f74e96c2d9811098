/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.go.valdatix.model.weather;

public interface IForecastInfo {

}
