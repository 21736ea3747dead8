package com.telbetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fragments.AnalysisMSCFragment;
import fragments.SavedCategoryFragment;
import fragments.SavedJobsFragment;

/**
 * The user's saved content: the counts (page 0), saved categories (page 1) and saved jobs (page 2).
 * AnalysisMSCFragment's count rows move the pager to pages 1 and 2, so the page order must stay as
 * it is. The header also leads to the categories the user has rated.
 */
public class MySavedContent extends AppCompatActivity {
    ImageView ivBack;
    TextView tvRated;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_saved_content);
        ivBack = (ImageView) findViewById(R.id.ivBackMSC);
        tvRated = (TextView) findViewById(R.id.tvRatedMSC);
        viewPager = (ViewPager) findViewById(R.id.view_pager_msc);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvRated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MySavedContent.this, MyRatedCategory.class));
            }
        });

        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabsMSC);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        ChapterActivity.ViewPagerAdapter adapter = new ChapterActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AnalysisMSCFragment(viewPager), "Saved");
        adapter.addFragment(new SavedCategoryFragment(), "Categories");
        adapter.addFragment(new SavedJobsFragment(), "Jobs");

        viewPager.setAdapter(adapter);
    }
}
