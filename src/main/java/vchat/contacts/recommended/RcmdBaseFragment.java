/*
 * Wires a tab strip to a pager whose pages the subclass supplies by class, one per title. It
 * tracks the current page so that show and hide calls stay paired. Switching pages hides the old
 * page before showing the new one, and the fragment's resume and pause show and hide the current
 * page.
 */
package vchat.contacts.recommended;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import vchat.common.mvp.ForegroundFragment;
import vchat.common.mvp.ForegroundPresenter;
import vchat.contacts.R;

/**
 * Tabs over a pager of lists (rcmd_tabs and rcmd_pager in the subclass's layout): the subclass
 * names each tab's title and fragment, and hears when a tab shows, hides or becomes current.
 */
public abstract class RcmdBaseFragment<P extends ForegroundPresenter> extends ForegroundFragment<P> {
    protected TabLayout mTabLayout;
    protected ViewPager mViewPager;
    protected Context mContext;
    /**
     * Index of the page last shown; it is 0 until a page is selected.
     */
    private int current;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Called for positions 0 to the title count minus 1; the class needs a public no-argument
     * constructor.
     */
    protected abstract Class<? extends Fragment> getFragmentClass(int position);

    protected abstract String[] getTabTitles();

    @Override
    protected void initViews(View rootView) {
        mTabLayout = rootView.findViewById(R.id.rcmd_tabs);
        mViewPager = rootView.findViewById(R.id.rcmd_pager);
        String[] titles = getTabTitles();
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                try {
                    // Reflection failures become an IllegalStateException, so a class without a
                    // usable constructor fails here when its page is built.
                    return getFragmentClass(position).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public int getCount() {
                // The title array fixes the page count, and it is read once in initViews.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Tabs are made from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The hide call uses the old index before it is overwritten: going from 0 to 2
                // gives onTabHide(0), onTabShow(2), then onTabChanged(2).
                onTabHide(current);
                current = position;
                onTabShow(position);
                onTabChanged(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first page gets onTabShow here, not from a page change.
        onTabShow(current);
    }

    @Override
    public void onPause() {
        super.onPause();
        onTabHide(current);
    }

    protected void onTabShow(int position) {
    }

    protected void onTabHide(int position) {
    }

    protected void onTabChanged(int currentPos) {
    }
}
