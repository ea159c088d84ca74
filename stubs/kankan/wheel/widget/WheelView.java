/*
 * Stand-in for the kankan wheel widget, a third-party Android library that no registry here serves
 * in the form this app calls. A View that draws the visible numbers around the current one; a
 * vertical drag moves the current item, an item a row's height, wrapping round when cyclic, and
 * tells the scrolling listeners when the drag starts and when it finishes.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	private final int itemHeight;
	private NumericWheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	private boolean scrolling;
	private float lastY;
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(22 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(Color.rgb(0xBB, 0xDE, 0xFB));
		itemHeight = (int) (40 * density);
		setBackgroundColor(Color.WHITE);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setCurrentItem(int index) {
		// When not cyclic this stub clamps an out-of-range index, while the library ignores it and
		// keeps the current item.
		currentItem = index(index);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** The item at index, wrapped round when cyclic and held at the ends when not. */
	private int index(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return 0;
		}
		return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(visibleItems * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getHeight() / 2;
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, centerPaint);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float baseline = center + offset - (textPaint.ascent() + textPaint.descent()) / 2;
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int item = currentItem + i;
			if (cyclic || (item >= 0 && item < count)) {
				canvas.drawText(adapter.getItem(index(item)), getWidth() / 2f, baseline + i * itemHeight, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging up by a row brings the next item under the centre.
			int rows = (int) (offset / itemHeight);
			if (rows != 0) {
				currentItem = index(currentItem - rows);
				offset -= rows * itemHeight;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// This stub snaps back and reports the finish as soon as the finger lifts, while the
			// library first flings and settles on an item.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
