/*
 * Names the image loader kinds; GLIDE is the only one.
 */
package com.ixvato.baselibrary;

public enum LoaderEnum {
	GLIDE
}
