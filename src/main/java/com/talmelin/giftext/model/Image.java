/*
 * Model holding a single private title field.
 */
package com.talmelin.giftext.model;

public class Image {
	private String title;
}
