/*
 * An EditText that scrolls its own text inside a scrolling parent and decides when the parent may
 * take over the drag. Flags reset on each ACTION_DOWN. onTouchEvent then blocks parent
 * interception until the text reaches its top or bottom, which onScrollChanged checks against the
 * maximum offset computed in onMeasure.
 */
package com.example.lib_base.ui.commonView;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ScrollEditText  extends AppCompatEditText {
    private final int MOVE_SLOP = 20;
    private int mOffsetHeight;
    private boolean mBottomFlag=false;
    private boolean isCanScroll=false;
    private float lastY=0;

    public ScrollEditText(Context context) {
        this(context, null);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Maximum vertical scroll: for example, a 560 px text layout with 40 px of padding in a
        // 200 px view gives 400.
        mOffsetHeight = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getMeasuredHeight();

    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            mBottomFlag=false;
            isCanScroll=false;
            lastY=0;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);

        if(!mBottomFlag){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if(event.getAction()==MotionEvent.ACTION_MOVE){
            // Zero marks the start position as unset, so the first move of the gesture records it.
            if(lastY==0){
                lastY=event.getRawY();
            }
            if(Math.abs(lastY-event.getRawY())>MOVE_SLOP){
                // A drag of more than 20 raw pixels during which the text has not scrolled hands
                // the gesture back to the parent.
                if(!isCanScroll){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return b;
    }



    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHorizonInt, int oldVertiInt) {
        super.onScrollChanged(horiz, vert, oldHorizonInt, oldVertiInt);
        isCanScroll=true;
        // At either end the parent may intercept again, and the flag stops later events in this
        // gesture from blocking it.
        if (vert == mOffsetHeight || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            mBottomFlag=true;
        }
    }

    public  void  insert(String text){
        int index = getSelectionStart();
        Editable editable = getEditableText();
        // A negative cursor or one at the end appends the text; otherwise it goes in at the
        // cursor.
        if(index<0||index>=editable.length()){
            editable.append(text);
        }else {
            editable.insert(index,text);
        }
    }
}
