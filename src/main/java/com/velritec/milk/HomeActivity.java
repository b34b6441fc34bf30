/*
 * Forwards straight to LoadActivity and finishes itself, so it never stays on the back stack.
 */
package com.velritec.milk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(HomeActivity.this, LoadActivity.class);
		startActivity(intent);
		finish();
	}
}
