/*
 * Shows a purchase dialog whose content is a ViewPager2 of pay sub-pages that the user cannot
 * swipe. Which pages appear depends on a tab-type code that one of four static factories writes
 * into the arguments. handleArgs unpacks those arguments into fields. initUi then sets the tab
 * labels and the pager adapter, and for the mixed and single-purchase modes it adds a page
 * callback that restyles the tabs and records currentPage. initUi runs again after each
 * configuration change, with a layout chosen for the current orientation. The payment result
 * arrives as a PayStateEvent posted through EventBusHelper by postPayState, and the dialog,
 * registered in onCreate, stores the result and dismisses itself.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarDialogFragment;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.framework.eventbus.EventBusHelper;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.manager.GuidePurchaseUtil;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Build instances through the new...Instance factories, because handleArgs reads the mode and the
 * page Bundles only from the fragment arguments.
 */
public class PayDialogFragment extends CommonCarDialogFragment {

    /**
     * Mode code read from the arguments: 10 is album only, 20 VIP only, 30 VIP plus album, and 40
     * single purchase. It stays 0 when there are no arguments, and then no branch in initUi
     * matches and no adapter is set.
     */
    private int tabType = 0;
    private Bundle albumArgs;
    private Bundle vipArgs;
    /**
     * One Bundle per single-purchase option, in tab order. Each entry's bundle_key_pay_descrption
     * string becomes a tab label, and the whole Bundle is passed to the page at the same index.
     */
    private List<Bundle> singlePurchaseArgs;
    /**
     * Index of the selected pager page. handleArgs sets it from the default page, and the page
     * callbacks update it, so rebuilding the UI after a configuration change reopens the page last
     * shown.
     */
    private int currentPage = 0;

