/*
 * Drag shadow made from a snapshot of the view taken when the builder is constructed, drawn at
 * half size with the touch point at the shadow's center.
 */
package com.elleno.view.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

public class CompetitionDragBuilder	extends View.DragShadowBuilder
{
	Bitmap bmp;
    Matrix matrix;
    
	public CompetitionDragBuilder(View v)
	{
		super(v);
		// The view needs a nonzero size here, because createBitmap rejects zero dimensions;
		// RGB_565 keeps no alpha channel.
		this.bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
		Canvas c= new Canvas(bmp);
		v.draw(c);
		matrix= new Matrix();
		matrix.setScale(0.5f, 0.5f);
	}

	@Override
	public void onDrawShadow(Canvas canvas)
	{
		canvas.drawBitmap(bmp, matrix, new Paint());
		bmp.recycle();
	}
	

	@Override
	public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint)
	{
        // A 400x200 view gives a 200x100 shadow touched at (100, 50), which matches the bitmap
        // drawn through the 0.5 scale matrix.
        shadowSize.x=getView().getWidth()/2;
        shadowSize.y=getView().getHeight()/2;
        shadowTouchPoint.x=shadowSize.x/2;
        shadowTouchPoint.y=shadowSize.y/2;
	}

}
