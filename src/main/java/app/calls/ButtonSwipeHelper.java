/*
 * Adds swipe-left action buttons to the rows of a RecyclerView: it is an ItemTouchHelper callback
 * that draws subclass-supplied buttons behind a row as it slides, and routes taps on them to each
 * button's listener. onChildDraw asks createButtons for a row's buttons once per position, caches
 * them and paints them into the space the row uncovers. onSwiped then marks that row as the open
 * one and makes its buttons the tap targets. A touch listener on the RecyclerView sends touches on
 * the open row to a GestureDetector and closes the row on any touch outside it. Closing works by
 * queuing positions and asking the adapter to rebind them.
 */
package app.calls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelin.leadcenter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Class to define a button list on swipe of the passed recycler view.
 */
public abstract class ButtonSwipeHelper extends ItemTouchHelper.SimpleCallback {

    private final RecyclerView recyclerView;
    private List<SwipeButton> buttons;
    private final GestureDetector gestureDetector;
    /**
     * Adapter position of the row left open by the last completed swipe, or a negative value when
     * no row is open; touches are ignored while it is negative.
     */
    private int swipePosition = -1;
    /**
     * Fraction of the row width that must be swiped before onSwiped fires; returned by
     * getSwipeThreshold.
     */
    private float swipeThreshold = 0.5f;
    /**
     * Buttons per adapter position, filled while a row is being dragged so createButtons runs once
     * per position; onSwiped clears it.
     */
    private final Map<Integer, List<SwipeButton>> buttonCache;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Positions whose rows must be rebound to slide back closed; the overridden add refuses
     * duplicates, so a position is notified at most once per drain.
     */
    private Queue<Integer> pendingRemovals;

    /**
     * Interface to listen for button click events.
     */
    public interface ButtonListener {
        void onButtonClick(int position);
    }

