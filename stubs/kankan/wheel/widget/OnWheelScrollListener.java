/*
 * Stand-in for the kankan wheel widget, a third-party Android library that no registry here serves
 * in the form this app calls: told when a drag on a WheelView starts and when it finishes.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
