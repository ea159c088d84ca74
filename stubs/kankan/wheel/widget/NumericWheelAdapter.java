/*
 * Stand-in for the kankan wheel widget, a third-party Android library that no registry here serves
 * in the form this app calls: the whole numbers from min to max, one wheel item each.
 */
package kankan.wheel.widget;

public class NumericWheelAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	int getItemsCount() {
		return max - min + 1;
	}

	String getItem(int index) {
		// No range check in this stub; the library returns null for an index outside min to max.
		return Integer.toString(min + index);
	}
}
