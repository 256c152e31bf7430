/*
 * Lets the user drag a view by finger while still delivering taps as clicks. On down it records
 * the finger and view positions. Each move places the view at its start position plus the finger's
 * travel, clamped to the screen. On up, a touch that never moved calls the view's click handlers,
 * and all tracked state is reset.
 */
package com.talronex.ielts.preparation.exam.helper;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import com.talronex.ielts.preparation.exam.BaseActivity;

public class MultiTouchListener implements View.OnTouchListener {

    private float mPrevX1, mPrevY1;
    public BaseActivity mainActivity;
    protected boolean  isMoved= false;
    private float initialTouchX ;
    private float initialTouchY ;
    protected float x,y;
    public MultiTouchListener(BaseActivity act) {
        mainActivity =act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();

                mPrevX1 = v.getX();
                mPrevY1 = v.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();

                // Example: a down at raw (100, 200) with the view at (50, 60), then a move to raw
                // (130, 180), places the view at (80, 40).
                float afterSetPosX = rawX - initialTouchX + mPrevX1;
                float afterSetPosY= rawY - initialTouchY + mPrevY1;

                // Keep the view inside the screen bounds
                float afterSetPosXBound=Math.max(afterSetPosX,0);
                float afterSetPosYBound=Math.max(afterSetPosY,0);

                // The upper limits are screen size minus view size, so the view's right and bottom
                // edges stay on screen.
                int maxW=Resources.getSystem().getDisplayMetrics().widthPixels-v.getWidth();
                int maxH=Resources.getSystem().getDisplayMetrics().heightPixels-v.getHeight();
                float afterSetPosXBound2=Math.min(maxW,afterSetPosXBound);
                float afterSetPosYBound2=Math.min(maxH,afterSetPosYBound);

                v.setX(afterSetPosXBound2);
                v.setY(afterSetPosYBound2);

                // A change on either axis counts as a move, so a purely horizontal or vertical drag
                // does not end in a click.
                if(rawX!=initialTouchX || rawY!=initialTouchY){
                    isMoved =true;
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    //Check we have a click and not a "fling".
                    v.callOnClick();
                }
                initialTouchX =0;
                initialTouchY =0;
                mPrevX1 =0;
                mPrevY1 =0;
                isMoved = false;
                break;
        }

        // Consuming every event keeps the view's own click handling out; taps reach it only
        // through the callOnClick above.
        return true;
    }

}
