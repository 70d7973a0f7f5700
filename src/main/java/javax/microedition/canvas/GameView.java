/*
 * Android View that passes drawing, size changes, key and touch events, and window focus to a
 * GraphicsBase delegate, filtering focus through FocusHelper.checkFocus first; onPause and
 * onResume do nothing.
 */
package javax.microedition.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.wrapper.FocusHelper;

public class GameView extends View {
	private GraphicsBase delegate;
	
	public GameView(Context context, GraphicsBase delegate) {
		super(context);
		this.delegate = delegate;
	}

	@Override
	protected void onDraw(Canvas c) {
		delegate.onDraw(c);
	}

	public boolean onKeyEvent(KeyEvent event) {
		return delegate.onKeyEvent(event);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		delegate.onSizeChange(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return delegate.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean b) {
		b = FocusHelper.checkFocus(b);
		delegate.onWindowFocusChanged(b);
	}
}
