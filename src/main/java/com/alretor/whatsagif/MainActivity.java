/*
 * Launcher with a two-page pager whose pages are GifFragment lists, trending first and newest
 * second. showCase is a separate step. It reads a flag in the SharedPreferences "mypref" and shows
 * a TapTargetView hint on the tabs only while that flag is unset.
 */
package com.alretor.whatsagif;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alretor.whatsagif.ui.fargments.GifFragment;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * The launcher: the trending and the new GIFs, a page each.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives the TREND list and 1 the NEW one; the pager calls this only for
                // pages the FragmentManager does not already hold.
                return GifFragment.getIns(position == 0 ? GifFragment.TREND : GifFragment.NEW);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.trend : R.string.newest);
            }
        });
    }

    /**
     * Points out the two pages once, on the first start.
     */
    public void showCase() {
        SharedPreferences pref = getSharedPreferences("mypref", MODE_PRIVATE);
        if (pref.getBoolean("firstTimeMain", true)) {
            SharedPreferences.Editor editor = pref.edit();
            // The flag is written with a synchronous commit before the hint shows, so closing the
            // app mid-hint still never repeats it.
            editor.putBoolean("firstTimeMain", false);
            editor.commit();
            TapTargetView.showFor(this, TapTarget.forView(findViewById(R.id.tabs),
                    getString(R.string.showcase), getString(R.string.showcase_text))
                    .titleTextColor(R.color.white)
                    .descriptionTextColor(R.color.grey_200));
        }
    }
}
