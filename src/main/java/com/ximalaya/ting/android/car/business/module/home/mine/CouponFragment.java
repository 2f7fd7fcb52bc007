/*
 * Hosts the coupon screen as two swipeable tabs, usable and expired, each a CouponChildFragment.
 * The tabs list feeds a FragmentStateAdapter on a ViewPager2, which builds one page per position.
 * A CarTabRecyclerView bound to the same pager shows the tab titles. There is no presenter, and
 * the layout is picked by screen orientation.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.business.module.helper.ViewPagerOptimizer;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.util.Arrays;
import java.util.List;

public class CouponFragment extends CommonCarFragment<BaseFragmentPresenter> {
    private CarTabRecyclerView tabIndicator;
    private ViewPager2 viewPager;

    /**
     * Order matters: index 0 creates the usable list and index 1 the expired one, and the
     * indicator titles set in initUi follow the same order. Both ids are -1, and the args Bundle
     * is ignored.
     */
    private List<ModuleItem> tabs = Arrays.asList(
            new ModuleItem() {
                @Override
                public Fragment createFragment(Bundle args) {
                    return CouponChildFragment.newInstance(true);
                }

                @Override
                public CharSequence getTitle() {
                    return "可用";
                }

                @Override
                public long getId() {
                    return -1;
                }
            }, new ModuleItem() {
                @Override
                public Fragment createFragment(Bundle args) {
                    return CouponChildFragment.newInstance(false);
                }

                @Override
                public CharSequence getTitle() {
                    return "失效";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });

    public static CouponFragment newInstance() {
        Bundle args = new Bundle();
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContainerLayoutId() {
        int layout =
                ScreenUtil.isLandscape() ?
                        R.layout.fra_coupon_horizontal : R.layout.fra_coupon_vertical;
        return layout;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        tabIndicator = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.view_pager);
        // Passing this fragment ties the pages to its child fragment manager and its lifecycle.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // The Bundle is null, which the tab items ignore.
                return tabs.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                // Two pages, one for each entry in tabs.
                return tabs.size();
            }
        });
        ViewPagerOptimizer.optimizeViewPager(viewPager);
        // The indicator gets its own items whose createFragment returns null, so the pages come
        // only from tabs through the adapter. Their titles and order must be kept in step with
        // tabs. bindViewPager attaches the indicator to the same pager, and build finishes the
        // setup.
        tabIndicator
                .setData(Arrays.asList(new ModuleItem() {
                    @Override
                    public Fragment createFragment(Bundle args) {
                        return null;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return "可用";
                    }

                    @Override
                    public long getId() {
                        return -1;
                    }
                }, new ModuleItem() {
                    @Override
                    public Fragment createFragment(Bundle args) {
                        return null;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return "失效";
                    }

                    @Override
                    public long getId() {
                        return -1;
                    }
                }))
                .setTraceFrom("优惠券页")
                .bindViewPager(viewPager)
                .build();
    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder().setMainTitle("个人中心")
                .setSubTitle("优惠券页面")
                .build();
    }

    @Override
    protected BaseFragmentPresenter createPresenter() {
        // No presenter is created; each child fragment loads its own data through its own
        // presenter.
        return null;
    }
}
