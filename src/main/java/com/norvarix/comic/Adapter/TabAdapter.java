/*
 * Supplies the pager's fragments: position 0 a MostViewTab, 1 a SuggestTab and 2 a CategoryTab.
 * Each is created on first request and returned again from its field after that. getCount reports
 * the tab count passed to the constructor, and getItem returns null for any other position.
 */
package com.norvarix.comic.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvarix.comic.Fragment.CategoryTab;
import com.norvarix.comic.Fragment.MostViewTab;
import com.norvarix.comic.Fragment.SuggestTab;

/**
* Adapter để mô tả tab
*
* */

public class TabAdapter extends FragmentStatePagerAdapter {
    /**
     * Set only in the constructor; it must not exceed 3, because no fragment exists for higher
     * positions.
     */
    int mNumOfTabs;
    MostViewTab mostViewTab;
    SuggestTab suggestTab;
    CategoryTab categoryTab;
    public TabAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
               if(mostViewTab==null)
                   mostViewTab = new MostViewTab();
                return mostViewTab;
            case 1:
                if(suggestTab==null)
                    suggestTab = new SuggestTab();
                return suggestTab;
            case 2:
                if(categoryTab==null)
                    categoryTab = new CategoryTab();
                return categoryTab;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
