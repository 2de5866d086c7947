/*
 * Runs HTTP requests and other work on AsyncTask and delivers results to callbacks on the UI
 * thread, while managing one shared progress dialog and a retry prompt. httpGet and httpPost go
 * through httpTask, which passes HttpTool.sendRequest method code 1 for GET or 2 for POST. Any
 * exception there becomes a null result. onPostExecute hides the progress dialog, offers a retry
 * on null, and then always calls the callback. configDialog, reDialog, ahide and rsEnalbe change
 * the shared dialog state, and requests started after the call use the new settings.
 */
package com.obvovio.base.http;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvovio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zlin.base.DialogCallback;
import zlin.base.RootActivity;

/**
 * <p>说明： 应用中所有http请求的中转站.
 **/

public class LaneHttp {

	/**
	 * result is null when the request failed. The second argument carries the caller's isShowPro
	 * flag, not success.
	 */
	public interface HttpCallback {
		public void callback(String result, boolean isShowPro);
	}

	/**
	 * run() executes on the background thread, and its return value is passed unchanged to
	 * ThreadCallback on the UI thread.
	 */
	public interface ThreadWork {
		public Object run();
	}

	public interface ThreadCallback {
		public void callback(Object obj);
	}

	private Context context;
	/**
	 * When false, the progress dialog stays visible after a request finishes until disDialog() is
	 * called.
	 */
	private boolean autoHide = true;
	private Dialog progressDialog;
	private LaneDialog laneDialog;
	/**
	 * Stays null unless reDialog() is called, in which case showRetryDialog falls back to a plain
	 * alert.
	 */
	private Dialog retryDialog;
	private View retrySureView;
	private Gson gson;
	private Boolean resendEnabled = true;

	private LaneHttp() {
	}

	public static LaneHttp create(Context context) {
		return new LaneHttp().init(context);
	}

	private LaneHttp init(Context context) {
		this.context = context;
		gson = new Gson();
		laneDialog = LaneDialog.create(context);
		// The loading dialog is created, shown and hidden at once, so later requests only toggle
		// it. If this throws, progressDialog stays null and every progress call is skipped by its
		// null check.
		try {
			this.progressDialog = laneDialog.showProgressDialog();
			this.progressDialog.hide();
		} catch (Exception e) {
		}

		// Only a RootActivity gets cleanup: both dialogs are dismissed on destroy. Other contexts
		// leave that to the caller.
		if (context instanceof RootActivity) {
			RootActivity activity = (RootActivity) context;
			activity.setOnAddDestroyListener(new RootActivity.DestroyListener() {
				@Override
				public void onDestroy() {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					if (retryDialog != null) {
						retryDialog.dismiss();
					}
				}
			});
		}

		return this;
	}
	
	/**
	 * With a null map nothing is sent and cb is never called; httpGet behaves the same way.
	 */
	public void httpPost(Map<String, String> nvps,boolean isShowPro, final HttpCallback cb) {   
		if (nvps != null) {
			httpTask(nvps, cb, 2,isShowPro); // 启动线程
		}

	}

	public void httpGet(Map<String, String> nvps,boolean isShowPro, final HttpCallback cb) {
		if (nvps != null) {
				httpTask(nvps, cb, 1,isShowPro); // 启动线程
		}

	}

