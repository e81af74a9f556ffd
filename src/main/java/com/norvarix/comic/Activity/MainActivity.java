package com.norvarix.comic.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.norvarix.comic.Adapter.TabAdapter;
import com.norvarix.comic.R;

/**
 * Màn hình chính: ba tab truyện mới cập nhật, đề xuất và thể loại.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Mới cập nhật"));
        tabLayout.addTab(tabLayout.newTab().setText("Đề xuất"));
        tabLayout.addTab(tabLayout.newTab().setText("Thể loại"));

        // Swiping the pager selects the tab, and tapping a tab turns the pager.
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
