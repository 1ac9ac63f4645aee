/*
 * A TextView that draws a coloured ring behind its text to show which of three flags are set.
 * Callers pass the flags through setData, which also schedules a redraw. onDraw then matches one
 * of seven flag combinations and splits the ring into one, two or three arcs, each in a colour
 * read from resources in the constructor. The single-flag setters only store the value and do not
 * redraw.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galdarix.gms.R;

public class RingView extends TextView {

    /**
     * Kept so onDraw can convert the stroke width from dp with dip2px.
     */
    private final Context context;

	/**
	 * Created once and set to stroke style here; colour and stroke width are reset on each draw.
	 */
	private final Paint paint;

    boolean isAppoin;
    boolean istihuo;
    boolean isSign;

	boolean isPressed;

    int appoinColor;
    int tihuoColor;
    int signColor;

    /**
     * postInvalidate can be called off the UI thread; the new flags show on the next draw.
     */
    public void setData(boolean isAppoin,boolean istihuo,boolean isSign){
        this.isAppoin = isAppoin;
        this.istihuo = istihuo;
        this.isSign = isSign;
       postInvalidate();
    }


    public boolean isAppoin() {
        return isAppoin;
    }

    /**
     * Unlike setData, this and the other single-flag setters do not trigger a redraw.
     */
    public void setAppoin(boolean appoin) {
        isAppoin = appoin;
    }

    public boolean isIstihuo() {
        return istihuo;
    }

    public void setIstihuo(boolean istihuo) {
        this.istihuo = istihuo;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }



    /**
     * Delegates with null attributes so the paint and colours are set up in one place.
     */
    public RingView(Context context) {
        this(context, null);
    }

	@Override
	public boolean isPressed() {
		return isPressed;
	}

	/**
	 * Stores the pressed state in this field instead of passing it to super, then posts a redraw.
	 */
	@Override
	public void setPressed(boolean pressed) {
		this.isPressed = pressed;
		postInvalidate();
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;

		paint = new Paint();
		paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        appoinColor = context.getResources().getColor(R.color.schedule_appoin);
        tihuoColor = context.getResources().getColor(R.color.schedule_tihuo);
        signColor = context.getResources().getColor(R.color.schedule_sign);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

        //求出圆环的中心点
        int centreX = getWidth() / 2;// 获取圆心的x坐标
        int centreY = getHeight() / 2;// 获取圆心的y坐标
        // A 2dp stroke; at density 3 this is 6px.
        int ringWidth = dip2px(context,2);
        // A third of the shorter side: a 90x60 view gives radius 20, a 40px ring centred in the
        // view.
        int radius =(getWidth()>getHeight() ? getHeight() : getWidth())/3 ;// 圆环的半径
        //圆环的绘制范围，也是一个矩形
        RectF rf = new RectF(centreX - radius, centreY - radius, centreX
                + radius, centreY + radius);

        paint.setStrokeWidth(ringWidth);

        // All three flags: three 100-degree arcs starting at -80, 40 and 160 degrees, clockwise
        // from 3 o'clock. They cover -80..20, 40..140 and 160..260, leaving 20-degree gaps between
        // them.
        if(isAppoin&&istihuo&&isSign){
                paint.setColor(tihuoColor);
                canvas.drawArc(rf, -80, 100, false, paint);
                paint.setColor(signColor);
                canvas.drawArc(rf, 40, 100, false, paint);
                paint.setColor(appoinColor);
                canvas.drawArc(rf, 160, 100, false, paint);
        }

        // The seven conditions are mutually exclusive, so at most one branch draws; with no flags
        // set, no ring is drawn. A single flag gets a full circle in its colour.
        if(isAppoin&&!istihuo&&!isSign){
            paint.setColor(appoinColor);
            canvas.drawArc(rf, 0, 360, false, paint);
        }

        if(!isAppoin&&istihuo&&!isSign){
            paint.setColor(tihuoColor);
            canvas.drawArc(rf, 0, 360, false, paint);
        }

        if(!isAppoin&&!istihuo&&isSign){
            paint.setColor(signColor);
            canvas.drawArc(rf, 0, 360, false, paint);
        }

        // Two flags split the ring into halves that meet without gaps. Starting at 90 with a 180
        // sweep gives the left half, and starting at -90 gives the right half.
        if(isAppoin&&istihuo&&!isSign){
            paint.setColor(appoinColor);
            canvas.drawArc(rf, 90, 180, false, paint);
            paint.setColor(tihuoColor);
            canvas.drawArc(rf, -90, 180, false, paint);
        }

        if(isAppoin&&!istihuo&&isSign){
            paint.setColor(appoinColor);
            canvas.drawArc(rf, 90, 180, false, paint);
            paint.setColor(signColor);
            canvas.drawArc(rf, -90, 180, false, paint);
        }

        if(!isAppoin&&istihuo&&isSign){
            paint.setColor(tihuoColor);
            canvas.drawArc(rf, 90, 180, false, paint);
            paint.setColor(signColor);
            canvas.drawArc(rf, -90, 180, false, paint);
        }

		// Called after the arcs so the text is painted over the ring.
		super.onDraw(canvas);
	}

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 2dp at density 2.625 gives 5.25 +
     * 0.5 = 5.75, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
