/*
 * Serves as a base activity that bundles header wiring, image loading, dialogs, toasts, text
 * sharing, JSON list parsing and a full DB_Base facade. Each db* method forwards to laneBase,
 * which onCreate fills through setDB_Modle, so no database call may run before onCreate. Image
 * calls share one DisplayImageOptions and one first-display listener, built lazily on the first
 * non-blank URL and reused afterwards. onBackPressed clears that listener's record of displayed
 * images.
 */
package com.obvovio.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;
import com.obvovio.base.db.DB_Base;
import com.obvovio.base.db.DB_Inst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import zlin.base.DialogCallback;
import zlin.base.RootActivity;

/**
 * Implements DB_Base only by delegation, and keeps no database state of its own besides laneBase.
 */
public abstract class SectActivity extends RootActivity implements DB_Base {
	/**
	 * Created together with options in setOptions, so it stays null until the first image load;
	 * imageLoadNoAnimation never passes it.
	 */
	private AnimateFirstDisplayListener animateFirstListener;
	private Button btn_left, btn_right, btn_title;
	Drawable loadingDrawable;
	private DisplayImageOptions options;
	/**
	 * Protected so subclasses can reach the backend directly; every db* method here dereferences
	 * it without a null check, so it must be set before any of them runs.
	 */
	protected DB_Base laneBase;
	/**
	 * Created on the first httpFormatList call and reused for later ones.
	 */
	private Gson gson = null;

	@Override
	public void onInit() {
		// initialHeader acts only on the left button, so a null left button leaves the header
		// without a back action.
		initialHeader(btn_left, btn_title, btn_right);
	}

	@Override
	public void onListener() {
	}

