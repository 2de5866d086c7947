/*
 * Base for screens that share the lock-screen rule: onStop sets LOGIN to true and LOGIN_PASSWORD
 * to false, and onRestart opens CopyOfPassWordActivity when those flags and a stored numberlock
 * call for it.
 */
package com.obvovio.acitvitys;

import android.content.Intent;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.StringUtils;

public class BaseActivity extends SherlockFragmentActivity {
	private SettingUtil instance;
	private String password;

	@Override
	protected void onRestart() {
		// 进入密码
		instance = SettingUtil.getInstance(this);
		password = instance.getString("numberlock");
		Boolean loginPassword = instance.getBoolean("LOGIN_PASSWORD");

		if (SettingUtil.getInstance(this).getBoolean("LOGIN")) {
			if (!StringUtils.isEmpty(password) && !loginPassword) {
				Intent intent = new Intent(BaseActivity.this,
						CopyOfPassWordActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		SettingUtil.getInstance(this).putBoolean("LOGIN_PASSWORD", false);
		SettingUtil.getInstance(this).putBoolean("LOGIN", true);
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears LOGIN before finishing, so the activity shown next skips the lock prompt in
		// its onRestart. The framework runs that onRestart before this activity's onStop sets
		// LOGIN back to true. Returning false leaves the key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SettingUtil.getInstance(this).putBoolean("LOGIN", false);
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
