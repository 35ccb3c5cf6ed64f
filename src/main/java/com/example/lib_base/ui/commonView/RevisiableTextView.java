/*
 * Shows a block of text that starts collapsed to a set number of lines, with a tappable label that
 * expands or collapses it. The constructor reads colors, sizes, spacing, the line limit and label
 * texts from XML attributes, then inflates a layout holding the content and label views. Tapping
 * the label flips the collapsed flag and requests layout. onLayout then reapplies all styling and
 * picks the line limit and label text from that flag. Each setter stores its value and requests
 * layout, so the next pass applies it.
 */
package com.example.lib_base.ui.commonView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib_base.R;

/**
 * 可展开收起
 */
public class RevisiableTextView extends LinearLayout {

    private TextView content;
    private TextView operate;
    /**
     * True while collapsed; the view starts collapsed.
     */
    private boolean isInvisiable = true;

    private Context context;
    private static final int DEFAULT_CONTENT_TEXT_SIZE = 14;
    private static final int DEFAULT_OPERATE_TEXT_SIZE = 14;
    private static final int DEFAULT_CONTENT_LINE_EXTRA = 5;
    private static final int DEFAULT_MIN_LINES = 4;
    private static final String DEFAULT_INVISIABLE_TEXT = "收起";
    private static final String DEFAULT_MORE_TEXT = "更多";

    private  int contentColor;
    private  int operateColor;
    private  int contentSize;
    private  int operateSize;
    private  int contentLineExtra;
    private  int minLines;
    private  String invisiableText;
    private  String moreText;
    private String contentText;

    public RevisiableTextView(Context context) {
        this(context, null);
    }

    public RevisiableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RevisiableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.RevisiableTextView, defStyleAttr, 0);

        // Colors are read as plain ints, falling back to the library's text and red color
        // resources.
        contentColor = array.getInt(R.styleable.RevisiableTextView_content_textColor, context.getResources().getColor(R.color.common_text));
        operateColor = array.getInt(R.styleable.RevisiableTextView_operate_textColor, context.getResources().getColor(R.color.red));
        // Sizes later go to TextView.setTextSize as bare numbers, so they count as sp; the line
        // extra is added spacing in pixels.
        contentSize = array.getInt(R.styleable.RevisiableTextView_content_textSize,DEFAULT_CONTENT_TEXT_SIZE);
        operateSize=array.getInt(R.styleable.RevisiableTextView_operate_textSize, DEFAULT_OPERATE_TEXT_SIZE);
        contentLineExtra = array.getInt(R.styleable.RevisiableTextView_content_line_extra, DEFAULT_CONTENT_LINE_EXTRA);
        minLines=array.getInt(R.styleable.RevisiableTextView_min_show_lines, DEFAULT_MIN_LINES);
        // The label texts are null when the attributes are absent, and init then swaps in the
        // default labels.
        invisiableText = array.getString(R.styleable.RevisiableTextView_operate_text_invisiable);
        moreText = array.getString(R.styleable.RevisiableTextView_operate_text_more);
        contentText=array.getString(R.styleable.RevisiableTextView_content_text);
        // Inflation must come before init, which looks up the content and label views by id.
        LayoutInflater.from(context).inflate(R.layout.layout_revisiable_textview, this);
        init();
        array.recycle();
    }

    private void init() {
        content = (TextView) findViewById(R.id.content);
        operate = (TextView)findViewById(R.id.operate);
        if (invisiableText == null) {
            invisiableText = DEFAULT_INVISIABLE_TEXT;
        }
        if (moreText == null) {
            moreText = DEFAULT_MORE_TEXT;
        }
        operate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here; the actual expand or collapse happens in the next
                // onLayout pass.
                isInvisiable = !isInvisiable;
                requestLayout();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A text given in XML is written back on every layout pass, so it replaces any text set
        // directly on the inner view.
        if (contentText!=null){
            content.setText(contentText);
        }
        content.setLineSpacing(contentLineExtra, (float) 1.0);
        content.setTextColor(contentColor);
        operate.setTextColor(operateColor);
        operate.setTextSize(operateSize);
        content.setTextSize(contentSize);
        // Collapsed: with minLines 4 and a six-line text, four lines show with the more label. A
        // text of four or fewer lines hides the label, since there is nothing to expand.
        if (isInvisiable) {
            operate.setText(moreText);
            content.setMaxLines(minLines);
            if (content.getLineCount() <= minLines) {
                operate.setVisibility(View.GONE);
            } else {
                operate.setVisibility(View.VISIBLE);
            }
        } else {
            // Expanded: the line limit is lifted and the label switches to the collapse text,
            // while its visibility stays as the collapsed branch left it.
            operate.setText(invisiableText);
            content.setMaxLines(Integer.MAX_VALUE);
        }
    }

    public void setMinLines(int minLines){
        this.minLines=minLines;
        requestLayout();

    }
    public void setContentColor(int contentColor){
        this.contentColor=contentColor;
        requestLayout();
    }
    public void setOperateColor(int operateColor){
        this.operateColor=operateColor;
        requestLayout();
    }
    public void setContentSize(int contentSize){
        this.contentSize=contentSize;
        requestLayout();
    }
    public void setOperateSize(int operateSize){
        this.operateSize=operateSize;
        requestLayout();
    }
    public void setContentLineExtra(int contentLineExtra){
        this.contentLineExtra=contentLineExtra;
        requestLayout();
    }
    public void setInvisiableText(String invisiableText){
        this.invisiableText=invisiableText;
        requestLayout();
    }
    public void setMoreText(String moreText){
        this.moreText=moreText;
        requestLayout();
    }
}
