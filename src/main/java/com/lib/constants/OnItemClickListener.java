/*
 * Generic item click callback that passes the position, the item object and its view.
 */
package com.lib.constants;

import android.view.View;

public interface OnItemClickListener<T> {
	void onItemClick(int position, T object, View convertView);
}
