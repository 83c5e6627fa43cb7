/*
 * A FrameLayout that adds itself directly to the WindowManager as an overlay window instead of
 * living in an activity. WidgetBuilder holds the window settings, and its build() hands them to
 * the private constructor, which turns them into WindowManager.LayoutParams. show() and hide() add
 * and remove the window; the attached flag makes repeated calls do nothing. Taps, Back and Menu
 * key releases, and, when touch interception is on, drags that move the window, are sent to a
 * WidgetListener the caller sets.
 */
package com.norvomex.module.charge.saver.Util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class WidgetContainer extends FrameLayout implements View.OnClickListener {

    public static class WidgetBuilder {
        /**
         * interceptTouch, focusable, touchable and gravity have no setters and are
         * package-visible, so build() uses these defaults unless they are set directly from inside
         * the package.
         */
        boolean interceptTouch = false;
        boolean focusable = true;
        boolean touchable = true;
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        int gravity = Gravity.NO_GRAVITY;
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;

        /**
         * The window type depends on the API level: below KitKat it is a system alert, from KitKat
         * up to just before Nougat a toast-type window, and from Nougat on a system-error window.
         */
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR) : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        /**
         * From KitKat on, the window is laid out over the whole screen, hides the status bar,
         * shows above the keyguard and dismisses it. Earlier versions get no flags.
         */
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? (
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) : 0;

        public WidgetBuilder setScreenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public WidgetBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public WidgetBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public WidgetContainer build(Context context) {
            return new WidgetContainer(context, this);
        }
    }

    public FrameLayout.LayoutParams newLayoutParams(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(
                width,
                height,
                gravity
        );
    }

    public interface WidgetListener {
        void onTap();

        boolean onBack();

        boolean onMenu();
    }

    private boolean attached = false;
    private WindowManager windowManager;
    WindowManager.LayoutParams params;
    private WidgetListener listener;
    private boolean moved = false;
    private float downX, downY;
    int screenHeight;
    boolean touchIntercept;

    private WidgetContainer(Context context, WidgetBuilder builder) {
        super(context);
        this.touchIntercept = builder.interceptTouch;

        int type = builder.type;
        int flags = builder.flags;

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        if (!builder.touchable) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        // a non-focusable window drops all other flags
        if (!builder.focusable) {
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        params = new WindowManager.LayoutParams(
                builder.width,
                builder.height,
                type,
                flags,
                PixelFormat.TRANSPARENT);
        params.gravity = builder.gravity;
        params.screenOrientation = builder.screenOrientation;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen height is read once, here. onTouchEvent uses it to count y from the bottom
        // edge.
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        // Clicks on the container itself reach listener.onTap through onClick.
        setOnClickListener(WidgetContainer.this);
        // On API 19 and later, sticky immersive mode hides both the navigation bar and the status
        // bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setFitsSystemWindows(true);
            setSystemUiVisibility(SYSTEM_UI_FLAG_LOW_PROFILE | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN
                    | SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTap();
        }
    }

    public void show() {
        // The attached flag stops the same view from being added twice. If addView throws,
        // attached stays false, so show() can be tried again.
        if (!attached && windowManager != null) {
            try {
                windowManager.addView(WidgetContainer.this, params);
                attached = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void hide() {
        if (attached && windowManager != null) {
            try {
                // attached is cleared before removeView, so even if the removal throws, a later
                // show() will try to add the view again.
                attached = false;
                windowManager.removeView(WidgetContainer.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setWidgetListener(WidgetListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Only the key release is offered to the listener. If the listener returns true
                // the event is consumed; otherwise, and for every other key, normal dispatch
                // continues.
                if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    if (listener.onBack()) {
                        return true;
                    }
                }
            }
            break;
            case KeyEvent.KEYCODE_MENU: {
                if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    if (listener.onMenu()) {
                        return true;
                    }
                }
            }
            break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When touchIntercept is true, the container takes every touch stream away from its
        // children, and onTouchEvent handles dragging and taps.
        return touchIntercept;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (touchIntercept) {
            switch (event.getAction()) {
                // Returning true on ACTION_DOWN is what makes the following move and up events
                // arrive here.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    moved = false;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // A move counts only once the pointer has travelled more than 20 pixels on
                    // either axis from the last anchor. The anchor then resets, so the window
                    // follows the finger in steps.
                    if (Math.abs(dx) > 20 || Math.abs(dy) > 20) {
                        moved = true;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Centres the window on the finger, with x counted from the left and y
                        // counted from the bottom. Example: screenHeight 1920, raw y 1000 and
                        // height 200 give y = 1920 - 1000 - 100 = 820.
                        params.x = ((int) downX) - getWidth() / 2;
                        params.y = screenHeight - ((int) downY) - getHeight() / 2;
                        windowManager.updateViewLayout(this, this.params);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // A release without a drag counts as a tap. After a drag, the release falls
                    // through to the default handling.
                    if (!moved && listener != null) {
                        listener.onTap();
                        return true;
                    }
                }
                break;
            }
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
