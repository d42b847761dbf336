/*
 * Turns touches on a RecyclerView into click and long-click callbacks that receive the touched
 * child view and its adapter position. A GestureDetector sorts the events. onInterceptTouchEvent
 * passes each event to the detector and reports a click when the detector reports a single tap.
 * Long presses are reported from inside the detector's own callback.
 */
package com.bridetix.rakernas.models;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener mListener;
    private RecyclerView mRecyclerview;

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);

        public void onLongClick(View view,int position);


    }

    GestureDetector mGestureDetector;


    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener){
        mListener = listener;
        mRecyclerview=recyclerView;
        mGestureDetector=new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes mGestureDetector.onTouchEvent return true on the up
                // event of a tap, which onInterceptTouchEvent uses as its click signal.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Looks up the child under the press point again because the detector's callback
                // gets only the MotionEvent, not the view.
                View view=mRecyclerview.findChildViewUnder(e.getX(),e.getY());
                if (view!=null && mListener!=null){
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1), for
                    // example while a view is being removed, and that value reaches the listener
                    // unchanged.
                    mListener.onLongClick(view,mRecyclerview.getChildAdapterPosition(view));
                }
            }
        });
    }



    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        View childview=recyclerView.findChildViewUnder(motionEvent.getX(),motionEvent.getY());

        if(childview!=null && mListener!=null && mGestureDetector.onTouchEvent(motionEvent)){
            mListener.onItemClick(childview,recyclerView.getChildAdapterPosition(childview));
        }


        // Returning false never claims the gesture, so the RecyclerView still scrolls and its
        // children still receive their own touch events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
