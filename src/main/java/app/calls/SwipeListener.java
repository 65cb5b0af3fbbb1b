package app.calls;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Subclasses override the onSwipe hooks.
 */
public class SwipeListener implements View.OnTouchListener {
  private final GestureDetector gestureDetector;

  public SwipeListener(Context ctx) {
    gestureDetector = new GestureDetector(ctx, new GestureListener());
  }

  /**
   * Default detector which returns true.
   *
   * @return false if tap should not be handled by listener
   */
  public boolean isTapHandled() {
    // onSingleTapUp ignores the result.
    return true;
  }

  /**
   * Will be called when a left swipe is detected.
   */
  public void onSwipeLeft() {
  }

  /**
   * Will be called when a right swipe is detected.
   */
  public void onSwipeRight() {
  }

  /**
   * Will be called when an upward swipe is detected.
   */
  public void onSwipeUp() {
  }

  /**
   * Will be called when a downward swipe is detected.
   */
  public void onSwipeDown() {
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    @Override
    public boolean onDown(MotionEvent e) {
      // Returning true here is required, or GestureDetector never delivers onFling.
      return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      isTapHandled();
      return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      boolean gotIt = false;
      try {
        float diffY = e2.getY() - e1.getY();
        float diffX = e2.getX() - e1.getX();
        // The larger axis decides the direction, and a tie goes vertical. Both distance and speed
        // must exceed 100, so diffX=150, diffY=-40 and velocityX=300 give a right swipe.
        if (Math.abs(diffX) > Math.abs(diffY)) {
          if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            if (diffX > 0) {
              onSwipeRight();
            } else {
              onSwipeLeft();
            }
            gotIt = true;
          }
        } else if (Math.abs(diffY) > SWIPE_THRESHOLD &&
                   Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
          if (diffY > 0) {
            onSwipeDown();
          } else {
            onSwipeUp();
          }
          gotIt = true;
        }

      } catch (Exception exception) {
        exception.printStackTrace();
      }
      return gotIt;
    }
  }
}
