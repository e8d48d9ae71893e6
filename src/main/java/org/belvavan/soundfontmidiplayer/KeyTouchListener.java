/*
 * Turns touches on the on-screen piano key views into key-down and key-up calls on the keyboard's
 * listener, and swaps each key's pressed or released image. On a press it records the pressed
 * key's bounds and, for a white key, the bounds of its neighbouring black keys. All of these
 * bounds are in the keys' parent coordinates and are stored on the shared PianoKeyboard. On a move
 * it tests the finger against those rectangles. Once the finger leaves the key, it cancels that
 * key and sends a fresh down event to the keyboard view, so the key under the finger takes over.
 */
package org.belvavan.soundfontmidiplayer;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.usb.midi.ChannelEvent;

class KeyTouchListener implements View.OnTouchListener
{

    final PianoKeyboard keyboard;

    KeyTouchListener(PianoKeyboard keyboard)
    {
        this.keyboard = keyboard;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                // The listener gets a pooled event that is recycled as soon as onKeyDown returns,
                // so it must not keep the reference.
                ChannelEvent note = PianoKeyboard.noteForKey(keyboard, view);
                keyboard.listener.onKeyDown(note);
                note.recycle();

                if (PianoKeyboard.isWhiteKey(keyboard, view))
                {
                    ((ImageView) view).setImageDrawable(keyboard.activity.getResources().getDrawable(R.drawable.white_down));
                }
                else
                {
                    ((ImageView) view).setImageDrawable(keyboard.activity.getResources().getDrawable(R.drawable.black_down));
                }

                // getLeft, getTop, getRight and getBottom are relative to the parent view; the
                // move branch converts touch points into the same space before testing this rect.
                keyboard.pressedRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                if (PianoKeyboard.isWhiteKey(keyboard, view))
                {
                    // Maps each white key to the black key one semitone above it (C to C sharp, A
                    // to A sharp); E and B have none and get 0.
                    int blackLeftId;
                    switch (view.getId())
                    {
                        case R.id.key_c:
                            blackLeftId = R.id.key_csharp;
                            break;

                        case R.id.key_d:
                            blackLeftId = R.id.key_dsharp;
                            break;

                        case R.id.key_f:
                            blackLeftId = R.id.key_fsharp;
                            break;

                        case R.id.key_g:
                            blackLeftId = R.id.key_gsharp;
                            break;

                        case R.id.key_a:
                            blackLeftId = R.id.key_asharp;
                            break;

                        default:
                            blackLeftId = 0;
                            break;
                    }
                    // Zero means there is no neighbour, and the rect is set to null so a rect left
                    // from an earlier press is not tested on move.
                    if (blackLeftId != 0)
                    {
                        View blackLeftKey = keyboard.activity.findViewById(blackLeftId);
                        keyboard.blackLeftRect = new Rect(blackLeftKey.getLeft(), blackLeftKey.getTop(), blackLeftKey.getRight(), blackLeftKey.getBottom());
                    }
                    else
                    {
                        keyboard.blackLeftRect = null;
                    }

                    // Maps each white key to the black key one semitone below it (D to C sharp, B
                    // to A sharp); C and F have none and get 0.
                    int blackRightId;
                    switch (view.getId())
                    {
                        case R.id.key_d:
                            blackRightId = R.id.key_csharp;
                            break;

                        case R.id.key_e:
                            blackRightId = R.id.key_dsharp;
                            break;

                        case R.id.key_g:
                            blackRightId = R.id.key_fsharp;
                            break;

                        case R.id.key_a:
                            blackRightId = R.id.key_gsharp;
                            break;

                        case R.id.key_b:
                            blackRightId = R.id.key_asharp;
                            break;

                        default:
                            blackRightId = 0;
                            break;
                    }
                    if (blackRightId != 0)
                    {
                        View blackRightKey = keyboard.activity.findViewById(blackRightId);
                        keyboard.blackRightRect = new Rect(blackRightKey.getLeft(), blackRightKey.getTop(), blackRightKey.getRight(), blackRightKey.getBottom());
                    }
                    else
                    {
                        keyboard.blackRightRect = null;
                    }
                }

                return true;

            case MotionEvent.ACTION_MOVE:

                // Megegyzik a pressedRect-el viewhoz képest?
                Rect r = keyboard.pressedRect;
                // Event x and y are relative to the touched view, so adding its left and top gives
                // parent coordinates; for example, a key at left 100 touched at x 30 is tested at
                // x 130.
                boolean same = r.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY());

                // Entering a neighbouring black key's rect counts as a change of key even while
                // the point is still inside the white key's rect, so the black key wins where the
                // two overlap.
                if (PianoKeyboard.isWhiteKey(keyboard, view) && keyboard.blackLeftRect != null)
                {
                    if (keyboard.blackLeftRect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY()))
                        same = false;
                }

                if (same) // Nem volt lefutás
                {
                    if (PianoKeyboard.isWhiteKey(keyboard, view) && keyboard.blackRightRect != null)
                    {
                        if (keyboard.blackRightRect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY()))
                            same = false;
                    }
                }

                // The finger is still on the pressed key; the event is consumed and no note
                // changes.
                if (same)
                    return true;

                // Az ujj másik billentyűre csúszott: ennek elengedése, a másik lenyomása

                MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0);
                // The synthetic ACTION_CANCEL goes to this key's own view, so it runs this
                // listener's release branch, which sends key-up and restores the released image.
                view.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();

                MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                        view.getLeft() + event.getX(), view.getTop() + event.getY(), 0);

                // The down point is given in the keyboard view's coordinates and dispatched to
                // that view, so it reaches the key under the finger; that key's listener then
                // sends key-down and records new rects.
                keyboard.keyboardView.dispatchTouchEvent(downEvent);
                downEvent.recycle();

                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Real releases and the synthetic cancel from a slide both end here, so the
                // key-down sent on press is matched by a key-up for the same note.
                keyboard.listener.onKeyUp(PianoKeyboard.noteForKey(keyboard, view));

                if (PianoKeyboard.isWhiteKey(keyboard, view))
                {
                    ((ImageView) view).setImageDrawable(keyboard.activity.getResources().getDrawable(R.drawable.white_up));
                }
                else
                {
                    ((ImageView) view).setImageDrawable(keyboard.activity.getResources().getDrawable(R.drawable.black_up));
                }

                break;

            default:

                break;
        }


        // The event is always consumed; returning true on ACTION_DOWN keeps this view receiving
        // the rest of the gesture.
        return true;
    }
}
