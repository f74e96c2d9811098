/*
 * Reads XML feeds and turns them into model objects: RSS items; content items with images, video
 * and analytics; current weather and forecasts; and forecast and radar views. Each parse method
 * builds a namespace-aware pull parser over the stream from the inherited getInputStream. It walks
 * events until end of document or a stop flag, matching tag names without regard to case. A
 * container element gets a nested loop that reads its children until that container's closing tag.
 * Any failure is rethrown as a RuntimeException, and the stream is closed in a finally block
 * through closeQuietly.
 */
package com.go.valdatix.xml;

import com.go.valdatix.model.Analytics;
import com.go.valdatix.model.AnalyticsVideo;
import com.go.valdatix.model.ContentItem;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.Images;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.Video;
import com.go.valdatix.model.weather.ConditionInfo;
import com.go.valdatix.model.weather.DopplerInfo;
import com.go.valdatix.model.weather.ForecastInfo;
import com.go.valdatix.model.weather.WeatherInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RssPullParser extends BaseRssParser {
	private static final String TAG = "RssPullParser";

	/**
	 * Passes the URL to the base class; each parse method reads from the inherited getInputStream.
	 */
	public RssPullParser(String url) {
		super(url);
	}

	/**
	 * A positive count stops after that many items; zero or a negative count reads every item,
	 * because parseHelper checks the limit only for values above zero.
	 */
	@Override
	public ArrayList<RssItem> parse(int count) {

		return parseHelper(count);
	}

	/**
	 * Passes -1, which parseHelper treats as no limit.
	 */
	@Override
	public ArrayList<RssItem> parse() {
		return parseHelper(-1);
	}

	/**
	 * Builds one RssItem per item element. Link, description, date, title, category, type, callout
	 * and guid come from child elements, and the image comes from a dig-prefixed large element.
	 * Reading stops at the closing channel tag, at end of document, or once maxLimit items are
	 * stored when maxLimit is above zero. For example, maxLimit 2 over a five-item channel returns
	 * after the second closing item tag.
	 */
	private ArrayList<RssItem> parseHelper(int maxLimit) {

		XmlPullParserFactory factory;
		// Stays null until the START_DOCUMENT event, which a freshly set-up pull parser reports
		// first, so the list exists before any item closes.
		ArrayList<RssItem> messages = null;
		InputStream in = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			int count = 0;
			// Set when a dig:image element carries attributes; the next dig:large is then skipped
			// instead of being taken as the item image, and that skipped dig:large clears the flag
			// again.
			boolean isImageAttr = false;
			in = getInputStream();
			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(in, null);
			int eventType = parser.getEventType();
			RssItem currentMessage = null;
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				String prefix = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					messages = new ArrayList<RssItem>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();

					// With namespace awareness on, getPrefix returns the tag's prefix, which is
					// how dig:image and dig:large are told apart from unprefixed tags of the same
					// name.
					prefix = parser.getPrefix();
					// A new item element replaces currentMessage; tags before the first item are
					// ignored because currentMessage is still null.
					if (name.equalsIgnoreCase("item")) {
						currentMessage = new RssItem();
					} else if (currentMessage != null) {
						if (name.equalsIgnoreCase("link")) {
							// nextText reads the element's text and leaves the parser on its
							// closing tag, which the loop's next() then steps past, so these
							// closing tags never reach the END_TAG case.
							currentMessage.setLink(parser.nextText());
						} else if (name.equalsIgnoreCase("description")) {
							currentMessage.setDescription(parser.nextText());
						} else if (name.equalsIgnoreCase("pubDate")) {
							currentMessage.setDate(parser.nextText());
						} else if (name.equalsIgnoreCase("title")) {
							currentMessage.setTitle(parser.nextText());
						} else if (name.equalsIgnoreCase("category")) {
							currentMessage.setCategory(parser.nextText());
						} else if (name.equalsIgnoreCase("type")) {
							currentMessage.setContentType(parser.nextText());
						} else if (name.equalsIgnoreCase("callout")) {
							currentMessage.setCallout(parser.nextText());
						} else if (name.equalsIgnoreCase("guid")) {
							currentMessage.setId(parser.nextText());
						} else if ("dig".equals(prefix)
								&& name.equalsIgnoreCase("image")) {
							// Trace: a dig:image with attributes sets the flag, so the following
							// dig:large is skipped and the flag cleared, and a later dig:large
							// with the flag clear becomes the image. A dig:image without
							// attributes leaves the flag alone, so its own dig:large is used.
							if (parser.getAttributeCount() > 0) {
								isImageAttr = true;
							}
						} else if ("dig".equals(prefix)
								&& name.equalsIgnoreCase("large")
								&& !isImageAttr) {
							currentMessage.setImage(parser.nextText());
						} else if ("dig".equals(prefix)
								&& name.equalsIgnoreCase("large") && isImageAttr) {
							// Clearing here without reading any text means only the first
							// dig:large after an attributed dig:image is skipped.
							isImageAttr = false;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// The item is stored when it closes, not when it opens; currentMessage keeps
					// pointing at it until the next item opens.
					if (name.equalsIgnoreCase("item") && currentMessage != null) {
						messages.add(currentMessage);
						count++;
						// A maxLimit of -1 or 0 never matches here, so every item is read; with
						// maxLimit 3 the loop ends right after the third item is added.
						if (maxLimit > 0 && count == maxLimit) {
							done = true;
						}

					} else if (name.equalsIgnoreCase("channel")) {
						// A closing channel ends the walk even if the document continues, so items
						// after the first channel are not read.
						done = true;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Checked parser and I/O exceptions are wrapped, so callers get an unchecked exception
			// instead of a partial list.
			throw new RuntimeException(e);
		} finally {
			// Runs on success and on failure; in is still null if getInputStream itself threw, and
			// closeQuietly accepts that.
			closeQuietly(in);
		}
		return messages;
	}

	/**
	 * Returns a two-slot array: slot 0 holds the ForecastInfo from the forecastViews section and
	 * slot 1 the DopplerInfo from the dopplerViews section. A slot stays null if its section never
	 * appears. The outer loop only looks for these two container tags and hands each to its own
	 * nested loop. After both nested loops finish, the next closing tag the outer loop sees ends
	 * parsing; if either section is missing, reading continues to end of document.
	 */
	@Override
	public Object[] parseForecastAndDoppler() throws Exception {
		XmlPullParserFactory factory;
		ForecastInfo forecastInfo = null;
		DopplerInfo dopplerInfo = null;
		boolean forecastIsDone = false;
		boolean dopplerIsDone = false;
		InputStream in = null;

		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			in = getInputStream();
			parser.setInput(in, null);
			int eventType = parser.getEventType();
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				String prefix = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();

					prefix = parser.getPrefix();
					// The nested loop starts on the forecastViews start tag itself, which matches
					// none of its branches. It then reads anchor name, image and video until the
					// first closing forecastView, so only the first view's values are kept.
					if (name.equalsIgnoreCase("forecastViews")) {
						forecastInfo = new ForecastInfo();
						boolean isDone = false;
						while (!isDone) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								name = parser.getName();

								prefix = parser.getPrefix();
								if (name.equalsIgnoreCase("forecastView")) {
									// The first attribute's namespace is used to look up name, so
									// the element is expected to carry at least one attribute,
									// with name in that same namespace.
									String namespace = parser
											.getAttributeNamespace(0);
									String value = parser.getAttributeValue(
											namespace, "name");
									forecastInfo.setAnchorName(value);
								} else if (name.equalsIgnoreCase("image")) {
									forecastInfo.setImageURL(parser.nextText());
								} else if (name.equalsIgnoreCase("video")) {
									forecastInfo.setVideoURL(parser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								name = parser.getName();
								// forecastInfo was just created before this loop, so in practice
								// the check comes down to the tag name.
								if (name.equalsIgnoreCase("forecastView")
										&& forecastInfo != null) {
									isDone = true;
								}
								break;
							}

							// This call also runs once isDone is set, so the parser moves past the
							// closing forecastView here, and the outer loop's next() then moves
							// one event further.
							eventType = parser.next();

						}

						// The loop only exits with isDone true, so this records that the forecast
						// section has been read.
						forecastIsDone = isDone;

					} else if (name.equalsIgnoreCase("dopplerViews")) {
						// Reads brand, thumb, static and animated URLs until the closing
						// dopplerViews. Unlike the forecast loop, this one scans every dopplerView
						// inside, and later values overwrite earlier ones.
						dopplerInfo = new DopplerInfo();
						boolean isDone = false;
						while (!isDone) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								name = parser.getName();
								prefix = parser.getPrefix();
								if (name.equalsIgnoreCase("dopplerView")) {
									String namespace = parser
											.getAttributeNamespace(0);
									parser.getAttributeValue(namespace, "name");
								} else if (name.equalsIgnoreCase("dopplerBrand")) {
									dopplerInfo.setBrandName(parser.nextText());
								} else if (name.equalsIgnoreCase("thumb")) {
									// thumb and static carry their URL in a url attribute, looked
									// up in the namespace of the element's first attribute.
									String namespace = parser
											.getAttributeNamespace(0);
									String url = parser.getAttributeValue(
											namespace, "url");
									dopplerInfo.setThumbURL(url);
								} else if (name.equalsIgnoreCase("static")) {
									String namespace = parser
											.getAttributeNamespace(0);
									String url = parser.getAttributeValue(
											namespace, "url");
									dopplerInfo.setStaticURL(url);
								} else if (name.equalsIgnoreCase("animated")) {
									boolean isDoneAnimated = false;
									// Each img overwrites the animated URL, so the last img wins.
									// This loop stops on the closing animated and only the
									// enclosing one advances past it.
									while (!isDoneAnimated) {
										switch (eventType) {
										case XmlPullParser.START_TAG:
											name = parser.getName();

											prefix = parser.getPrefix();

											if (name.equalsIgnoreCase("img")) {
												String namespace = parser
														.getAttributeNamespace(0);
												String value = parser
														.getAttributeValue(
																namespace,
																"url");
												dopplerInfo
														.setAnimatedURL(value);
											}
											break;
										case XmlPullParser.END_TAG:
											name = parser.getName();
											if (name.equalsIgnoreCase("animated")) {
												isDoneAnimated = true;
											}
										}
										if (!isDoneAnimated) {
											eventType = parser.next();
										}
									}
								}
								break;
							case XmlPullParser.END_TAG:
								name = parser.getName();
								if (name.equalsIgnoreCase("dopplerViews")
										&& dopplerInfo != null) {
									isDone = true;
								}
								break;
							}

							// Leaving the parser on the closing dopplerViews lets the outer loop's
							// next() step past it.
							if (!isDone) {
								eventType = parser.next();
							}

						}
						dopplerIsDone = isDone;

					}

					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Once both sections are finished, any closing tag seen at outer level stops
					// the walk, not only a section's own closing tag.
					if (forecastIsDone && dopplerIsDone) {
						done = true;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(in);
		}

		// Callers read the result by position: forecast at index 0, doppler at index 1.
		Object[] rets = new Object[2];
		rets[0] = forecastInfo;
		rets[1] = dopplerInfo;

		return rets;
	}

	/**
	 * Builds one WeatherInfo from a weatherInfo element. Location fields come from the attributes
	 * of weather, current conditions from current, per-day or per-hour conditions from forecast
	 * and hourly, and named periods from thirtysixHour. With currentOnly true, parsing stops at
	 * the closing weatherInfo. Otherwise it runs to end of document, and a later weatherInfo
	 * element would start a fresh object. Returns null if no weatherInfo element appears.
	 */
	@Override
	public WeatherInfo parseWeather(String zipcode, boolean currentOnly)
			throws Exception {
		XmlPullParserFactory factory;
		WeatherInfo weatherInfo = null;
		InputStream in = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			in = getInputStream();
			parser.setInput(in, null);
			int eventType = parser.getEventType();
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				String prefix = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();

					prefix = parser.getPrefix();
					if (name.equalsIgnoreCase("weatherInfo")) {
						weatherInfo = new WeatherInfo();
					} else if (weatherInfo != null) {
						if (name.equalsIgnoreCase("weather")) {
							int num = parser.getAttributeCount();
							if (num > 0) {
								// Each attribute is matched by its own name without regard to case
								// and read back using its own namespace and name, so attribute
								// order does not matter and unknown attributes are skipped.
								for (int i = 0; i < num; i++) {
									String namespace = parser
											.getAttributeNamespace(i);
									String value = parser.getAttributeName(i);

									if (value.equalsIgnoreCase("city")) {
										weatherInfo
												.setCity(parser
														.getAttributeValue(
																namespace,
																value));
									} else if (value.equalsIgnoreCase("state")) {
										weatherInfo
												.setState(parser
														.getAttributeValue(
																namespace,
																value));
									} else if (value
											.equalsIgnoreCase("stateLong")) {
										weatherInfo
												.setStateLong(parser
														.getAttributeValue(
																namespace,
																value));
									} else if (value
											.equalsIgnoreCase("country")) {
										weatherInfo
												.setCountry(parser
														.getAttributeValue(
																namespace,
																value));
									} else if (value.equalsIgnoreCase("zip")) {
										weatherInfo.setZip(parser
												.getAttributeValue(namespace,
														value));
									} else if (value.equalsIgnoreCase("cityId")) {
										weatherInfo.setCityId(parser
												.getAttributeValue(namespace,
														value));
									}
								}
							}
						} else if (name.equalsIgnoreCase("current")) {
							ConditionInfo current = new ConditionInfo();
							// cityId and zip are copied at this point, so they are filled only if
							// the weather element came before current.
							current.setCityId(weatherInfo.getCityId());
							current.setZipcode(weatherInfo.getZip());
							current.setType("Current");
							boolean isDone = false;
							while (!isDone) {
								// As in the other nested loops, the first pass sees the current
								// start tag itself and matches nothing.
								switch (eventType) {
								case XmlPullParser.START_TAG:
									name = parser.getName();
									prefix = parser.getPrefix();
									if (name.equalsIgnoreCase("cur")) {
										current.setTemperature(parser
												.nextText());
									} else if (name
											.equalsIgnoreCase("description")) {
										current.setDescription(parser
												.nextText());
									} else if (name.equalsIgnoreCase("image")) {
										current.setImageId(parser.nextText());
									} else if (name
											.equalsIgnoreCase("humidity")) {
										current.setHumidity(parser.nextText());
									} else if (name
											.equalsIgnoreCase("feelslike")) {
										current.setFeelslike(parser.nextText());
									} else if (name
											.equalsIgnoreCase("visibility")) {
										current.setVisibility(parser.nextText());
									} else if (name
											.equalsIgnoreCase("windchill")) {
										current.setWindChill(parser.nextText());
									} else if (name
											.equalsIgnoreCase("pressure")) {
										current.setPressure(parser.nextText());
									} else if (name.equalsIgnoreCase("wind")) {
										String namespace = parser
												.getAttributeNamespace(0);
										String speed = parser
												.getAttributeValue(namespace,
														"speed");
										String direction = parser
												.getAttributeValue(namespace,
														"direction");
										// For direction NW and speed 10 the combined wind is NW
										// 10; a missing attribute comes back as null, which string
										// concatenation writes as the text null.
										current.setWind(direction + " " + speed);
										current.setWindSpeed(speed);
										current.setWindDirection(direction);
									}
									break;
								case XmlPullParser.END_TAG:
									name = parser.getName();
									if (name.equalsIgnoreCase("current")
											&& current != null) {
										isDone = true;
										// current is attached only when its closing tag is
										// reached; the forecast branch below reads it back through
										// getCurrent.
										weatherInfo.setCurrent(current);
									}
									break;
								}

								if (!isDone) {
									eventType = parser.next();
								}

							}

						} else if (name.equalsIgnoreCase("forecast")
								|| name.equalsIgnoreCase("hourly")) {
							// type keeps the element name exactly as written, and the Daily or
							// hourly label below is chosen by a case-sensitive comparison on it.
							String type = name;
							ConditionInfo day = new ConditionInfo();
							// today marks the first day or hour element; that element's high and
							// low are also copied onto the current conditions.
							boolean today = true;
							boolean isDone = false;
							while (!isDone) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									name = parser.getName();
									prefix = parser.getPrefix();
									if (name.equalsIgnoreCase("day")
											|| name.equalsIgnoreCase("hour")) {
										String namespace = parser
												.getAttributeNamespace(0);
										String value = parser
												.getAttributeValue(namespace,
														"name");
										day.setName(value);
										if (type.equals("forecast")) {
											day.setType("Daily");
										} else if (type.equals("hourly")) {
											day.setType("Houly");
										}
									} else if (name.equalsIgnoreCase("high")) {
										String high = parser.nextText();
										day.setHighTemp(high);
										if (today) {
											// This writes into the object stored by the current
											// branch, so current is expected to be parsed before
											// forecast or hourly.
											weatherInfo.getCurrent().setHighTemp(
													high);
										}
									} else if (name.equalsIgnoreCase("low")) {
										String low = parser.nextText();
										day.setLowTemp(low);
										if (today) {
											weatherInfo.getCurrent().setLowTemp(
													low);
										}
									} else if (name
											.equalsIgnoreCase("description")) {
										day.setDescription(parser.nextText());
									} else if (name
											.equalsIgnoreCase("humidity")) {
										day.setHumidity(parser.nextText());
									} else if (name.equalsIgnoreCase("image")) {
										day.setImageId(parser.nextText());
									} else if (name
											.equalsIgnoreCase("feelslike")) {
										day.setFeelslike(parser.nextText());
									} else if (name
											.equalsIgnoreCase("windchill")) {
										day.setWindChill(parser.nextText());
									} else if (name
											.equalsIgnoreCase("pressure")) {
										day.setPressure(parser.nextText());
									} else if (name.equalsIgnoreCase("wind")) {
										String namespace = parser
												.getAttributeNamespace(0);
										String speed = parser
												.getAttributeValue(namespace,
														"speed");
										String direction = parser
												.getAttributeValue(namespace,
														"direction");
										day.setWind(direction + " " + speed);
										day.setWindSpeed(speed);
										day.setWindDirection(direction);
									}
									break;
								case XmlPullParser.END_TAG:
									name = parser.getName();
									if (name.equalsIgnoreCase("forecast")
											&& day != null) {
										isDone = true;
									} else if (name.equalsIgnoreCase("hourly")
											&& day != null) {
										isDone = true;
									} else if (name.equalsIgnoreCase("day")
											|| name.equalsIgnoreCase("hour")) {
										// Each closing day or hour stores the finished conditions
										// under its type, starts a fresh object and clears today,
										// so only the first period feeds the current high and low.
										// Example: days Mon then Tue give Mon's high and low to
										// current, and both days go to setDay.
										weatherInfo.setDay(day, day.getType());
										day = new ConditionInfo();
										today = false;
									}
									break;
								}

								if (!isDone) {
									eventType = parser.next();
								}

							}

						} else if (name.equalsIgnoreCase("thirtysixHour")) {
							// Here a period's name attribute becomes its type, which is also the
							// key passed to setDay. High and low are not copied to current, and
							// wind is stored only as the combined text.
							ConditionInfo day = new ConditionInfo();
							boolean isDone = false;
							while (!isDone) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									name = parser.getName();

									prefix = parser.getPrefix();
									if (name.equalsIgnoreCase("day")) {
										String namespace = parser
												.getAttributeNamespace(0);
										String value = parser
												.getAttributeValue(namespace,
														"name");
										day.setType(value);
									} else if (name.equalsIgnoreCase("high")) {
										day.setHighTemp(parser.nextText());
									} else if (name.equalsIgnoreCase("low")) {
										day.setLowTemp(parser.nextText());
									} else if (name
											.equalsIgnoreCase("description")) {
										day.setDescription(parser.nextText());
									} else if (name.equalsIgnoreCase("image")) {
										day.setImageId(parser.nextText());
									} else if (name
											.equalsIgnoreCase("feelslike")) {
										day.setFeelslike(parser.nextText());
									} else if (name.equalsIgnoreCase("wind")) {
										String namespace = parser
												.getAttributeNamespace(0);
										String speed = parser
												.getAttributeValue(namespace,
														"speed");
										String direction = parser
												.getAttributeValue(namespace,
														"direction");
										day.setWind(direction + " " + speed);
									}
									break;
								case XmlPullParser.END_TAG:
									name = parser.getName();
									if (name.equalsIgnoreCase("thirtysixHour")
											&& day != null) {
										isDone = true;
									} else if (name.equalsIgnoreCase("day")) {
										weatherInfo.setDay(day, day.getType());
										day = new ConditionInfo();
									}
									break;
								}

								if (!isDone) {
									eventType = parser.next();
								}

							}

						}

					}

					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Without currentOnly this closing tag is ignored and the walk reads to the
					// end of the document.
					if (currentOnly && name.equalsIgnoreCase("weatherInfo")
							&& weatherInfo != null) {
						done = true;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(in);
		}
		return weatherInfo;
	}

	/**
	 * Builds one ContentItem per item element; series-specific children are recognised by the
	 * prefix given in seriesKey. Analytics read outside a series-prefixed item block go into one
	 * shared Analytics instance, which every item receives when it opens. An item's own
	 * series-prefixed analytics block gets a separate instance. Parsing stops at the closing rss
	 * tag, at end of document, or after limit items when limit is above zero.
	 */
	@Override
	public ArrayList<IRssFeedItem> parseContentItem(String idOfItem,
			String seriesKey, int limit) throws Exception {
		ArrayList<IRssFeedItem> contentItems = null;
		InputStream in = null;
		try {

			if (seriesKey == null) {
				// A null seriesKey falls back to abcn, so the many seriesKey.equals calls below
				// never run on null.
				seriesKey = "abcn";
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			int count = 0;

			in = getInputStream();
			parser.setInput(in, null);
			int eventType = parser.getEventType();
			IRssFeedItem currentMessage = null;
			boolean done = false;
			// This single instance is handed to every new item, and channel-level analytics blocks
			// fill it, so items without their own block share the same instance.
			Analytics analytics = new Analytics();
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				String prefix = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					contentItems = new ArrayList<IRssFeedItem>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();

					prefix = parser.getPrefix();
					if (name.equalsIgnoreCase("item")) {
						currentMessage = new ContentItem();
						currentMessage.setAnalytics(analytics);
						// The type attribute is looked up in each attribute's namespace in turn;
						// the first value equal to alert, in any case, flags the item and ends the
						// search.
						if (parser.getAttributeCount() > 0) {
							int num = parser.getAttributeCount();
							for (int j = 0; j < num; j++) {
								String namespace = parser
										.getAttributeNamespace(j);
								String value = parser.getAttributeValue(
										namespace, "type");
								if (value != null
										&& value.equalsIgnoreCase("alert")) {
									currentMessage.setAlert(true);
									break;
								}
							}
						}
					} else if (name.equalsIgnoreCase("analytics")
							&& !(currentMessage != null && seriesKey.equals(prefix))) {
						// Reached for any analytics tag except a series-prefixed one inside an
						// item. Examples are a channel-level block before the first item, or one
						// after the channel closes, when currentMessage is null again.
						boolean isDone = false;
						while (!isDone) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								name = parser.getName();

								prefix = parser.getPrefix();
								if (name.equalsIgnoreCase("analytics-pageName")) {
									analytics.setPageName(parser.nextText());
								} else if (name
										.equalsIgnoreCase("analytics-hier1")) {
									// hier1 is read only in this shared block; the per-item block
									// below has no branch for it.
									analytics.setHier1(parser.nextText());
								} else if (name
										.equalsIgnoreCase("analytics-prop1")) {
									analytics.setProp1(parser.nextText());
								} else if (name
										.equalsIgnoreCase("analytics-prop4")) {
									analytics.setProp4(parser.nextText());
								} else if (name
										.equalsIgnoreCase("analytics-prop5")) {
									analytics.setProp5(parser.nextText());
								} else if (name
										.equalsIgnoreCase("analytics-prop6")) {
									analytics.setProp6(parser.nextText());
								} else if (name
										.equalsIgnoreCase("analytics-prop18")) {
									analytics.setProp18(parser.nextText());
								} else if (name
										.equalsIgnoreCase("analytics-prop26")) {
									analytics.setProp26(parser.nextText());
								} else if (name
										.equalsIgnoreCase("analytics-eVar10")) {
									analytics.setEvar10(parser.nextText());
								} else if (name
										.equalsIgnoreCase("analytics-eVar16")) {
									analytics.setEvar16(parser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								name = parser.getName();
								if (name.equalsIgnoreCase("analytics")) {
									isDone = true;
								}
								break;
							}
							if (!isDone) {
								eventType = parser.next();
							}

						}
					} else if (currentMessage != null) {
						if (name.equalsIgnoreCase("link")) {
							currentMessage.setLink(parser.nextText());
						} else if (name.equalsIgnoreCase("description")) {
							// (media:description)
							if ("media".equalsIgnoreCase(prefix)) {
								// A media-prefixed description becomes the callout, while an
								// unprefixed description stays the description.
								currentMessage.setCallout(parser.nextText());
							} else {
								currentMessage.setDescription(parser.nextText());
							}
						} else if (name.equalsIgnoreCase("pubDate")) {
							currentMessage.setDate(parser.nextText());
						} else if (name.equalsIgnoreCase("title")) {
							// A media-prefixed title is skipped without reading its text, so the
							// title comes only from unprefixed title tags.
							if (!"media".equalsIgnoreCase(prefix)) {
								currentMessage.setTitle(parser.nextText());
							}
						} else if (name.equalsIgnoreCase("category")
								|| (seriesKey.equals(prefix) && name
										.equalsIgnoreCase("section"))) {
							// A series-prefixed section fills the same field as category, so
							// whichever of the two comes last wins.
							currentMessage.setCategory(parser.nextText());
						} else if (name.equalsIgnoreCase("type")) {
							// An unprefixed type sets the type, while only the series-prefixed
							// contentType sets the content type; an unprefixed contentType tag
							// matches no branch.
							currentMessage.setType(parser.nextText());
						} else if (seriesKey.equals(prefix)
								&& name.equalsIgnoreCase("contentType")) {
							currentMessage.setContentType(parser.nextText());
						} else if (name.equalsIgnoreCase("callout")) {
							currentMessage.setCallout(parser.nextText());
						} else if (name.equalsIgnoreCase("guid")) {
							currentMessage.setId(parser.nextText());
						} else if (name.equalsIgnoreCase("typeID")) {
							currentMessage.setTypeID(parser.nextText());
						} else if (name.equalsIgnoreCase("datalink")) {
							currentMessage.setDatalink(parser.nextText());
						} else if (name.equalsIgnoreCase("photogallery")) {
							currentMessage.setPhotoGalleryLink(parser.nextText());
						} else if (seriesKey.equals(prefix)
								&& name.equalsIgnoreCase("images")) {
							boolean isDone = false;
							// Only image children whose type is retina or detail are kept; any
							// other type, or no type, is passed over. The detail image also
							// supplies caption, credit and image type.
							Images images = new Images();
							while (!isDone) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									name = parser.getName();

									prefix = parser.getPrefix();
									if (name.equalsIgnoreCase("image")) {
										String namespace = parser
												.getAttributeNamespace(0);
										String value = parser
												.getAttributeValue(namespace,
														"type");
										if (value != null
												&& value.equalsIgnoreCase("retina")) {
											images.setRetina(parser
													.getAttributeValue(namespace,
															"url"));
										} else if (value != null
												&& value.equalsIgnoreCase("detail")) {
											images.setUrl(parser
													.getAttributeValue(namespace,
															"url"));
											images.setCaption(parser
													.getAttributeValue(namespace,
															"imagecaption"));
											images.setCredit(parser
													.getAttributeValue(namespace,
															"imagecredit"));
											images.setType(value);
										}

									}

									break;
								case XmlPullParser.END_TAG:
									name = parser.getName();
									if (name.equalsIgnoreCase("images")
											&& currentMessage != null) {
										isDone = true;
									}
									break;
								}
								if (!isDone) {
									eventType = parser.next();
								}

							}
							currentMessage.setImages(images);
							// Runs once the closing images tag is reached; the item's main image
							// is taken from the detail image's URL.
							currentMessage.setImage(images.getUrl());
						} else if (seriesKey.equals(prefix)
								&& name.equalsIgnoreCase("analytics")) {
							// The shared instance is set aside, and a fresh one is created and
							// attached, so this block fills only the item's own analytics.
							// Restoring it afterwards lets later channel-level blocks and later
							// items keep using the shared one.
							Analytics sharedAnalytics = analytics;
							analytics = new Analytics();
							currentMessage.setAnalytics(analytics);
							boolean isDone = false;
							while (!isDone) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									name = parser.getName();

									prefix = parser.getPrefix();
									if (name.equalsIgnoreCase("analytics-pageName")) {
										analytics.setPageName(parser.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-prop1")) {
										analytics.setProp1(parser.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-prop4")) {
										analytics.setProp4(parser.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-prop5")) {
										analytics.setProp5(parser.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-prop6")) {
										analytics.setProp6(parser.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-prop18")) {
										analytics.setProp18(parser.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-prop26")) {
										analytics.setProp26(parser.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-eVar10")) {
										analytics.setEvar10(parser.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-eVar16")) {
										analytics.setEvar16(parser.nextText());
									}
									break;
								case XmlPullParser.END_TAG:
									name = parser.getName();
									if (name.equalsIgnoreCase("analytics")
											&& currentMessage != null) {
										isDone = true;
									}
									break;
								}
								if (!isDone) {
									eventType = parser.next();
								}
							}
							analytics = sharedAnalytics;

						} else if (seriesKey.equals(prefix)
								&& name.equalsIgnoreCase("videos")) {
							// The loop ends at the first closing video or the closing videos, so
							// it fills one Video per item. The analytics-* children must appear
							// before that closing tag to be read.
							Video video = new Video();
							AnalyticsVideo analyticsVideo = new AnalyticsVideo();
							boolean isDone = false;
							while (!isDone) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									name = parser.getName();

									prefix = parser.getPrefix();
									if (name.equalsIgnoreCase("video")) {
										String namespace = parser
												.getAttributeNamespace(0);
										video.setUrl(parser.getAttributeValue(
												namespace, "url"));
										video.setLink(parser.getAttributeValue(
												namespace, "link"));
										video.setTitle(parser.getAttributeValue(
												namespace, "title"));
										video.setAdAssetsId(parser
												.getAttributeValue(namespace,
														"adAssetId"));
										// The video element's analytics attribute becomes the page
										// name of its AnalyticsVideo.
										analyticsVideo.setPageName(parser
												.getAttributeValue(namespace,
														"analytics"));
									} else if (name
											.equalsIgnoreCase("analytics-video_start-prop3")) {
										analyticsVideo.setVideoStartProp3(parser
												.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-video_start-prop4")) {
										analyticsVideo.setVideoStartProp4(parser
												.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-video_start-prop18")) {
										analyticsVideo.setVideoStartProp18(parser
												.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-video_start-prop25")) {
										analyticsVideo.setVideoStartProp25(parser
												.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-video_start-events")) {
										analyticsVideo.setVideoStartEvents(parser
												.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-video_complete-events")) {
										analyticsVideo
												.setVideoCompleteEvents(parser
														.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-preroll_start-events")) {
										analyticsVideo
												.setPrerollStartEvents(parser
														.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-preroll_complete-events")) {
										analyticsVideo
												.setPrerollCompleteEvents(parser
														.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-video_start-eVar2")) {
										analyticsVideo
												.setVideoStartEvars2(parser
														.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-video_start-eVar12")) {
										analyticsVideo
												.setVideoStartEvars12(parser
														.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-video_start-eVar15")) {
										analyticsVideo
												.setVideoStartEvars15(parser
														.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-preroll_start-eVar2")) {
										analyticsVideo
												.setPrerollStartEvars2(parser
														.nextText());
									} else if (name
											.equalsIgnoreCase("analytics-preroll_start-eVar15")) {
										analyticsVideo
												.setPrerollStartEvars15(parser
														.nextText());
									}
									break;
								case XmlPullParser.END_TAG:
									name = parser.getName();
									if ((name.equalsIgnoreCase("video") || name
											.equalsIgnoreCase("videos"))
											&& currentMessage != null) {
										isDone = true;
									}
									break;
								}
								if (!isDone) {
									eventType = parser.next();
								}

							}
							video.setAnalytics(analyticsVideo);
							currentMessage.setVideo(video);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("item") && currentMessage != null) {
						contentItems.add(currentMessage);
						count++;
						// With limit 2 the walk ends right after the second item is added; zero or
						// a negative limit reads all items.
						if (limit > 0 && count == limit) {
							done = true;
						}
					} else if (name.equalsIgnoreCase("channel")) {
						// Clearing currentMessage after the channel closes stops later tags from
						// writing into the last item, and sends a trailing analytics block to the
						// shared instance.
						currentMessage = null;
					} else if (name.equalsIgnoreCase("rss")) {
						// Only the closing rss tag ends the walk, so items in further channels of
						// the same document are still collected.
						done = true;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(in);
		}
		return contentItems;
	}

	/**
	 * Closes a stream that may be null and swallows an IOException from close, so the cleanup in
	 * each finally block does not replace an exception already being thrown.
	 */
	protected static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

}
