/*
 * Password-protection settings screen: each resume checks whether a value is stored under
 * "numberlock" and adapts both buttons. Both buttons open PassWordActivity with an integer "type"
 * extra. The toggle button sends 0 when no password is stored and 4 when one is, while the second
 * button always sends 3. Because the check runs in onResume, the buttons show any change made in
 * PassWordActivity once the user returns.
 */
package com.obvovio.acitvitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvovio.R;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.StringUtils;

public class SetPassWordActivity extends BaseActivity {
	private Button btn_set_password;
	private Button btn_make_password;
	/**
	 * Type code sent by the toggle button; it is set in onResume to 0 (no password stored) or 4
	 * (password stored).
	 */
	private int password_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
		setContentView(R.layout.activity_set_password);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String password = SettingUtil.getInstance(this).getString(
				"numberlock");

		if (StringUtils.isEmpty(password)) {
			// With no stored password there is nothing to change, so the second button is made
			// unclickable and grayed out.
			btn_make_password.setClickable(false);
			btn_set_password.setText("打开密码保护");
			password_type = 0;
			btn_make_password
					.setTextColor(getResources().getColor(R.color.gray));

		} else {
			btn_make_password.setClickable(true);
			btn_set_password.setText("关闭密码保护");
			password_type = 4;
			btn_make_password.setTextColor(getResources().getColor(R.color.black));
		}
	}

	private void init() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(
				R.drawable.abc_ic_ab_back_holo_light));
		actionBar.setTitle("密码保护");

		btn_set_password = (Button) findViewById(R.id.btn_set_password);
		btn_make_password = (Button) findViewById(R.id.btn_make_password);

		btn_set_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(password_type);

			}
		});
		btn_make_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivity(3);

			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The up arrow clears the "LOGIN" flag before closing, and the item is still passed on to
		// the superclass afterwards.
		case android.R.id.home:
			SettingUtil.getInstance(this).putBoolean("LOGIN", false);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void gotoActivity(int type) {
		Intent intent = new Intent(this, PassWordActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

}
