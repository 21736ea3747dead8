/*
 * Shows one chapter as four swipeable tabs: Videos, Notes, Tests and Highlights. onCreate reads
 * the chapter id, number, title and four count strings from the launching intent and writes the
 * heading. setupViewPager then builds one fragment per tab, each given the chapter id and the same
 * heading text. The tab strip is bound only after that, so the pager already has the adapter whose
 * page titles become the tab labels. The nested adapter keeps fragments and titles in two parallel
 * lists indexed by page position.
 */
package com.telbetro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;

import fragments.DocumentsFragment;
import fragments.HighlightsFragment;
import fragments.TestsFragment;
import fragments.VideosFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for one chapter with Videos, Notes, Tests and Highlights tabs. Each tab gets the chapter id and the
 * same "Chapter N - title" heading.
 */
public class ChapterActivity extends AppCompatActivity {
    ImageView ivBackArrow;
    TextView tvChapterTitle;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Both stay 0 when the intent has no extras, and the heading then reads "Chapter 0 - null"
     * because chapterTitle is null.
     */
    int chapterNo, chapterID;
    /**
     * The counts arrive as strings and are appended straight into tab titles, so a missing extra
     * shows as "null".
     */
    String chapterTitle, videoCount, docCount, highCount, testCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrowChapter);
        tvChapterTitle = (TextView) findViewById(R.id.tvChapterTitle);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // getIntExtra falls back to 0 for a missing key, while getStringExtra returns null.
        if (getIntent().getExtras() != null) {
            chapterID = getIntent().getIntExtra("ChapterId", 0);
            chapterNo = getIntent().getIntExtra("chapterNo", 0);
            chapterTitle = getIntent().getStringExtra("chapterTitle");
            videoCount = getIntent().getStringExtra("vCount");
            testCount = getIntent().getStringExtra("tCount");
            docCount = getIntent().getStringExtra("dCount");
            highCount = getIntent().getStringExtra("hCount");

            Log.d("vc>>>>>>>", "" + videoCount);
            Log.d("dc>>>>>>>", "" + docCount);
            Log.d("tc>>>>>>>", "" + testCount);
            Log.d("hc>>>>>>>", "" + highCount);
            Log.d("chapterID2>>>>>>>>>", "" + chapterID);
        }

        // For example, chapterNo 3 and title "Algebra" give "Chapter 3 - Algebra". setupViewPager
        // rebuilds the same string for every fragment.
        tvChapterTitle.setText("Chapter " + chapterNo +" - "+ chapterTitle);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This must run after the extras are read, because the fragments capture chapterID and the
        // heading when they are constructed.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabsChapter);
        tabLayout.setupWithViewPager(viewPager);


        // The first argument makes the pager draw pages in reverse order while the transformer
        // animates them during a swipe.
        viewPager.setPageTransformer(true, new RotateUpTransformer());
    }

    /**
     * Paints ll1 dark grey (#616161) and the other three light grey (#d2cfcf), marking the first
     * argument as the selected one of the four.
     */
    private void getSelectedTitles(LinearLayout ll1, LinearLayout ll2
            , LinearLayout ll3, LinearLayout ll4) {
        ll1.setBackgroundColor(Color.parseColor("#616161"));
        ll2.setBackgroundColor(Color.parseColor("#d2cfcf"));
        ll3.setBackgroundColor(Color.parseColor("#d2cfcf"));
        ll4.setBackgroundColor(Color.parseColor("#d2cfcf"));
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these adds fixes the page positions: 0 Videos, 1 Notes (DocumentsFragment),
        // 2 Tests, 3 Highlights. A title such as "Videos\n12" puts the count on a second line of
        // the tab.
        adapter.addFragment(new VideosFragment(this.chapterID, "Chapter " + chapterNo + " - " + chapterTitle), "Videos\n" + videoCount);
        adapter.addFragment(new DocumentsFragment(this.chapterID,"Chapter "+chapterNo +" - "+ chapterTitle), "Notes\n" + docCount);
        adapter.addFragment(new TestsFragment(this.chapterID,"Chapter "+chapterNo+" - "+ chapterTitle), "Tests\n" + testCount);
        adapter.addFragment(new HighlightsFragment(this.chapterID, "Chapter " + chapterNo + " - " + chapterTitle), "Highlights\n" + highCount);

        viewPager.setAdapter(adapter);
    }

    /**
     * Holds a fixed set of pages. FragmentPagerAdapter first looks for an already attached
     * fragment and calls getItem only for positions it has not created yet.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragments and titles must always be added together so that index i in both lists is the
         * same page. Everything must be added before setAdapter, since nothing here notifies the
         * pager of later changes.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Returns the title at the same index as the fragment. A position outside the lists throws
         * IndexOutOfBoundsException.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitleList.get(position);
        }
    }
}
