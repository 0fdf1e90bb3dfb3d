// Stand-in for AndroidPicker's WheelView (cn.qqtheme.framework.widget.WheelView): a scrolling
// list of the items, one clickable row each, showing offset rows above and below the selection.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on a row selects it, highlights it and reports it with isUserScroll true; unlike the
 * library's wheel, scrolling never changes the selection and nothing snaps to the selected row.
 */
public class WheelView extends ScrollView {

    private static final int TEXT_COLOR_NORMAL = 0xFFBBBBBB;
    private static final int TEXT_COLOR_FOCUS = 0xFF0288CE;

    private final LinearLayout views;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int selectedIndex = -1;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    public void setItems(List<String> list) {
        items = new ArrayList<String>(list);
        selectedIndex = -1;
        views.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextColor(TEXT_COLOR_NORMAL);
            tv.setText(items.get(i));
            tv.setClickable(true);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (onWheelViewListener != null) {
                        onWheelViewListener.onSelected(true, index, items.get(index));
                    }
                }
            });
            views.addView(tv);
        }
    }

    /**
     * Only recolours the matching row and does not scroll it into view; an item not in the list
     * changes nothing.
     */
    public void setSelectedItem(String item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            select(index);
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? TEXT_COLOR_FOCUS : TEXT_COLOR_NORMAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The visible height is the selected row plus offset rows above and below it.
        if (views.getChildCount() > 0) {
            int rows = Math.min(offset * 2 + 1, views.getChildCount());
            setMeasuredDimension(getMeasuredWidth(), views.getChildAt(0).getMeasuredHeight() * rows);
        }
    }

    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }
}
