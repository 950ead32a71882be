/*
 * Shows the readme layout and does nothing else.
 */
package com.solroza.iswinglite;

import android.app.Activity;
import android.os.Bundle;

public class MainAct extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readme);
	}
}
