package com.ralnevo.ksp.ads;

/**
 * The splash ad: image to show, page to open on tap, and how long to show it in ms.
 */
public class AdsVO {
	private String image;
	private String url;
	private long duration;

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public long getDuration() {
		return duration;
	}

}
