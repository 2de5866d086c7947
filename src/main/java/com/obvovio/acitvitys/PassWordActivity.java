/*
 * Works as a small state machine: stage picks the prompt and what confirm does with the typed
 * text, while type decides where a correct current password leads. Results go to SettingUtil;
 * leave() clears "LOGIN" before finishing, while the type 1 lock sets "LOGIN_PASSWORD" instead.
 */
package com.obvovio.acitvitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.obvovio.R;
import com.obvovio.util.ActivityStackControlUtil;
import com.obvovio.util.LogUtil;
import com.obvovio.util.SettingUtil;
import com.obvovio.util.StringUtils;

/**
 * Password entry, by the "type" extra: 0 turns protection on (new password twice), 3 changes it
 * (current, then new twice), 4 turns it off (current), 1 is the lock shown on coming back to the
 * app (current). The password is kept in SettingUtil as "numberlock".
 */
public class PassWordActivity extends SherlockActivity {
	/**
	 * Stages: check the stored password, take a new one, then confirm the new one.
	 */
	private static final int STAGE_CURRENT = 0;
	private static final int STAGE_NEW = 1;
	private static final int STAGE_AGAIN = 2;
	private int type;
	private int stage;
	/**
	 * First entry of the new password, held in memory only until the confirmation matches it.
	 */
	private String newPassword;
	private TextView tv_prompt;
	private EditText et_password;
	private SettingUtil settingUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
		setContentView(R.layout.activity_password);
		settingUtil = SettingUtil.getInstance(this);
		type = getIntent().getIntExtra("type", 0);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		et_password = (EditText) findViewById(R.id.et_password);
		// Type 0 has nothing to verify, so it starts at the new-password stage; every other type
		// checks the stored password first.
		setStage(type == 0 ? STAGE_NEW : STAGE_CURRENT);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm(et_password.getText().toString());
			}
		});
	}

	private void setStage(int stage) {
		this.stage = stage;
		// Each stage change empties the field so the next entry starts blank.
		et_password.setText("");
		if (stage == STAGE_CURRENT) {
			tv_prompt.setText("请输入当前密码");
		} else if (stage == STAGE_NEW) {
			tv_prompt.setText("请输入新密码");
		} else {
			tv_prompt.setText("请再次输入新密码");
		}
	}

	private void confirm(String input) {
		// Empty input is rejected before any stage logic runs, and the field is left as it is.
		if (StringUtils.isEmpty(input)) {
			LogUtil.showShortToast(this, "密码不能为空");
			return;
		}
		switch (stage) {
		case STAGE_CURRENT:
			// A wrong entry clears the field and stays at this stage for another try.
			if (!input.equals(settingUtil.getString("numberlock"))) {
				et_password.setText("");
				LogUtil.showShortToast(this, "密码错误");
			} else if (type == 1) {
				settingUtil.putBoolean("LOGIN_PASSWORD", true);
				finish();
			} else if (type == 4) {
				settingUtil.putString("numberlock", "");
				leave();
			} else {
				// Type 3, and any type not listed above, goes on to choose the new password.
				setStage(STAGE_NEW);
			}
			break;
		case STAGE_NEW:
			newPassword = input;
			setStage(STAGE_AGAIN);
			break;
		default:
			// On a mismatch newPassword is kept, so only the confirmation has to be typed again.
			if (input.equals(newPassword)) {
				settingUtil.putString("numberlock", input);
				leave();
			} else {
				et_password.setText("");
				LogUtil.showShortToast(this, "两次输入的密码不一致");
			}
			break;
		}
	}

	/** Back to SetPassWordActivity; "LOGIN" false keeps its onRestart from showing the lock. */
	private void leave() {
		settingUtil.putBoolean("LOGIN", false);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (type == 1) {
			// The lock is not passed: the whole app goes to the background with the lock on top.
			moveTaskToBack(true);
		} else {
			leave();
		}
	}
}
