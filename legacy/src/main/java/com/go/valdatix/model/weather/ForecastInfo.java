package com.go.valdatix.model.weather;

/**
 * A weather forecast video anchor: name, preview image and video url.
 */
public class ForecastInfo implements IForecastInfo {
	private String anchorName;
	private String imageURL;
	private String videoURL;

	public void setAnchorName(String anchorName) {
		this.anchorName = anchorName;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}
}
