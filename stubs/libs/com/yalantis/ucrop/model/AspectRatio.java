/* Stand-in for the uCrop library's AspectRatio (not served here): only what this app calls; cropping is not rebuilt. */
package com.yalantis.ucrop.model;

public class AspectRatio {

	/**
	 * Arguments are dropped; uCrop's AspectRatio keeps them for its getters.
	 */
	public AspectRatio(String title, float x, float y) {
	}
}
