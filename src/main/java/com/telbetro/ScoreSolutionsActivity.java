/*
 * Shows one test result in two tabs. onCreate reads resultID and testTitle from the extras and
 * sets the header title. It then fills the pager with a ScoreCardFragment and a SolutionsFragment,
 * both given the same resultID, and links the tabs to the pager.
 */
package com.telbetro;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fragments.ScoreCardFragment;
import fragments.SolutionsFragment;

/**
 * One test result, as a "Score Card" tab (with the leaderboard behind its rank row) and a
 * "Solutions" tab, both for the resultID extra.
 */
public class ScoreSolutionsActivity extends AppCompatActivity {
    ImageView ivBackArrow;
    TextView tvTitle;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Without extras, resultID stays 0 and both fragments are built with 0.
     */
    int resultID;
    String testTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_solutions);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrowSS);
        tvTitle = (TextView) findViewById(R.id.tvTitleSS);
        viewPager = (ViewPager) findViewById(R.id.view_pagerSS);

        if (getIntent().getExtras() != null) {
            resultID = getIntent().getIntExtra("resultID", 0);
            testTitle = getIntent().getStringExtra("testTitle");
        }

        // This runs outside the extras check, so with no extras the title is set to null.
        tvTitle.setText(testTitle);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ChapterActivity.ViewPagerAdapter adapter = new ChapterActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ScoreCardFragment(resultID), "Score Card");
        adapter.addFragment(new SolutionsFragment(resultID), "Solutions");
        viewPager.setAdapter(adapter);

        // The adapter is set before this call, so the tabs can take their titles from it.
        tabLayout = (TabLayout) findViewById(R.id.tabsSS);
        tabLayout.setupWithViewPager(viewPager);
    }
}