	private void httpTask(final Map<String, String> nvps, final HttpCallback cb,
			final int method,final boolean isShowPro) {
		if(isShowPro && progressDialog!=null){
			progressDialog.show();//进度条
		}
		new AsyncTask<Map<String, String>, String, String>() {

			@Override
			protected String doInBackground(Map<String, String>... params) {
				String result = null;
				try {
					// Both exception types are swallowed, so a failure looks the same as a null
					// response.
					result = HttpTool.sendRequest(context, params[0], method);
				} catch (_HttpException e) {
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				
				// Hiding and retrying happen only when isShowPro is true, so silent requests never
				// prompt. cb still runs after the prompt appears, so cb first gets null and gets
				// called again if the user retries.
				if(isShowPro){
					if (autoHide && progressDialog != null) {
						progressDialog.hide();
					}
					if (result == null && resendEnabled) {
						showRetryDialog(nvps, cb, method,isShowPro);
					}
				}
					if (cb != null) {
						cb.callback(result,isShowPro);
					}
			}
		}.execute(nvps);
	}

	/**
	 * Sends the file under the form field "file". Unlike httpTask there is no null-map check and
	 * no retry prompt, and a failure reaches cb as null.
	 */
	public void httpFile(final Map<String, String> nvps, final File file,
			final String fileName, final HttpCallback cb,final boolean isShowPro) {
		if(isShowPro && progressDialog!=null){
			progressDialog.show();//进度条
		}

		new AsyncTask<Map<String, String>, String, String>() {

			@Override
			protected String doInBackground(Map<String, String>... params) {
				String result = null;
				try {
					result = HttpTool.uploadFile(params[0], "file", fileName, file);
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				
				if(isShowPro && autoHide && progressDialog!=null){

					progressDialog.hide();//进度条
				}
				if (cb != null) {
					cb.callback(result,isShowPro);
				}
			}
		}.execute(nvps);

	}

	/**
	 * The custom dialog's confirm listener is replaced on each failure, so confirming always
	 * retries the most recent failed request. In the fallback alert, cancel only closes it.
	 */
	private void showRetryDialog(final Map<String, String> nvps,
			final HttpCallback cb, final int method,final boolean isShowPro) {
		if (retryDialog != null) {
			retryDialog.show();
			retrySureView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retryDialog.hide();
					httpTask(nvps, cb, method,isShowPro);
				}
			});
		} else {
			if (context != null) {
				laneDialog
						.showAlertDialog(
								context.getResources().getString(
										R.string.h_d_failed_resd),
								context.getResources().getString(
										R.string.h_d_resd),
								context.getResources().getString(
										R.string.h_d_ccel),
								new DialogCallback() {
									@Override
									public void callback() {
										httpTask(nvps, cb, method,isShowPro);
									}
								});
			}
		}
	}

	public void runBackThread(final ThreadWork threadWork,
			final ThreadCallback cb,final boolean isShowPro) {
		if(isShowPro && progressDialog!=null){
			progressDialog.show();//进度条
		}

		new AsyncTask<String, String, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				return threadWork.run();
			}

			@Override
			protected void onPostExecute(Object result) {
				if(isShowPro && autoHide && progressDialog!=null){
					progressDialog.hide();//进度条
				}
				if (cb != null) {
					cb.callback(result);
				}
			}
		}.execute("");
	}

	/**
	 * Any Gson error gives null, and null input also yields null.
	 */
	public <T> T httpFormat(final String resString, final Class<T> entity) {
		T result = null;
		try {
			result = gson.fromJson(resString, entity);
		} catch (Exception e) {
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> httpFormatList(final String resString,TypeToken<List<T>> typeToken) {
		List<T> result = null;
		try {
			result = gson.fromJson(resString, typeToken.getType());
		} catch (Exception e) {
		}
		if(result==null){
			result = new ArrayList<T>();
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<?> httpFormatListYihuo(final String resString,TypeToken<List<?>> typeToken) {
		List<?> result = null;
		try {
			result = gson.fromJson(resString, typeToken.getType());
		} catch (Exception e) {
		}
		if(result==null){
			result = new ArrayList<T>();  
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> httpFormatListNoCorrect(final String resString,TypeToken<List<T>> typeToken) {
		List<T> result = null;
		try {
			result = gson.fromJson(resString, typeToken.getType());
		} catch (Exception e) {
		}
		return result;
	}

	public void disDialog() {
		if (progressDialog != null) {
			progressDialog.hide();
		}
	}

	public void rsEnalbe(boolean enabled) {
		this.resendEnabled = enabled;
	}

	/**
	 * The old dialog is dismissed before being replaced. Passing null turns the progress display
	 * off, because every show and hide checks for null.
	 */
	public void configDialog(Dialog progressDialog) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		this.progressDialog = progressDialog;
	}

	public void ahide(boolean hide) {
		this.autoHide = hide;
	}
	/**
	 * cusDialog must contain both ids. Cancel only hides the dialog, and the confirm listener is
	 * attached later, on each failure, by showRetryDialog.
	 */
	public void reDialog(Dialog cusDialog, int sureId, int cancelId) {
		retryDialog = cusDialog;
		retrySureView = cusDialog.findViewById(sureId);
		View custom_view_resend_cancel = cusDialog.findViewById(cancelId);
		custom_view_resend_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryDialog.hide();
			}
		});
	}
}