    public ButtonSwipeHelper(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        this.buttons = new ArrayList<>();
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The first button whose last drawn bounds contain the tap consumes it; a button
                // never drawn has null bounds and ignores taps.
                for (SwipeButton button : buttons) {
                    if (button.handleTap(e.getX(), e.getY())) {
                        break;
                    }
                }
                return true;
            }
        };
        this.gestureDetector = new GestureDetector(context, gestureListener);
        // Installs the listener that forwards taps on the open row and closes it on touches
        // elsewhere.
        recyclerView.setOnTouchListener(new TouchDismissView(context));
        buttonCache = new HashMap<>();
        pendingRemovals = new LinkedList<Integer>() {
            @Override
            public boolean add(Integer o) {
                if (contains(o)) {
                    return false;
                }
                return super.add(o);
            }
        };
        attachHelper();
    }

    private class TouchDismissView extends View implements View.OnTouchListener {
        public TouchDismissView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With no open row every touch passes straight through.
            if (swipePosition < 0) return false;
            Point point = new Point((int) event.getRawX(), (int) event.getRawY());

            RecyclerView.ViewHolder swipeViewHolder = recyclerView.findViewHolderForAdapterPosition(swipePosition);
            if (swipeViewHolder != null) {
                View swipedItem = swipeViewHolder.itemView;
                Rect rect = new Rect();
                swipedItem.getGlobalVisibleRect(rect);
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only the vertical span is compared, so a touch anywhere across the row's
                    // height, buttons included, counts as inside.
                    if (rect.top < point.y && rect.bottom > point.y) {
                        recyclerView.performClick();
                        gestureDetector.onTouchEvent(event);
                    } else {
                        // A touch outside queues the open row, forgets it and notifies the
                        // adapter, which rebinds the row at rest.
                        pendingRemovals.add(swipePosition);
                        swipePosition = -1;
                        removePendingItems();
                    }
                }
            }
            // Returning false lets the RecyclerView and ItemTouchHelper still handle every event.
            return false;
        }

        @Override
        public boolean performClick() {
            Log.logTrace();
            return super.performClick();
        }
    }

    private void drawButtons(Canvas canvas, View itemView, List<SwipeButton> buttons, int position, float dX) {
        float right = itemView.getRight();

        // Buttons share the uncovered width equally and are laid out right to left, the first in
        // the list at the right edge; with dX -200 and two buttons each is 100 wide.
        float buttonWidthWithoutPadding = (dX * -1) / buttons.size();

        for (SwipeButton button : buttons) {
            float left = right - buttonWidthWithoutPadding;
            float top = itemView.getTop();
            float bottom = itemView.getBottom();
            RectF onScreenRect = new RectF(left, top, right, bottom);
            button.draw(canvas, onScreenRect, position, itemView);
            right = left;
        }
    }

    private synchronized void removePendingItems() {
        while (!pendingRemovals.isEmpty()) {
            int position = pendingRemovals.poll();
            // Skips the -1 queued when a swipe completes while no row was open.
            if (position > -1) {
                recyclerView.getAdapter().notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int position) {
        int swipedPosition = viewHolder.getAdapterPosition();
        // A different row was opened, so the previously open one is queued to close.
        if (swipePosition != swipedPosition) {
            pendingRemovals.add(swipePosition);
            swipePosition = swipedPosition;
        }
        // The cached buttons drawn for this row become the tap targets; without a cache entry taps
        // find no buttons.
        if (buttonCache.containsKey(swipePosition)) {
            buttons = buttonCache.get(swipePosition);
        } else {
            buttons.clear();
        }
        // Clearing the cache makes the next drag call createButtons again for every row.
        buttonCache.clear();
        // A fraction of the row width; the reveal scales with button count, so half the width
        // reveals half the buttons whatever their number.
        swipeThreshold = 0.5f;
        removePendingItems();
    }

    public void attachHelper() {
        this.itemTouchHelper = new ItemTouchHelper(this);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    public void detachHelper() {
        if (this.itemTouchHelper != null) {
            this.itemTouchHelper.attachToRecyclerView(null);
            this.itemTouchHelper = null;
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        View itemView = viewHolder.itemView;
        if (position < 0) {
            // A holder with no adapter position, for example during removal, is recorded and not
            // drawn.
            swipePosition = position;
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0) {
                List<SwipeButton> buttons = new ArrayList<>();
                if (!buttonCache.containsKey(position)) {
                    createButtons(viewHolder, buttons);
                    buttonCache.put(position, buttons);
                } else {
                    buttons = buttonCache.get(position);
                }
                // Rescales the drag so each button is at most 200 pixels wide: two buttons on a
                // 1000-pixel row dragged -500 give 2 * -500 * 200 / 1000 = -200.
                dX = buttons.size()*dX*200 / itemView.getWidth();
                drawButtons(c, itemView, buttons, position, dX);
            }
        }
        // The superclass translates the row by the rescaled dX, so the row stops where the drawn
        // buttons end.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * A tappable icon on a solid background; draw records the rectangle and adapter position that
     * handleTap later uses.
     */
    public static class SwipeButton {
        private final ButtonListener listener;
        private final Bitmap icon;
        private RectF bounds;
        private int position;

        public SwipeButton(Bitmap icon, ButtonListener listener) {
            this.icon = icon;
            this.listener = listener;
        }

        public boolean handleTap(float x, float y) {
            if (bounds != null && bounds.contains(x, y)) {
                listener.onButtonClick(position);
                return true;
            }
            return false;
        }

        public void draw(Canvas canvas, RectF rect, int position, View itemView) {
            Paint background = new Paint();
            String colorHex = Integer.toHexString(ContextCompat.getColor(itemView.getContext(), R.color.E));
            background.setColor(Color.parseColor("#" + colorHex));

            canvas.drawRect(rect, background);

            Rect textBounds = new Rect();
            float padding = 10;
            float totalHeight = icon.getHeight() + padding + textBounds.height();

            canvas.drawBitmap(icon, rect.centerX() - icon.getWidth() / 2f, rect.centerY() - totalHeight / 2f, null);
            bounds = rect;
            this.position = position;
        }
    }

    /**
     * Subclasses add a row's buttons to the given list; the list order decides their placement
     * from the right edge.
     */
    public abstract void createButtons(RecyclerView.ViewHolder holder, List<SwipeButton> buttonList);

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Raises the cap on fling velocity that ItemTouchHelper considers to five times the
        // default.
        return defaultValue * 5;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Lowers the minimum fling speed that counts as a swipe to a tenth of the default.
        return defaultValue * 0.1f;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }
}
