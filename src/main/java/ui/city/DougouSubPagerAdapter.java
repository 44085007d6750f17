package ui.city;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.priritor.special.fragment.DougouSubFragment;
import com.priritor.special.models.DougouSubTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per video category, titled with the category's name. The caller refills the lists it
 * hands in and then calls notifyDataSetChanged, which builds every page anew.
 */
public class DougouSubPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<DougouSubFragment> fragments = new ArrayList<DougouSubFragment>();
    private List<DougouSubTitleBar> titleBars = new ArrayList<DougouSubTitleBar>();

    public DougouSubPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void setFragments(ArrayList<DougouSubFragment> fragments) {
        this.fragments = fragments;
    }

    public void setTitleBars(List<DougouSubTitleBar> titleBars) {
        this.titleBars = titleBars;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleBars.get(position).getName();
    }
}
