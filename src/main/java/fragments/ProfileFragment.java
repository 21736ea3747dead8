package fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbetro.ChapterActivity;
import com.telbetro.R;

import utils.OnHomeListener;

/**
 * Profile tab of HomeActivity: a pager with the user's counts (page 0), the timeline of enrolled
 * categories (page 1) and the test results (page 2). AnalysisFragment's count rows move this pager
 * to pages 1 and 2, so the page order must stay as it is.
 */
public class ProfileFragment extends Fragment {
    View view;
    TabLayout tabLayout;
    ViewPager viewPager;
    OnHomeListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once and kept, so the pages keep the pager they were given.
        if (view == null) {
            view = inflater.inflate(R.layout.profile_fragment, null);
            viewPager = (ViewPager) view.findViewById(R.id.view_pager_profile);

            setupViewPager(viewPager);

            tabLayout = (TabLayout) view.findViewById(R.id.tabsProfile);
            tabLayout.setupWithViewPager(viewPager);
        }
        return view;
    }

    /**
     * The pages live in this fragment's child fragment manager.
     */
    private void setupViewPager(ViewPager viewPager) {
        ChapterActivity.ViewPagerAdapter adapter = new ChapterActivity.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new AnalysisFragment(viewPager), "Profile");
        adapter.addFragment(new TimeLineFragment(), "Categories");
        adapter.addFragment(new ProfileTestsFragment(), "Tests");

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnHomeListener, or attach throws ClassCastException.
        listener = (OnHomeListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onHomeGet("Profile", "", false, 4);
        }
    }
}
