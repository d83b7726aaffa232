/*
 * Adds nothing to ArrayAdapter: it passes the context and the row layout id through and starts
 * with no items.
 */
package com.velvoto.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	public SpinnerArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

}
