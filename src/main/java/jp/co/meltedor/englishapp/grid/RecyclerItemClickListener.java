/*
 * Feeds every intercepted touch event to a GestureDetector. A tap is reported from
 * onInterceptTouchEvent when the detector signals a completed single tap. A long press is reported
 * from the detector's onLongPress callback. Both hit-test the RecyclerView at the event's
 * coordinates and pass the child found there with its adapter position. The listener never claims
 * the gesture, so scrolling and the children's own touch handling carry on unchanged.
 */
package jp.co.meltedor.englishapp.grid;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap or a long press on a child of the RecyclerView with its adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the up event
                // that ends a tap; onInterceptTouchEvent treats that as a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A press over empty space between or outside items reports nothing.
                if (child != null) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1), for
                    // example while the item is being removed.
                    mListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector runs first on every event. Placing it after the null check would let
        // short-circuiting hide events from it, which breaks tap and long-press tracking.
        if (mGestureDetector.onTouchEvent(e) && child != null) {
            mListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Never intercepts, so the RecyclerView still scrolls and its children still receive their
        // touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