	/**
	 * Public and overridable, so a subclass that assigns a different DB_Base to laneBase here
	 * changes where every db* method in this class reads and writes; the default
	 * DB_Inst.create(this) opens the database named db_ahd.
	 */
	public void setDB_Modle() {
		laneBase = DB_Inst.create(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede any db* call, since those methods use laneBase directly.
		setDB_Modle();

		// This is the loading placeholder for setOptions(), and it must exist before the first
		// image load builds options.
		loadingDrawable = new ColorDrawable(Color.TRANSPARENT);
	}

	public Button getHeaderLeft() {
		return btn_left;
	}

	public Button getHeaderRight() {
		return btn_right;
	}

	public Button getHeaderCenter() {
		return btn_title;
	}

	/**
	 * Wires only the left button, making it close the activity with finish(); the title and right
	 * buttons are accepted but left untouched, and a null left button is skipped.
	 */
	protected void initialHeader(Button btn_left, Button btn_title,
			Button btn_right) {
		if (btn_left != null) {
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Inflates resId with no parent, so the layout params on the XML root are not applied; the
	 * caller must show the dialog.
	 */
	public Dialog newCustomDialog(int resId) {
		Dialog dialog = new Dialog(this, R.style.dialog_remove_edge);
		dialog.setContentView(getLayoutInflater().inflate(resId, null));
		return dialog;
	}

	public void btnClick(View v) {
	}

	public void longClick(View v) {
	}

	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void itemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void imageLoad(String url) {

	}

	/**
	 * A null or whitespace-only url returns before any load, so the ImageView keeps whatever it
	 * showed before; otherwise url is appended to a fixed server prefix, e.g. "a.jpg" becomes
	 * prefix + "a.jpg".
	 */
	public void imageLoad(ImageView iv_icon, String url) {
		if (url == null || url.trim().length() == 0)
			return;
		setOptions();
		String iurl = "http://192.168.0.202/f/d/" + url;
		ImageLoader.getInstance().displayImage(iurl, iv_icon, options,
				animateFirstListener);

	}

	/**
	 * Builds prefix + url + "/" + w + "x" + h; for url "a.jpg", w 200 and h 100 the path ends in
	 * "a.jpg/200x100", and zero or negative sizes are appended as they are.
	 */
	public void imageLoad(ImageView iv_icon, String url, int w, int h) {
		if (url == null || url.trim().length() == 0)
			return;
		setOptions();
		StringBuffer sb_url = new StringBuffer("http://192.168.0.202/f/d/");
		sb_url.append(url).append("/").append(w).append("x")
				.append(h);
		ImageLoader.getInstance().displayImage(sb_url.toString(), iv_icon,
				options, animateFirstListener);
	}

	/**
	 * Uses the same URL as imageLoad(ImageView, String), but with a null listener, so the shared
	 * first-display listener never sees this image.
	 */
	public void imageLoadNoAnimation(ImageView iv_icon, String url) {
		if (url == null || url.trim().length() == 0)
			return;
		setOptions();
		String iurl = "http://192.168.0.202/f/d/" + url;
		ImageLoader.getInstance().displayImage(iurl, iv_icon, options, null);

	}

	/**
	 * width_height is appended unchanged after "/", so it should already read like "200x100".
	 */
	public void imageLoad(ImageView iv_icon, String url, String width_height) {
		// A null width_height is appended as the text "null", because Java string concatenation
		// renders null that way.
		if (url == null || url.trim().length() == 0)
			return;
		setOptions();
		String iurl = "http://192.168.0.202/f/d/" + url + "/" + width_height;
		ImageLoader.getInstance().displayImage(iurl, iv_icon, options,
				animateFirstListener);

	}



	public void imageLoad(ImageView iv_icon, String url, Drawable default_img) {
		if (url == null || url.trim().length() == 0)
			return;
		// Builds the shared options only when none exist yet; once they do, this call does
		// nothing.
		setOptions(default_img);
		String iurl = "http://192.168.0.202/f/d/" + url;
		// Clones the shared options and overrides only the loading image, so this call shows
		// default_img while loading without altering options for other calls.
		ImageLoader.getInstance().displayImage(iurl, iv_icon, new DisplayImageOptions.Builder()
				.cloneFrom(options).showImageOnLoading(default_img).build(),
				animateFirstListener);

	}

	/**
	 * Builds the shared options and listener once; later calls see options non-null and return, so
	 * changing loadingDrawable afterwards has no effect on them.
	 */
	private void setOptions() {
		if (options == null) {
			animateFirstListener = new AnimateFirstDisplayListener();
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).showImageOnLoading(loadingDrawable)
					.considerExifParams(true).build();
		}
	}

	/**
	 * Works like setOptions() but takes the given placeholder, which is used only when options do
	 * not exist yet.
	 */
	private void setOptions(Drawable drawable) {
		if (options == null) {
			animateFirstListener = new AnimateFirstDisplayListener();
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).showImageOnLoading(drawable)
					.considerExifParams(true).build();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The listener exists only once an image load has run setOptions; its displayedImages are
		// cleared after super.onBackPressed.
		if (animateFirstListener != null)
			animateFirstListener.displayedImages.clear();
	}

	/**
	 * 显示单按钮dialog
	 * 
	 * @Title: showAlertDialog
	 * @return void
	 */
	public void showAlertDialog(String message) {
		// Delegates with a fixed button label and no callback, so the button only closes the
		// dialog.
		showAlertDialog(message, "\u0237\ufffd\ufffd", null);
	}

	/**
	 * 显示单按钮dialog
	 * 
	 * @Title: showAlertDialog
	 * @param positiveCallback
	 *            点击按钮后的回调函数
	 * @return void
	 */
	public void showAlertDialog(String message,
			final DialogCallback positiveCallback) {
		// Uses the same fixed label, with positiveCallback run on click.
		showAlertDialog(message, "\u0237\ufffd\ufffd", positiveCallback);
	}

	/**
	 * 显示单按钮dialog
	 * 
	 * @Title: showAlertDialog
	 * @param positiveCallback
	 *            点击按钮后的回调函数
	 * @return void
	 */
	public void showAlertDialog(String message, String positive,
			final DialogCallback positiveCallback) {
		// setCancelable(false) is applied to the dialog returned by show(), so the back key and
		// outside taps do not dismiss it; only the button does, whether or not positiveCallback is
		// null.
		new AlertDialog.Builder(this).setTitle("\ufffd\ufffd\u02be").setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (positiveCallback != null) {
							positiveCallback.callback();
						}
					}
				}).show().setCancelable(false);
	}

	/**
	 * 显示文本Toast
	 * 
	 * @Title: showText
	 */
	public void showText(Object text) {
		// A null text shows an empty toast instead of throwing; any other object is shown through
		// its toString().
		Toast.makeText(this, (text == null ? "" : text).toString(),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示文本Toast（长时间）
	 * 
	 * @Title: showTextLong
	 */
	public void showTextLong(Object text) {
		Toast.makeText(this, (text == null ? "" : text).toString(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Starts ACTION_SEND with msg as plain text and no chooser; if no installed app accepts
	 * text/plain, startActivity throws ActivityNotFoundException.
	 */
	public void shareMessage(String msg) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(intent);
	}

	/**
	 * 保存单个对象，如果单个对象里面有集合不会被关联
	 * 
	 * @param entity
	 */
	public void dbSave(Object entity) {
		laneBase.dbSave(entity);
	}

	/**
	 * 保存一个list到数据库,list可以被关联。添加事务，添加耗时操作放在线程里面执行
	 * 
	 * @param entitys
	 */
	public void dbSaveAll(List<?> entitys) {
		// With the default DB_Inst backend the whole list is saved in one transaction, while
		// dbDelete(List) has none, so each of its deletes stands alone.
		laneBase.dbSaveAll(entitys);
	}

	/**
	 * 删除单挑数据
	 * 
	 * @param entity
	 */
	public void dbDelete(Object entity) {
		laneBase.dbDelete(entity);
	}

	public void dbDelete(List<?> entitys) {
		laneBase.dbDelete(entitys);
	}

	/**
	 * 删除指定id的数据
	 * 
	 * @param clazz
	 * @param id
	 */
	public void dbDeleteById(Class<?> clazz, Object id) {
		laneBase.dbDeleteById(clazz, id);
	}

	/**
	 * 删除指定位置的数据
	 * 
	 * @param clazz
	 * @param position
	 */
	public void dbDeletePosition(Class<?> clazz, int position) {
		laneBase.dbDeletePosition(clazz, position);
	}

	/**
	 * 删除制定位置范围的数据
	 * 
	 * @param clazz
	 * @param offset
	 * @param length
	 */
	public void dbDeleteRanges(Class<?> clazz, int offset, int length) {
		laneBase.dbDeleteRanges(clazz, offset, length);
	}

	/**
	 * 删除所有数据
	 * 
	 * @param clazz
	 */
	public void dbDeleteAll(Class<?> clazz) {
		laneBase.dbDeleteAll(clazz);
	}

	/**
	 * 删除指定条件的数据
	 * 
	 * @param clazz
	 * @param strWhere
	 */
	public void dbDeleteByWhere(Class<?> clazz, String strWhere) {
		// strWhere is passed through as raw SQL, so text values must already be quoted, as
		// DB_Readme does with DatabaseUtils.sqlEscapeString.
		laneBase.dbDeleteByWhere(clazz, strWhere);
	}

	/**
	 * 通过IDi查询数据
	 * 
	 * @param id
	 * @param clazz
	 * @return
	 */
	public <T> T dbFindById(Object id, Class<T> clazz) {
		return laneBase.dbFindById(id, clazz);
	}

	public <T> List<T> dbFindAll(Class<T> clazz) {
		return laneBase.dbFindAll(clazz);
	}

	/**
	 * @param clazz
	 * @param orderBy
	 *            //排序字段
	 * @param ASC
	 *            ：true = 升序 ; false = 降序
	 * @return
	 */
	public <T> List<T> dbFindAll(Class<T> clazz, String orderBy, boolean ASC) {
		return laneBase.dbFindAll(clazz, orderBy, ASC);
	}

	/**
	 * 查找指定范围的数据
	 * 
	 * @param clazz
	 * @param offset
	 * @param length
	 * @return
	 */
	public <T> List<T> dbFindRanges(Class<T> clazz, int offset, int length) {
		return laneBase.dbFindRanges(clazz, offset, length);
	}

	/**
	 * 查询某个位置的数据
	 * 
	 * @param clazz
	 * @param position
	 * @return
	 */
	public <T> T dbFindPosition(Class<T> clazz, int position) {
		return laneBase.dbFindPosition(clazz, position);
	}

	/**
	 * 按条件查询--strWhere-> eg:"_id=12"/"user_name='xxx'""
	 * 
	 * @param strWhere
	 * @return
	 */
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere) {
		return laneBase.dbFindAllByWhere(clazz, strWhere);
	}

	/**
	 * 按条件查询--strWhere-> eg:"_id=12"/"user_name='xxx'""
	 * 
	 * @param orderBy
	 * @param ASC
	 *            ：true = 升序 ; false = 降序
	 * @return
	 */
	public <T> List<T> dbFindAllByWhere(Class<T> clazz, String strWhere,
			String orderBy, boolean ASC) {
		return laneBase.dbFindAllByWhere(clazz, strWhere, orderBy, ASC);
	}

	/**
	 * strSQL is a complete statement rather than a where clause, and it is handed to the backend
	 * unchanged.
	 */
	public <T> List<T> dbFindAllBySql(Class<T> clazz, String strSQL) {
		return laneBase.dbFindAllBySql(clazz, strSQL);
	}

	/**
	 * 更新单个数据
	 * 
	 * @param entity
	 * @return
	 */
	public void dbUpdate(Object entity) {
		laneBase.dbUpdate(entity);
	}

	public void dbUpdate(List<?> entitys) {
		// With DB_Inst the updates share one transaction that is committed at the end or rolled
		// back when one update throws.
		laneBase.dbUpdate(entitys);
	}

	/**
	 * 更新数据 eg：strWhere eg:"_id=12"/"user_name='xxx'""
	 * 
	 * @param entity
	 * @param strWhere
	 * @return
	 */
	public void dbUpdate(Object entity, String strWhere) {
		laneBase.dbUpdate(entity, strWhere);
	}

	/**
	 * 查询数量
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> long dbCount(Class<T> clazz) {
		return laneBase.dbCount(clazz);
	}

	/**
	 * Pair each call with dbEndTransaction, which with DB_Inst marks success and commits.
	 */
	public void dbBeginTransaction() {
		laneBase.dbBeginTransaction();
	}

	public void dbEndTransaction() {
		laneBase.dbEndTransaction();
	}

	/**
	 * Exposes the backend's SQLiteDatabase for raw calls that bypass the db* helpers.
	 */
	public SQLiteDatabase dbGet() {
		return laneBase.dbGet();
	}

	/**
	 * 将字符串null转换为0
	 * 
	 * @Title: nullToZero
	 * @param str
	 * @return
	 * @return String
	 */
	public String nullToZero(String str) {
		// Turns both a Java null and the literal text "null" into "0"; other values, such as
		// "NULL", come back unchanged.
		if (str == null || str.equals("null")) {
			str = "0";
		}
		return str;
	}

	/**
	 * Never returns null: a parse failure of any Exception type is swallowed, and a null result,
	 * such as from a null response, becomes a new empty ArrayList, so a malformed body looks the
	 * same as an empty list to callers.
	 */
	public <T> List<T> httpFormatList(String response,
			TypeToken<List<T>> typeToken) {
		if (gson == null)
			gson = new Gson();
		List<T> list = null;
		try {
			list = gson.fromJson(response, typeToken.getType());
		} catch (Exception e) {
		}
		if (list == null) {
			list = new ArrayList<T>();
		}
		return list;
	}

	public void KeyBoardCancle() {

		// peekDecorView returns null when the window has no decor view yet, and in that case the
		// hide call is skipped.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	/**
	 * True for position -1 or for the second-to-last index of the adapter; with getCount() 12,
	 * position 10 returns true and position 11 returns false.
	 */
	public boolean beyondPosition(AdapterView<?> parent, int position) {
		return (position == -1 || position == parent.getCount() - 2);
	}
}
