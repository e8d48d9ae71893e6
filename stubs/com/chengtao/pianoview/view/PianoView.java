// Stand-in for the piano view library's full piano: the 88 keys A0..C8 (MIDI notes 21..108, octaves
// 1..9 as the key's c() gives them), drawn as white and black rectangles, scrolled by e(0..100);
// touches press and release keys and tell the listener.
package com.chengtao.pianoview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import d.b.a.b.b;
import d.b.a.b.d_2;
import d.b.a.c.a;

public class PianoView extends View {
    /** Semitones of the white keys C..B and of the black keys C#..A#. */
    private static final int[] WHITE_SEMITONES = {0, 2, 4, 5, 7, 9, 11};
    private static final int[] BLACK_SEMITONES = {1, 3, 6, 8, 10};
    /** Index of the white key left of each black key. */
    private static final int[] BLACK_LEFT_WHITE = {0, 1, 3, 4, 5};
    /** Black keys are this part of a white key's width and of the height. */
    private static final float BLACK_SIZE = 0.6f;

    private final List<d_2> whiteKeys = new ArrayList<>();
    private final List<d_2> blackKeys = new ArrayList<>();
    /** Keys held down, by pointer id. */
    private final SparseArray<d_2> pressed = new SparseArray<>();
    private final Paint paint = new Paint();
    private a listener;
    private int progress;

    public PianoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int note = 21; note <= 108; note++) {
            int semitone = note % 12;
            for (int i = 0; i < WHITE_SEMITONES.length; i++) {
                if (WHITE_SEMITONES[i] == semitone) {
                    whiteKeys.add(new d_2(note / 12, i, b.WHITE));
                }
            }
            for (int i = 0; i < BLACK_SEMITONES.length; i++) {
                if (BLACK_SEMITONES[i] == semitone) {
                    blackKeys.add(new d_2(note / 12, i, b.BLACK));
                }
            }
        }
    }

    public void f(a listener) {
        this.listener = listener;
    }

    /**
     * Scrolls to progress 0 (left end) .. 100 (right end).
     */
    public void e(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Width of a white key, from the view's height.
     */
    public int b() {
        return getHeight() / 5;
    }

    /**
     * Width of the whole keyboard.
     */
    public int c() {
        return b() * whiteKeys.size();
    }

    private int scrollOffset() {
        return Math.max(0, c() - getWidth()) * progress / 100;
    }

    /**
     * Left edge of a key on the keyboard; A0 is white key 0.
     */
    private float left(d_2 key) {
        int octaveStart = key.c() * 7 - 12;
        if (key.g() == b.WHITE) {
            return (octaveStart + key.f()) * b();
        }
        return (octaveStart + BLACK_LEFT_WHITE[key.f()] + 1 - BLACK_SIZE / 2) * b();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x0 = -scrollOffset();
        for (d_2 key : whiteKeys) {
            float left = x0 + left(key);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pressed.indexOfValue(key) >= 0 ? Color.LTGRAY : Color.WHITE);
            canvas.drawRect(left, 0, left + b(), getHeight(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, 0, left + b(), getHeight(), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (d_2 key : blackKeys) {
            float left = x0 + left(key);
            paint.setColor(pressed.indexOfValue(key) >= 0 ? Color.DKGRAY : Color.BLACK);
            canvas.drawRect(left, 0, left + b() * BLACK_SIZE, getHeight() * BLACK_SIZE, paint);
        }
    }

    /**
     * The key under a point of the view, black keys first; null outside the keys.
     */
    private d_2 keyAt(float x, float y) {
        float keyboardX = x + scrollOffset();
        if (y < getHeight() * BLACK_SIZE) {
            for (d_2 key : blackKeys) {
                if (keyboardX >= left(key) && keyboardX < left(key) + b() * BLACK_SIZE) {
                    return key;
                }
            }
        }
        int white = (int) (keyboardX / b());
        if (keyboardX < 0 || white >= whiteKeys.size()) {
            return null;
        }
        return whiteKeys.get(white);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                d_2 key = keyAt(event.getX(index), event.getY(index));
                if (key != null) {
                    pressed.put(pointerId, key);
                    if (listener != null) {
                        listener.c(key);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                release(pointerId);
                break;
            case MotionEvent.ACTION_CANCEL:
                while (pressed.size() > 0) {
                    release(pressed.keyAt(0));
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void release(int pointerId) {
        d_2 key = pressed.get(pointerId);
        if (key == null) {
            return;
        }
        pressed.remove(pointerId);
        if (listener != null) {
            listener.d(key);
        }
    }
}
