package zlin.base;

/**
 * Stand-in for the zlin base library's DialogCallback (not available anywhere): what a dialog
 * button runs when pressed, as LaneDialog, LaneHttp, SectActivity and BaseFragment use it.
 */
public interface DialogCallback {
	void callback();
}