    /**
     * Album-only mode (type 10) shows a single page built from albumArgs.
     */
    public static PayDialogFragment newAlbumInstance(Bundle albumArgs) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_tab_type", 10);
        args.putBundle("bundle_for_album", albumArgs);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * VIP-only mode (type 20). vipArgs is stored in the arguments, but the VIP page is created
     * without it.
     */
    public static PayDialogFragment newVipInstance(Bundle vipArgs) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_tab_type", 20);
        args.putBundle("bundle_for_vip", vipArgs);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mixed mode (type 30). defaultPage is a code, 100 or 101, that handleArgs maps to a page; it
     * is not a raw page index.
     */
    public static PayDialogFragment newMixedInstance(int defaultPage, Bundle vipArgs, Bundle albumArgs) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_tab_type", 30);
        args.putInt("bundle_default_page", defaultPage);
        args.putBundle("bundle_for_album", albumArgs);
        args.putBundle("bundle_for_vip", vipArgs);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single-purchase mode (type 40), taking up to three option Bundles that are labelled by
     * initUi.
     */
    public static PayDialogFragment newSinglePurchaseInstance(ArrayList<Bundle> singlePurchaseArgs) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_tab_type", 40);
        args.putParcelableArrayList("bundle_for_single_purchase", singlePurchaseArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used, because the dialog is driven by its arguments and by bus events.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册 eventbus 事件
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        // 注销 eventbus 事件
        EventBusHelper.unregister(this);
        if (GuidePurchaseUtil.isActive()) {
            // paid holds the last value delivered by onEvent. If no event arrived before
            // destruction, it stays false and the guide is reset instead of refreshed.
            if (paid) {
                // The refresh is posted to the main looper instead of being called directly, so it
                // runs only after this onDestroy call has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GuidePurchaseUtil.refresh();
                    }
                });
            } else {
                GuidePurchaseUtil.reset();
            }
        }
        super.onDestroy();
    }

    /**
     * Written by onEvent on the main thread and read in onDestroy.
     */
    private boolean paid = false;

    @Override
    public void handleArgs(Bundle arguments) {
        // With no arguments every field keeps its default, so tabType stays 0.
        if (arguments == null) return;
        tabType = arguments.getInt("bundle_tab_type");
        albumArgs = arguments.getBundle("bundle_for_album");
        vipArgs = arguments.getBundle("bundle_for_vip");
        singlePurchaseArgs = arguments.getParcelableArrayList("bundle_for_single_purchase");
        // For example, passing 101 selects page 1, which is the album page in mixed mode. Any
        // other value, including the 0 default used by non-mixed modes, leaves currentPage
        // unchanged.
        int defaultPage = arguments.getInt("bundle_default_page", 0);
        // 100 selects the first page, 101 the second
        if (defaultPage == 100) {
            currentPage = 0;
        }
        if (defaultPage == 101) {
            currentPage = 1;
        }
    }

    TextView tabOne;
    TextView tabTwo;
    TextView tabThree;
    ViewPager2 viewPager;

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // The root and tab click listeners are separate classes that each receive this dialog.
        findViewById(R.id.root).setOnClickListener(new PayDialogFragment$4(this));
        tabOne = (TextView) findViewById(R.id.tab1);
        tabOne.setOnClickListener(new PayDialogFragment$5(this));
        tabTwo = (TextView) findViewById(R.id.tab2);
        tabTwo.setOnClickListener(new PayDialogFragment$6(this));
        tabThree = (TextView) findViewById(R.id.tab3);
        tabThree.setOnClickListener(new PayDialogFragment$7(this));
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        // Swiping is disabled, so the page changes only through setCurrentItem calls.
        viewPager.setUserInputEnabled(false);
        if (tabType == 20) {
            XmTraceLogUtil.logWithPair(19583, "dialogView", "payDialogType", "只买VIP");
            tabOne.setText("VIP购买");
            tabOne.setVisibility(View.VISIBLE);
            tabTwo.setVisibility(View.GONE);
            tabThree.setVisibility(View.GONE);
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    return 1;
                }

                @Override
                public Fragment createFragment(int position) {
                    return PayVipSubFragment.newInstance();
                }
            });
        }
        if (tabType == 10) {
            XmTraceLogUtil.logWithPair(19583, "dialogView", "payDialogType", "只买专辑");
            tabOne.setText("专辑购买");
            tabOne.setVisibility(View.VISIBLE);
            tabTwo.setVisibility(View.GONE);
            tabThree.setVisibility(View.GONE);
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    return 1;
                }

                @Override
                public Fragment createFragment(int position) {
                    return PayAlbumSubFragment.newInstance(albumArgs);
                }
            });
        }
        if (tabType == 30) {
            XmTraceLogUtil.logWithPair(19583, "dialogView", "payDialogType", "购买VIP和购买专辑");
            tabOne.setText("6元开会员畅听");
            tabOne.setVisibility(View.VISIBLE);
            tabTwo.setText("直接购买专辑");
            tabTwo.setVisibility(View.VISIBLE);
            tabThree.setVisibility(View.GONE);
            // Page 0 is VIP and page 1 is album, matching tabOne and tabTwo and the 100/101
            // mapping in handleArgs.
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    return 2;
                }

                @Override
                public Fragment createFragment(int position) {
                    if (position == 0) {
                        return PayVipSubFragment.newInstance();
                    } else {
                        return PayAlbumSubFragment.newInstance(albumArgs);
                    }
                }
            });
            // Keeps currentPage in step with the pager. The selected tab gets the selected shape
            // and white text, and the other tab loses its background and gets the dimmer
            // white_sixty color.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    if (position == 0) {
                        tabOne.setBackground(getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        tabOne.setTextColor(ResourceUtil.getColorById(R.color.white));
                        tabTwo.setBackground(null);
                        tabTwo.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
                    } else {
                        tabOne.setBackground(null);
                        tabOne.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
                        tabTwo.setBackground(getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        tabTwo.setTextColor(ResourceUtil.getColorById(R.color.white));
                    }
                }
            });
            // The callback is registered before this call so that the selection it makes can
            // restyle the tabs and record the page. Passing false jumps to the page without a
            // scroll animation.
            viewPager.setCurrentItem(currentPage, false);
        }
        if (tabType == 40) {
            XmTraceLogUtil.logWithPair(19583, "dialogView", "payDialogType", "单集购买");
            // The number of visible tabs follows the list size, from one to three. Any other size
            // leaves the tab views as the layout defined them.
            if (singlePurchaseArgs.size() == 1) {
                tabOne.setText(singlePurchaseArgs.get(0).getString("bundle_key_pay_descrption"));
                tabOne.setVisibility(View.VISIBLE);
                tabTwo.setVisibility(View.GONE);
                tabThree.setVisibility(View.GONE);
            } else if (singlePurchaseArgs.size() == 2) {
                tabOne.setText(singlePurchaseArgs.get(0).getString("bundle_key_pay_descrption"));
                tabOne.setVisibility(View.VISIBLE);
                tabTwo.setText(singlePurchaseArgs.get(1).getString("bundle_key_pay_descrption"));
                tabTwo.setVisibility(View.VISIBLE);
                tabThree.setVisibility(View.GONE);
            } else if (singlePurchaseArgs.size() == 3) {
                tabOne.setText(singlePurchaseArgs.get(0).getString("bundle_key_pay_descrption"));
                tabOne.setVisibility(View.VISIBLE);
                tabTwo.setText(singlePurchaseArgs.get(1).getString("bundle_key_pay_descrption"));
                tabTwo.setVisibility(View.VISIBLE);
                tabThree.setText(singlePurchaseArgs.get(2).getString("bundle_key_pay_descrption"));
                tabThree.setVisibility(View.VISIBLE);
            }
            // Each page receives the option Bundle at the same index as its tab label.
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    return 3;
                }

                @Override
                public Fragment createFragment(int position) {
                    return PayAlbumSubFragment.newInstance(singlePurchaseArgs.get(position));
                }
            });
            // Same styling rule as in mixed mode, extended to three tabs: any position greater
            // than 1 highlights tabThree.
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                    if (position == 0) {
                        tabOne.setBackground(getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        tabOne.setTextColor(ResourceUtil.getColorById(R.color.white));
                        tabTwo.setBackground(null);
                        tabTwo.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
                        tabThree.setBackground(null);
                        tabThree.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
                    } else if (position == 1) {
                        tabOne.setBackground(null);
                        tabOne.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
                        tabTwo.setBackground(getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        tabTwo.setTextColor(ResourceUtil.getColorById(R.color.white));
                        tabThree.setBackground(null);
                        tabThree.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
                    } else {
                        tabOne.setBackground(null);
                        tabOne.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
                        tabTwo.setBackground(null);
                        tabTwo.setTextColor(ResourceUtil.getColorById(R.color.white_sixty));
                        tabThree.setBackground(getResources().getDrawable(R.drawable.shape_pay_dialog_tab_selected));
                        tabThree.setTextColor(ResourceUtil.getColorById(R.color.white));
                    }
                }
            });
            viewPager.setCurrentItem(currentPage, false);
        }
    }

    @Override
    public boolean initWhenRotate() {
        return true;
    }

    @Override
    public int getContainerLayoutId() {
        // The layout depends on the orientation at the moment of the call, which is why the UI is
        // rebuilt when the configuration changes.
        return ScreenUtil.isLandscape() ? R.layout.fra_pay_dialog_h : R.layout.fra_pay_dialog_v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reruns view lookup, listener setup and the adapter for the current tabType. A null state
        // is passed, and currentPage still holds the page the user last selected.
        initUi(null);
    }

    /**
     * Quick buy turns this off before it opens its own purchase dialog; nothing in the dialog reads it yet.
     */
    private static boolean autoPlay = true;

    /**
     * The flag is static, so a change applies to every instance of this dialog in the process.
     */
    public static void setAutoPlay(boolean play) {
        autoPlay = play;
    }

    /**
     * Static entry point for purchase screens. It posts an event that any registered instance of
     * this dialog receives.
     */
    public static void postPayState(boolean paid) {
        EventBusHelper.post(new PayStateEvent(paid));
    }

    /**
     * Delivered on the main thread, so the flag is set and dismiss runs on the UI thread.
     * onDestroy later reads paid to choose between refreshing and resetting the guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayStateEvent event) {
        paid = event.paid;
        dismiss();
    }

    /**
     * The class is private, so only postPayState inside this class can create the event.
     */
    private static class PayStateEvent {
        boolean paid;
        public PayStateEvent(boolean paid) {
            this.paid = paid;
        }
    }

    @Override
    public String returnLogicPageTitle() {
        // Fixed title returned as this dialog's logical page name.
        return "购买弹窗";
    }
}
