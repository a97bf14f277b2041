package ir.rallatec.app.orashchequeassistant.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.rallatec.app.orashchequeassistant.R;
import ir.rallatec.customControls.SlidingTabLayout;

/**
 * Archive screen that shows received and paid cheques as two tabs over a ViewPager.
 */
public class FragmentArchive extends Fragment {


    public FragmentArchive() {}

    public SlidingTabLayout slidingTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_archive, container, false);

        //Get ViewPager from layout
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.viewpager);
        //Get SlidingTabLayout from layout
        slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);

        //Init ViewPager Adapter
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Uses the child manager so the page fragments belong to this fragment and are restored
        // with it.
        FragmentArchiveAdapter adapter = new FragmentArchiveAdapter(childFragmentManager);
        pager.setAdapter(adapter);

        // The adapter has only pages 0 and 1. ViewPager clamps 2 to the last index, so it opens on
        // page 1, the payment archive.
        pager.setCurrentItem(2);

        //Attach the view pager to the Sliding Tab Layout
        slidingTabLayout.setViewPager(pager);

        //Hide the dividers between tabs
        slidingTabLayout.setDividerColors(Color.TRANSPARENT);

        // Tabs are attached after the adapter so the titles can be read from it.
        return rootView;
    }

}
