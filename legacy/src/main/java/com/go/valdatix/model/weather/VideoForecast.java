package com.go.valdatix.model.weather;

import com.go.valdatix.model.IMappable;

/**
 * The video forecast of the weather feed: name, preview image and video url.
 */
public class VideoForecast implements IMappable {
	private String name;
	private String imageUrl;
	private String videoUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
