/*
 * Screen listing top words. It asks WordRepository to load them and receives the list under the
 * "result" key of a shared map. It then hops to the UI thread to bind the list through
 * ResultsAdapter and hide the progress bar.
 */
package com.melsavik;

import adapters.ResultsAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import app.cyrivik.WordRepository;

import java.util.HashMap;
import java.util.List;

public class Statistics extends Activity
{
	List results;
	protected ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);

		// Color the status bar
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.parseColor("#a276eb"));

		final HashMap map = new HashMap();
		// Views are touched only after posting to the UI thread, whatever thread calls this back.
		WordRepository.loadTopWords(false, map, new Runnable() {
			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						results = (List) map.get("result");
						populateListView();
					}
				});
			}
		});
	}

	final void populateListView()
	{
		// A load that stored no result leaves the list empty and the progress bar visible.
		if (results == null)
			return;
		listView = findViewById(R.id.LVtop10);

		ResultsAdapter adapter = new ResultsAdapter(this, results);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//the onItemClick listener is for simple gestures like tap
			@Override
			public void onItemClick(final AdapterView parent, final View view, final int position, final long id)
			{
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			//the onItemLongClick listener is for long press
			@Override
			public boolean onItemLongClick(final AdapterView parent, final View view, int position, long id)
			{
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});

		listView.setAdapter(adapter);
		// Hidden only after the adapter is attached, so the spinner covers the whole wait.
		findViewById(R.id.PBtop10).setVisibility(View.INVISIBLE);
	}
}
