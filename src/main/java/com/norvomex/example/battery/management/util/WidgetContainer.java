/*
 * A FrameLayout meant to live in a WindowManager window, reporting clicks and back and menu key
 * releases to a WidgetListener. When draggable is set, it takes every touch from its children. A
 * touch that never moves more than 20 pixels counts as a click; otherwise the window follows the
 * finger. Dragging needs layoutParams and screenHeight to be set first, since the move handler
 * writes to them and passes them to updateViewLayout.
 */
package com.norvomex.example.battery.management.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class WidgetContainer extends FrameLayout implements View.OnClickListener{

    private WidgetListener listener;
    private WindowManager windowManager;

    boolean draggable;
    int screenHeight;
    WindowManager.LayoutParams layoutParams;

    @Override
    public void onClick(View view) {
        if(listener != null) {
            listener.onWidgetClick();
        }
    }

    public interface WidgetListener {

        void onWidgetClick();

        boolean onMenuPressed();

        boolean onBackPressed();
    }

    public void setWidgetListener(WidgetListener listener) {
        this.listener = listener;
    }

    /**
     * Only key releases reach the listener. When it returns true the event is consumed; otherwise
     * normal dispatch runs, and key presses always go there.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(listener != null && listener.onBackPressed()) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(listener != null && listener.onMenuPressed()) {
                        return true;
                    }
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting sends the whole gesture to onTouchEvent, so children never see touches
        // while draggable is set.
        if (draggable) {
            return true;
        } else {
            return false;
        }
    }

    private float touchDownX;
    private float touchDownY;
    private boolean moved;

    /**
     * Protected, so instances come from subclasses; the window manager obtained here is used for
     * the drag updates.
     */
    protected WidgetContainer(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (draggable) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                if (!moved) {
                    if (listener != null) {
                        listener.onWidgetClick();
                        return true;
                    }
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                moved = false;
                // Returning true on press makes this view receive the move and release events that
                // follow.
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                float diffX = event.getRawX() - touchDownX;
                float diffY = event.getRawY() - touchDownY;
                // Movement is measured from the last reference point, which resets after each
                // step, so dragging advances in jumps of more than 20 pixels.
                if (Math.abs(diffX) > 20 || Math.abs(diffY) > 20) {
                    moved = true;
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();

                    // Centers the widget on the finger: with rawX 600 and width 200, x is 500. y
                    // counts from screenHeight, so with screenHeight 1920, rawY 1500 and view
                    // height 100 it is 370.
                    layoutParams.x = (int) touchDownX - getWidth() / 2;
                    layoutParams.y = screenHeight - (int) touchDownY - getHeight() / 2;

                    windowManager.updateViewLayout(WidgetContainer.this, layoutParams);
                }
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

}
