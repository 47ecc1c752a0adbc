/*
 * Stand-in for uk.co.deanwild.flowtextview.FlowTextView (the library is not served by any
 * registry). A small working replacement written from this project's callers (setText with styled
 * text, plus getText): a RelativeLayout that draws its text beside its child views (such as a
 * thumbnail at the top) and then at full width below them.
 */
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

public class FlowTextView extends RelativeLayout {

    private CharSequence mText = "";
    private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    // Text beside the children, then the rest below them.
    private StaticLayout mBesideLayout;
    private StaticLayout mBelowLayout;
    private int mBesideLeft;
    private int mBelowTop;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children's places are not known yet: measure as if they sat at the top left.
        int besideWidth = 0;
        int childrenBottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            besideWidth = Math.max(besideWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            childrenBottom = Math.max(childrenBottom, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int textHeight = buildLayouts(getMeasuredWidth(), besideWidth, childrenBottom);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = Math.max(getMeasuredHeight(), textHeight + getPaddingTop() + getPaddingBottom());
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Now the children are placed: the text goes on the side of them with more room.
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int childrenLeft = right;
        int childrenRight = left;
        int childrenBottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            childrenLeft = Math.min(childrenLeft, child.getLeft() - lp.leftMargin);
            childrenRight = Math.max(childrenRight, child.getRight() + lp.rightMargin);
            childrenBottom = Math.max(childrenBottom, child.getBottom() + lp.bottomMargin - getPaddingTop());
        }
        boolean textOnRight = right - childrenRight >= childrenLeft - left;
        int besideWidth = textOnRight ? childrenRight - left : right - childrenLeft;
        buildLayouts(getWidth(), Math.max(0, besideWidth), childrenBottom);
        mBesideLeft = textOnRight ? left + Math.max(0, besideWidth) : left;
    }

    /**
     * Lays the text out in width minus besideWidth down to childrenBottom, and the rest at full
     * width below. Returns the text's height.
     */
    private int buildLayouts(int width, int besideWidth, int childrenBottom) {
        int fullWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int narrowWidth = Math.max(0, fullWidth - besideWidth);
        mBesideLeft = getPaddingLeft() + besideWidth;
        mBesideLayout = null;
        int split = 0;
        mBelowTop = 0;
        if (childrenBottom > 0 && narrowWidth > 0 && besideWidth > 0) {
            StaticLayout beside = new StaticLayout(mText, mTextPaint, narrowWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            // Lines that start above the children's bottom stay beside them.
            int lines = 0;
            while (lines < beside.getLineCount() && beside.getLineTop(lines) < childrenBottom) {
                lines++;
            }
            if (lines > 0) {
                split = beside.getLineEnd(lines - 1);
                mBesideLayout = new StaticLayout(mText.subSequence(0, split), mTextPaint, narrowWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            }
            mBelowTop = Math.max(childrenBottom, mBesideLayout == null ? 0 : mBesideLayout.getHeight());
        }
        mBelowLayout = new StaticLayout(mText.subSequence(split, mText.length()), mTextPaint,
                fullWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (split == mText.length()) {
            return mBesideLayout == null ? 0 : mBesideLayout.getHeight();
        }
        return mBelowTop + mBelowLayout.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBesideLayout != null) {
            canvas.save();
            canvas.translate(mBesideLeft, getPaddingTop());
            mBesideLayout.draw(canvas);
            canvas.restore();
        }
        if (mBelowLayout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mBelowTop);
            mBelowLayout.draw(canvas);
            canvas.restore();
        }
    }
}
