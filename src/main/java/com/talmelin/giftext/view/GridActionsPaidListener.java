/*
 * Single callback the paid grid adapter fires when a cell is tapped.
 */
package com.talmelin.giftext.view;

public interface GridActionsPaidListener {

	void onSelectItem(String imagePath);
}
