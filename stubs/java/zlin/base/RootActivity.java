package zlin.base;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the zlin base library's RootActivity (not available anywhere), with the members
 * SectActivity, DB_Readme and LaneHttp use. The hooks onInit, onListener and onLoad run once, in
 * that order, from onPostCreate, so after the subclass's onCreate has finished. Listeners added
 * with setOnAddDestroyListener run, in the order added, when the activity is destroyed.
 */
public class RootActivity extends Activity {

	public interface DestroyListener {
		void onDestroy();
	}

	private final List<DestroyListener> destroyListeners = new ArrayList<DestroyListener>();

	public void onInit() {
	}

	public void onListener() {
	}

	public void onLoad() {
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		onInit();
		onListener();
		onLoad();
	}

	public void setOnAddDestroyListener(DestroyListener listener) {
		destroyListeners.add(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (DestroyListener listener : destroyListeners) {
			listener.onDestroy();
		}
	}
}
