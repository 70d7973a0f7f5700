/*
 * A ListView that paints white fade bands over its top and bottom edges, showing that more rows
 * lie beyond the visible area. dispatchDraw lets the rows draw first and then calls
 * drawEdgeShadows, so the fades sit on top of them.
 */
package com.solsatra.android2d.igp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class IGPListView extends ListView {
	Paint paint = null;
	private int selectedPosition = AdapterView.INVALID_POSITION;
	private int viewHeight = 0;
	private int viewWidth = 0;
	private View edgeChild = null;

	public IGPListView(Context context) {
		super(context);
		paint = new Paint();
	}

	public IGPListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

  public IGPListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    paint = new Paint();
  }

  // draw the soft edges in the list
	private void drawEdgeShadows(Canvas canvas) {
		if (paint != null && canvas != null) {
			paint.setColor(Color.WHITE);
			boolean drawEdgeTop = false;
			boolean drawEdgeBot = false;
			viewHeight = getHeight();
			viewWidth = getWidth();
			int count = getCount();

			// Fades appear only when there are more than three items. The top fade shows when the
			// first row is not item 0 or is scrolled partly above the view, and the bottom fade
			// likewise for the last row. Either fade also shows when there is no child to check.
			if (count > 3) {
				edgeChild = getChildAt(0);
				if (edgeChild == null
						|| (this.getFirstVisiblePosition() != 0 || edgeChild
								.getTop() < 0)) {
					drawEdgeTop = true;
				}

				edgeChild = getChildAt(getChildCount() - 1);
				if (edgeChild == null
						|| (this.getLastVisiblePosition() != (count - 1) || edgeChild
								.getBottom() > viewHeight)) {
					drawEdgeBot = true;
				}
			}


			// Each fade covers a quarter of the height in three bands whose alpha steps from 0xFF
			// through 0xAA and 0x66 to 0x00 away from the edge. For an 800-pixel view the height
			// is 200, and with integer division the top bands end at 66, 100 and 200.
			int height = viewHeight / 4;
			int midx = viewWidth / 2;
			if (drawEdgeTop) {
				LinearGradient lgr1 = new LinearGradient(midx, 0, midx,
						height / 3, 0xFFFFFFFF, 0xAAFFFFFF, Shader.TileMode.CLAMP);
				paint.setShader(lgr1);
				canvas.drawRect(0, 0, viewWidth, height / 3, paint);
				lgr1 = new LinearGradient(midx, height / 3, midx, height / 2,
						0xAAFFFFFF, 0x66FFFFFF, Shader.TileMode.CLAMP);
				paint.setShader(lgr1);
				canvas.drawRect(0, height / 3, viewWidth, height / 2, paint);
				lgr1 = new LinearGradient(midx, height / 2, midx, height,
						0x66FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
				paint.setShader(lgr1);
				canvas.drawRect(0, height / 2, viewWidth, height, paint);
			}

			// The bottom fade mirrors the top one: for the same 800-pixel view its bands cover
			// 734-800, 700-734 and 600-700.
			if (drawEdgeBot) {
				LinearGradient lgr2 = new LinearGradient(midx,
						(viewHeight - (height / 3)), midx, viewHeight,
						0xAAFFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
				paint.setShader(lgr2);
				canvas.drawRect(0, viewHeight - height / 3, viewWidth,
						viewHeight, paint);
				lgr2 = new LinearGradient(midx, viewHeight - height / 2, midx,
						(viewHeight - (height / 3)), 0x66FFFFFF, 0xAAFFFFFF,
						Shader.TileMode.CLAMP);
				paint.setShader(lgr2);
				canvas.drawRect(0, viewHeight - height / 2, viewWidth,
						(viewHeight - (height / 3)), paint);
				lgr2 = new LinearGradient(midx, viewHeight - height, midx,
						viewHeight - height / 2, 0x00FFFFFF, 0x66FFFFFF,
						Shader.TileMode.CLAMP);
				paint.setShader(lgr2);
				canvas.drawRect(0, viewHeight - height, viewWidth,
						viewHeight - height / 2, paint);

			}

			// Drops the child reference so the list holds no row between frames.
			edgeChild = null;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawEdgeShadows(canvas);
	}

}
