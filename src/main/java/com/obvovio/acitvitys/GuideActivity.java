/*
 * Shows the guide layout and waits for its start button; the click saves the first-run flag and
 * replaces this screen with MainActivity.
 */
package com.obvovio.acitvitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvovio.MainActivity;
import com.obvovio.R;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.SettingUtil;

/**
 * First-run introduction. Its button stores "isFirst" false, so WelcomeActivity goes straight to
 * MainActivity from then on, and opens MainActivity.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the shared activity list like the app's other screens.
		ActivityStackControlUtil.add(this);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingUtil.getInstance(GuideActivity.this).putBoolean("isFirst", false);
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				// Finishing takes the guide off the back stack, so Back from MainActivity does not
				// return here.
				finish();
			}
		});
	}
}
