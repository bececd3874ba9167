package com.cyrovel.gui.pager;

import android.content.Context;
import android.support.v4.a.af;
import android.support.v4.a.ar;
import android.support.v4.a.bd;

import com.cyrovel.gui.help.HelpPage;

/**
 * Pages, the page count and page titles all come from HelpPage, so index, count and title stay
 * aligned.
 */
public class TabPagerAdapter extends bd {

    private final Context context;

    public TabPagerAdapter(ar fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public af a(int index) {
        return HelpPage.fragmentAt(index);
    }

    @Override
    public int b() {
        return HelpPage.count();
    }

    @Override
    public CharSequence c(int position) {
        return HelpPage.fromIndex(position).getTitle(context);
    }

}
