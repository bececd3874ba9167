/*
 * Supplies the help screen's pages to a view pager: the page count, each page's fragment and its
 * tab title all come from HelpPage by index. The context is kept only to resolve page titles.
 */
package com.cyrovel.gui.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyrovel.gui.help.HelpPage;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int index) {
        return HelpPage.fragmentAt(index);
    }

    @Override
    public int getCount() {
        return HelpPage.count();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return HelpPage.fromIndex(position).getTitle(context);
    }

}
