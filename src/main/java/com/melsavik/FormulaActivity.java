/*
 * Screen that shows the formula for the method picked in a spinner. The chosen position is stored
 * as LastLang in the MyShared preferences and restored on the next visit. The item-selected
 * listener is installed before the spinner is filled, so setting the initial selection already
 * saves it and updates the formula text.
 */
package com.melsavik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class FormulaActivity extends Activity
{
	private Spinner spinner;
	private SharedPreferences prefs;
	private static String prefsName = "MyShared";


	private void setupSpinnerListener()
	{
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id) {

				// Update preferences
				SharedPreferences.Editor prefsEditor = prefs.edit();
				// Saves on every selection, including the programmatic one made in setupSpinner.
				prefsEditor.putInt("LastLang", spinner.getSelectedItemPosition());
				prefsEditor.apply();

				updateFormulaText(position);
			}

			@Override
			public void onNothingSelected(AdapterView parent) {

			}
		});
	}

	private void updateFormulaText(int position)
	{
		TextView tv = findViewById(R.id.formulaText);
		// Positions 0 and 2 share one formula, and 1 and 3 share another; any position past 5
		// blanks the text.
		switch (position)
		{
			case 0:
			case 2:
				tv.setText(getString(R.string.formulaEng));
				break;
			case 1:
			case 3:
				tv.setText(getString(R.string.formulaEngOrdinal));
				break;
			case 4:
				tv.setText(getString(R.string.formulaHebZero));
				break;
			case 5:
				tv.setText(getString(R.string.formulaHebSmall));
				break;
			default:
				tv.setText("");
		}
		tv.setTextColor(Color.rgb(100, 149, 237));
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar()
	{

		getActionBar().setDisplayHomeAsUpEnabled(true);

	}

	public void setupSpinner()
	{
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.planets_array, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		// -1 marks that no choice was ever saved; a stored position is restored with animation.
		if(prefs.getInt("LastLang",-1)!=-1)
		{
			spinner.setSelection(prefs.getInt("LastLang", 0),true);
			spinner.refreshDrawableState();
		}
		else
		{
			// First run: persist the adapter's current selection so later launches take the other
			// branch.
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putInt("LastLang", spinner.getSelectedItemPosition());
			prefsEditor.apply();
			spinner.setSelection(prefs.getInt("LastLang", 0));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formula);

		// Color the status bar
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.parseColor("#a276eb"));

		// Show the Up button in the action bar.
		setupActionBar();
		spinner = findViewById(R.id.spinnerFormula);

		// This is the same preferences file MyApplication reads at startup for app_lang.
		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);


		TextView tv = findViewById(R.id.select_methodTextview);
		tv.setTextColor(Color.rgb(138, 43, 226));
		tv.setTypeface(null, Typeface.BOLD);

		// The listener must be set before setupSpinner so the restored or default selection
		// reaches updateFormulaText.
		setupSpinnerListener();
		setupSpinner();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating a menu, so no option items appear; the Up button is
		// handled in onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// android.R.id.home is the Up arrow enabled in setupActionBar; it behaves like Back.
			case android.R.id.home:
				// This ID represents the Home or Up button.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
