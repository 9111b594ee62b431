/*
 * Lists the titles from the link_titles array and, on a tap, opens the entry at the same index of
 * link_urls with an ACTION_VIEW intent.
 */
package com.generic.util.Speedometer;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Lists the app's links; tapping one opens it. */
public class LinkListActivity extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.link_titles)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The two arrays are paired only by index, so link_urls needs at least as many entries as
		// link_titles, or a tap on a later row throws ArrayIndexOutOfBoundsException.
		String url = getResources().getStringArray(R.array.link_urls)[position];
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
