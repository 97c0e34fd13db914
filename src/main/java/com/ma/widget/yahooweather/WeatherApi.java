/*
 * Builds request URLs for the weather web service and turns its XML forecast document into a
 * WeatherReport. Every URL starts with base(), so one system property moves all requests to
 * another server.
 */
package com.ma.widget.yahooweather;

import android.net.Uri;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * URLs of the weather web service and the parser of its forecast document. The base URL is the
 * system property weather.api.base.
 */
final class WeatherApi {

	static String base() {
		// Reads the property on each call, so a change takes effect with the next URL built.
		// Without the property, a built-in default is used.
		return System.getProperty("weather.api.base", "http://127.0.0.1:8765");
	}

	static String getLocationSearchUrl(String text) {
		// The query is URI-encoded, so spaces and non-ASCII place names travel safely.
		return base() + "/locations?q=" + Uri.encode(text);
	}

	static String getForecastUrl(String woeid) {
		return base() + "/forecast?w=" + woeid;
	}

	static String getCountryUrl(String iso2) {
		return base() + "/country?code=" + Uri.encode(iso2);
	}

	/** Returns null when the document has no condition element. */
	static WeatherReport parseReport(String xml) throws XmlPullParserException, IOException {
		XmlPullParser p = Xml.newPullParser();
		// With namespace processing on, getName returns the local element name, and attributes are
		// read with a null namespace.
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(new StringReader(xml));
		WeatherReport r = new WeatherReport();
		// Walks every event but acts only on start tags; end tags and text are skipped.
		for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
			if (e != XmlPullParser.START_TAG)
				continue;
			String n = p.getName();
			// A repeated units, wind, atmosphere or astronomy element overwrites the earlier
			// values. An attribute that is absent is stored as null.
			if ("units".equals(n)) {
				r.units.temperature = p.getAttributeValue(null, "temperature");
				r.units.speed = p.getAttributeValue(null, "speed");
			} else if ("wind".equals(n)) {
				r.wind.speed = p.getAttributeValue(null, "speed");
				r.wind.direction = p.getAttributeValue(null, "direction");
			} else if ("atmosphere".equals(n)) {
				r.atmosphere.humidity = p.getAttributeValue(null, "humidity");
				r.atmosphere.visibility = p.getAttributeValue(null, "visibility");
			} else if ("astronomy".equals(n)) {
				r.astronomy.sunrise = p.getAttributeValue(null, "sunrise");
				r.astronomy.sunset = p.getAttributeValue(null, "sunset");
			} else if ("condition".equals(n)) {
				// Each condition element creates a new Condition, so the last one in the document
				// wins.
				r.condition = new WeatherReport.Condition();
				r.condition.temperature = p.getAttributeValue(null, "temperature");
				r.condition.text = p.getAttributeValue(null, "text");
				r.condition.code = p.getAttributeValue(null, "code");
			} else if ("forecast".equals(n)) {
				// Each forecast element appends one ForecastDay in document order.
				r.forecasts.add(new ForecastDay(p.getAttributeValue(null, "day"),
						p.getAttributeValue(null, "code"), p.getAttributeValue(null, "high"),
						p.getAttributeValue(null, "low")));
			}
		}
		return r.condition == null ? null : r;
	}
}
