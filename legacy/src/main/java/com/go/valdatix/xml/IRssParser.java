/*
 * Parses feeds into RssItem lists, optionally capped at a maximum count. It also parses weather
 * responses, forecast and Doppler data together, and content items built with a URL postfix.
 */
package com.go.valdatix.xml;

import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.weather.WeatherInfo;

import java.util.List;

public interface IRssParser {
	public List<RssItem> parse();
	public List<RssItem> parse(int maxElements) throws Exception;

	public Object[] parseForecastAndDoppler() throws Exception;

	public WeatherInfo parseWeather(String response, boolean isServiceCall) throws Exception;

	public List<IRssFeedItem> parseContentItem(String xml, String urlPostFix, int maxItems) throws Exception;
}
