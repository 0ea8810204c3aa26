/*
 * Carries the URL an AudioPlayer event refers to.
 */
package com.ralnevo.audioplayer;

public class EvenData {
	
	public String url;
	
}
