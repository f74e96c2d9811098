package com.go.valdatix.model;

/**
 * One photo of a gallery: headline, caption and image link.
 */
public class GalleryMetaData {
	private String headline;
	private String caption;
	private String link;
	private GalleryItem contentView;

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/** The view that shows this photo, once an adapter has made one. */
	public GalleryItem getContentView() {
		return contentView;
	}

	public void setContentView(GalleryItem contentView) {
		this.contentView = contentView;
	}
}
