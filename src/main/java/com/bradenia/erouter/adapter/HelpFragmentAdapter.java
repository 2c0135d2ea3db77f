/*
 * Supplies the pages of a help pager from a list that setSelection rebuilds for the chosen
 * PairSelection. getItem hands out the stored fragment and starts its in-animation.
 * getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the pager treats every
 * existing page as gone and a new selection replaces all pages.
 */
package com.bradenia.erouter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bradenia.erouter.fragment.helpFragment.HelpBaseFragment;
import com.bradenia.erouter.fragment.helpFragment.HelpConfirmNetFragment;
import com.bradenia.erouter.fragment.helpFragment.HelpConnectDeviceFragment;
import com.bradenia.erouter.fragment.helpFragment.HelpKnowDeviceFragment;
import com.bradenia.erouter.fragment.helpFragment.HelpPairDeviceFragment;

import java.util.ArrayList;

/**
 * 操作帮助界面
 */
public class HelpFragmentAdapter extends FragmentStatePagerAdapter {
    ArrayList<HelpBaseFragment> fragments = new ArrayList<>();

    public HelpFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each request for a page restarts that fragment's in-animation before the pager shows it.
        HelpBaseFragment itemFragmet=fragments.get(position);
        itemFragmet.playInAnim();
        return itemFragmet;

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Without this, the pager would keep the pages it had already created even after the list
        // is rebuilt.
        return POSITION_NONE;
    }




    /**
     * aa and ae both give three pages (know, connect, pair), each built with its own selection; re
     * gives four, the fourth a confirm-net page created without the selection.
     */
    public void setSelection(PairSelection selection){
        fragments.clear();
        switch (selection){
            case aa:
                fragments.add(HelpKnowDeviceFragment.newInstance(selection));
                fragments.add(HelpConnectDeviceFragment.newInstance(selection));
                fragments.add(HelpPairDeviceFragment.newInstance(selection));
                break;
            case ae:
                fragments.add(HelpKnowDeviceFragment.newInstance(selection));
                fragments.add(HelpConnectDeviceFragment.newInstance(selection));
                fragments.add(HelpPairDeviceFragment.newInstance(selection));
                break;
            case re:
                fragments.add(HelpKnowDeviceFragment.newInstance(selection));
                fragments.add(HelpConnectDeviceFragment.newInstance(selection));
                fragments.add(HelpPairDeviceFragment.newInstance(selection));
                fragments.add(new HelpConfirmNetFragment());
                break;
        }

        notifyDataSetChanged();
    }

    public enum PairSelection{aa,ae,re};

}
