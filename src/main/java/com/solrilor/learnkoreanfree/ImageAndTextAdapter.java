/*
 * Shows each name in R.id.text and puts a lock image on every row whose position is above limit.
 */
package com.solrilor.learnkoreanfree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class ImageAndTextAdapter extends ArrayAdapter<String> {
	int limit;

	public ImageAndTextAdapter(Context context, int resource, String[] names,
			Menu menu, int limit) {
		super(context, resource, R.id.text, names);
		this.limit = limit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass may hand back a recycled convertView, so the image is set on every call;
		// resource 0 removes a lock left on a reused row.
		View row = super.getView(position, convertView, parent);
		// The same rule as Menu.onListItemClick: position <= limit is open
		((ImageView) row.findViewById(R.id.image))
				.setImageResource(position > limit ? R.drawable.lock : 0);
		return row;
	}
}
