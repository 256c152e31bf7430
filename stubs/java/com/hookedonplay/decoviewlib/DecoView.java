// Stand-in for the DecoView library's arc chart view: draws each visible series as an arc over the
// configured angles and runs the show and move events in time.
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    /** A series with the value and visibility it has now. */
    private static class Track {
        final SeriesItem item;
        float position;
        boolean visible;

        Track(SeriesItem item) {
            this.item = item;
            position = item.getInitialValue();
            visible = item.getInitialVisibility();
        }
    }

    private final List<Track> tracks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int totalAngle = 360;
    private int rotateAngle = 0;

    public DecoView(Context context, AttributeSet attrs) {
        // Attributes only reach View, so XML settings that the real DecoView reads from them, such
        // as the line width, do nothing here.
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Returns the index events use to name the series. */
    public int addSeries(SeriesItem item) {
        tracks.add(new Track(item));
        invalidate();
        return tracks.size() - 1;
    }

    /** Arcs sweep clockwise over totalAngle degrees, starting rotateAngle degrees from the top. */
    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    /** The delay counts from now, so events added together run on one timeline. */
    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runEvent(event);
            }
        }, event.getDelay());
    }

    private void runEvent(final DecoEvent event) {
        final List<Track> targets = event.getIndex() < 0
                ? new ArrayList<>(tracks) : tracks.subList(event.getIndex(), event.getIndex() + 1);
        final float[] from = new float[targets.size()];
        for (int i = 0; i < from.length; i++) {
            from[i] = targets.get(i).position;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(event.getDuration());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float done = animation.getAnimatedFraction();
                float eased = (Float) animation.getAnimatedValue();
                boolean show = event.getEventType() == DecoEvent.EventType.EVENT_SHOW;
                for (int i = 0; i < from.length; i++) {
                    Track track = targets.get(i);
                    if (show) {
                        // Visibility flips at once on the first frame with no reveal effect,
                        // whereas the real DecoView animates a shown series in over the event's
                        // duration.
                        track.visible = event.getShow();
                    } else {
                        track.position = from[i] + (event.getMoveTo() - from[i]) * eased;
                    }
                    for (SeriesItem.SeriesItemListener listener : track.item.getListeners()) {
                        if (show) {
                            listener.onSeriesItemDisplayProgress(done);
                        } else {
                            listener.onSeriesItemAnimationProgress(done, track.position);
                        }
                    }
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float widest = 0;
        for (Track track : tracks) {
            widest = Math.max(widest, track.item.getLineWidth());
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - widest;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        for (Track track : tracks) {
            SeriesItem item = track.item;
            float range = item.getMaxValue() - item.getMinValue();
            if (!track.visible || range == 0) {
                continue;
            }
            paint.setColor(item.getColor());
            paint.setStrokeWidth(item.getLineWidth());
            float sweep = totalAngle * (track.position - item.getMinValue()) / range;
            canvas.drawArc(oval, -90 + rotateAngle, sweep, false, paint);
        }
    }
}
