/*
 * Builds a two-tab packages screen: a ViewPager holds a list tab and a scan tab, and a TabLayout
 * is linked to it. The list tab queries the local database for packages with status 0, joined to
 * their courier, size, unit and user rows. It stores the cursor in the shared static
 * VLLClass.myrsinfo and shows either a send card or an info layout depending on whether any rows
 * came back. Selecting the first tab runs that query again through refresh(). Both fragments write
 * the static VLLClass.ModuloActivo, so it holds whichever module's view was created last.
 */
package com.torleza.mg.torleza.activities;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.adapter.SimpleRecyclerAdapter;
import com.torleza.mg.torleza.model.VersionModel;
import com.torleza.mg.torleza.util.VLLClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackagesFragment extends Fragment  {


    TabLayout tabLayout;
    ViewPager viewPager;
    View view;
    private VLLClass myVllMobile = new VLLClass();

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {

        view = paramLayoutInflater.inflate(R.layout.fragment_packages, paramViewGroup, false);

        // When the list tab's view is created, DummyFragment.onCreateView replaces this value with
        // "ListPackages".
        VLLClass.ModuloActivo = "Packages";


        viewPager = (ViewPager) view.findViewById(R.id.tabanim_viewpager);
        // The adapter must be set before setupWithViewPager below, because the TabLayout builds
        // its tabs from the adapter's page titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) view.findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Choosing position 0 gets that page's fragment through instantiateItem and reloads its
        // list; position 1, the scan tab, only switches the page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                if (tab.getPosition() == 0)
                {
                    // The cast depends on page 0 being the DummyFragment added first in
                    // setupViewPager; if the page order changes, this throws ClassCastException.
                    DummyFragment d = (DummyFragment)viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
                    d.refresh();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return this.view;
    }




    void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }


    private void setupViewPager(ViewPager viewPager) {
        String SQL = "SELECT status FROM PACKAGES3 where status=0";
        System.out.println("myquery: "+SQL);
        myVllMobile.opendb();
        Cursor cur = myVllMobile.db2.rawQuery(SQL, null);
        if(cur.getCount() > 0) {
            if (cur.moveToFirst()) {
                cur.getCount();
            }
        }
        cur.close();

        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), -1);

        // The order of addFrag calls fixes the tab positions: 0 is the package list and 1 is the
        // scan page. The cyan colour is passed in through DummyFragment's int constructor.
        adapter.addFrag(new DummyFragment(ContextCompat.getColor(getActivity(), R.color.cyan_50)), "List Packages ");
        adapter.addFrag(new ScanFragment(), "Scan Packages");

        viewPager.setAdapter(adapter);
    }

    public void update() {
    }
    /**
     * Keeps pages and titles in two parallel lists; addFrag appends to both, so index i in each
     * list refers to the same page. getItem returns the stored instance instead of creating a new
     * one.
     */
    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager, int behavior) {
            super(manager, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * List tab; the no-argument constructor lets the system recreate the fragment, in which case
     * color stays 0.
     */
    public static class DummyFragment extends FragmentTab  {
        RecyclerView recyclerView;
        ImageView img_send;
        CardView card_send;
        LinearLayout lyinfo;
        SimpleRecyclerAdapter adapter;
        private VLLClass myVllMobile = new VLLClass();
        public DummyFragment() {}
        int color = 0;

        public DummyFragment(int paramInt) {
            this.color = paramInt;
        }

        /**
         * Uses card_send, lyinfo and recyclerView, so it may only run after onCreateView has set
         * them; otherwise it throws NullPointerException. It closes the previous shared cursor
         * before replacing it, so any other code still holding the old myrsinfo sees a closed
         * cursor.
         */
        public void refresh() {

            myVllMobile.opendb();
            // Same query as in onCreateView; any change to the columns or filter must be made in
            // both places.
            String query2 = "SELECT 'Unit ' || d1.unit ||' - '||  a1.name as _id, c1.PkgFullname as PkgFullname, a1.courierId as courierId, b1.courier, a1.name , a1.UnitId , d1.unit, c1.PkgFullname, a1.direction , 'Tracking: ' || a1.tracking as tracking, a1.userId , a1.LocationId , a1.date , a1.status, a1.date as date FROM PACKAGES3   as a1 INNER JOIN Couriers as b1 ON a1.courierID = b1.courierID  INNER JOIN Sizes as c1 ON a1.size = c1.PackSize  INNER JOIN Units as d1 ON a1.UnitID = d1.unitid  LEFT OUTER JOIN Users as e1 ON a1.userId = e1.userID Where a1.status=0 order by Id desc";

            System.out.println("myquery: "+query2);
            if (VLLClass.myrsinfo != null) {
                VLLClass.myrsinfo.close();
            }
            VLLClass.myrsinfo = myVllMobile.db2.rawQuery(query2, null);
            // With rows, for example two pending packages (getCount 2), the send card shows and
            // the info layout hides. With zero rows the info layout shows instead.
            if(VLLClass.myrsinfo.getCount() > 0) {
                if (VLLClass.myrsinfo.moveToFirst()) {
                    card_send.setVisibility(View.VISIBLE);
                    lyinfo.setVisibility(View.GONE);
                } else {
                    card_send.setVisibility(View.GONE);
                    lyinfo.setVisibility(View.VISIBLE);
                }
            } else {
                card_send.setVisibility(View.GONE);
                lyinfo.setVisibility(View.VISIBLE);
            }

            // A new adapter is built on each refresh and attached, so the RecyclerView rebinds its
            // rows from scratch.
            adapter = new SimpleRecyclerAdapter(getContext());

            recyclerView.setAdapter(adapter);

        }

        @Override
        public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
            View view = paramLayoutInflater.inflate(R.layout.dummy_fragment, paramViewGroup, false);

            // The cast requires the host context to be an Activity; VLLClass keeps it in miact.
            myVllMobile.miact = (Activity) getContext();
            VLLClass.ModuloActivo = "ListPackages";
            recyclerView = view.findViewById(R.id.dummyfrag_scrollableview);
            img_send = view.findViewById(R.id.img_send);
            card_send = view.findViewById(R.id.card_send);
            lyinfo = view.findViewById(R.id.lyinfo);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getBaseContext());
            recyclerView.setLayoutManager(layoutManager);

            // Tells the RecyclerView that adapter changes do not alter its own size, which lets it
            // skip re-measuring.
            recyclerView.setHasFixedSize(true);

            myVllMobile.opendb();
            String query2 = "SELECT 'Unit ' || d1.unit ||' - '||  a1.name as _id, c1.PkgFullname as PkgFullname, a1.courierId as courierId, b1.courier, a1.name , a1.UnitId , d1.unit, c1.PkgFullname, a1.direction , 'Tracking: ' || a1.tracking as tracking, a1.userId , a1.LocationId , a1.date , a1.status, a1.date as date FROM PACKAGES3   as a1 INNER JOIN Couriers as b1 ON a1.courierID = b1.courierID  INNER JOIN Sizes as c1 ON a1.size = c1.PackSize  INNER JOIN Units as d1 ON a1.UnitID = d1.unitid  LEFT OUTER JOIN Users as e1 ON a1.userId = e1.userID where a1.status=0 order by Id desc";
            System.out.println("myquery: "+query2);
            if (VLLClass.myrsinfo != null) {
                VLLClass.myrsinfo.close();
            }
            // Replaces the shared cursor that refresh() also replaces; whichever runs last owns
            // myrsinfo.
            VLLClass.myrsinfo = myVllMobile.db2.rawQuery(query2, null);

            if(VLLClass.myrsinfo.getCount() > 0) {
                if (VLLClass.myrsinfo.moveToFirst()) {
                    card_send.setVisibility(View.VISIBLE);
                    lyinfo.setVisibility(View.GONE);
                } else {
                    card_send.setVisibility(View.GONE);
                    lyinfo.setVisibility(View.VISIBLE);
                }
            } else {
                card_send.setVisibility(View.GONE);
                lyinfo.setVisibility(View.VISIBLE);
            }

            List data = Arrays.asList(VersionModel.data);

            adapter = new SimpleRecyclerAdapter(getContext());

            recyclerView.setAdapter(adapter);


            img_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Tapping the send icon passes control to VLLClass.iniciarproceso with the
                    // code 26.
                    myVllMobile.iniciarproceso(26);
                }
            });


            return view;
        }

    }
}
