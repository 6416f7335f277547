/*
 * A freehand drawing view. Touch events build a Path from smoothed quadratic segments, and each
 * draw paints that path onto an offscreen bitmap, which is then copied to the screen. Earlier
 * strokes therefore stay visible after the path is reset for a new stroke. The bitmap is created
 * lazily at the measured size; once creation or drawing fails, bitmapFailed stops any further
 * bitmap creation.
 */
package com.midenia.milktea_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DrawingBoard extends View {
	private float lastX=0;
	private float lastY=0;
	/**
	 * True from the first touch down until clear; clear only erases the bitmap while this is set.
	 */
	private boolean drawing=false;
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	private Path path;
	private boolean bitmapFailed = false;

	public DrawingBoard(Context context) {
		this(context, null);
	}

	public DrawingBoard(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		paint = new Paint();
		int color = 0;
		// The stroke colour becomes the top-left pixel of the camera_corner_select drawable, or 0
		// (fully transparent) when the drawable is null.
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.camera_corner_select);
		if(drawable != null) {
			color = drawable.getBitmap().getPixel(0, 0);
		}
		paint.setColor(Color.parseColor("#ff00C6AA"));
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(20);
		path = new Path();
	}

	public void clear(){
		if(drawing && bitmap != null){
			bitmap.eraseColor(Color.TRANSPARENT);
			path.reset();
			invalidate();
		}
		drawing = false;
	}

	public void startStroke(float x, float y){
		path.reset();
		path.moveTo(x, y);
		lastX = x; lastY = y;
		drawing = true;
	}

	public void moveStroke(float x, float y){
		// Points closer than 4 pixels on both axes are skipped; otherwise a quadratic curve runs
		// to the midpoint with the last point as control, so moving from (10,10) to (20,10) ends
		// the curve at (15,10).
		float dx=Math.abs(x-lastX);
		float dy=Math.abs(y-lastY);

		if (dx>=4 || dy>=4){
			path.quadTo(lastX, lastY, (x+lastX)/2,(y+lastY)/2);
			lastX = x; lastY = y;
		}

	}

	public void lineStroke(float x, float y){
		path.lineTo(x, y);
	}

	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		try{
			if(!bitmapFailed && bitmap == null){
				// Sized from the measured size at the first draw, so it matches the laid-out view;
				// it is not resized on later size changes.
				bitmap = Bitmap.createBitmap(getMeasuredWidth(),getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				if(bitmap == null){
					bitmapFailed = true;
					return;
				}
				this.canvas = new Canvas(bitmap);
				this.canvas.drawColor(Color.TRANSPARENT);

			}

			// path holds only the current stroke, so strokes accumulate in the bitmap rather than
			// in path.
			this.canvas.drawPath(path, paint);
			canvas.drawBitmap(bitmap, 0, 0, null);

		}catch(OutOfMemoryError e){
			Log.w("Debug", "create bitmap error size:" + getMeasuredWidth()+","+ getMeasuredHeight());
			bitmapFailed = true;
			bitmap = null;
		}catch(Exception e){
			Log.w("Debug", "draw bitmap error size:" + getMeasuredWidth()+","+ getMeasuredHeight());
			bitmapFailed = true;
			bitmap = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startStroke(event.getX(), event.getY());
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				moveStroke(event.getX(), event.getY());
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				lineStroke(event.getX(), event.getY());
				invalidate();
				break;
		}
		// Always consumes the event, so move and up events keep arriving after a down.
		return true;
	}
}
