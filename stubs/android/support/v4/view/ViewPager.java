// Stand-in for the support library's android.support.v4.view.ViewPager: a row of page titles above the shown page.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.a.bd;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** Shows one page at a time; tapping a title shows that page. The pages' views go below the titles. */
public class ViewPager extends LinearLayout {
    private bd adapter;
    private LinearLayout titles;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(bd adapter) {
        this.adapter = adapter;
        removeAllViews();
        titles = new LinearLayout(getContext());
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < adapter.b(); i++) {
            final int page = i;
            Button title = new Button(getContext());
            title.setText(adapter.c(i));
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(page);
                }
            });
            titles.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        show(0);
    }

    /** The shown page's title is the disabled one. This view is the container of the page fragments. */
    private void show(int page) {
        for (int i = 0; i < titles.getChildCount(); i++)
            titles.getChildAt(i).setEnabled(i != page);
        adapter.showPage(getId(), page);
    }
}
