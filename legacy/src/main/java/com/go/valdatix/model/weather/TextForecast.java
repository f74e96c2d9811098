/*
 * Keeps a forecast both as a Spanned built by Html.fromHtml and as the raw string passed to
 * setText.
 */
package com.go.valdatix.model.weather;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.go.valdatix.model.IMappable;

public class TextForecast implements IMappable {

	private Spanned text;
	
	private String html;
	
	
	public Spanned getText() {
		return text;
	}


	public String getHtml() {
		return html;
	}


	/**
	 * Non-empty input shorter than five characters is blanked first, so "N/A" yields empty text
	 * and empty html; null input leaves html unchanged.
	 */
	public void setText(String text) {
		
		if (!TextUtils.isEmpty(text) && text.length() < 5) {
			text = "";
		}
		
		
		this.text = Html.fromHtml(text);
		if (text != null ) {
			html = text.toString();
		}
	}
		

	
}
