/*
 * Home category tab that switches between two presentations by car mode. Normal mode shows a tab
 * strip bound to a ViewPager2 whose pages come from category tags. Kid mode hides both and shows a
 * horizontal list of attribute cards. The CategoryTagPresenter delivers data through showTags and
 * showCards, and both lists are kept in fields so initUiByCarMode can show them again after a mode
 * switch. initUi has to bind the views before any of these run. When the fragment becomes visible
 * and the shared category cache is ready, a refresh event is posted if the first tab is selected.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.common.decoration.RightSpaceDecoration;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.business.module.helper.ViewPagerOptimizer;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryMainContract;
import com.ximalaya.ting.android.car.business.module.home.category.data.CategoryDataCache;
import com.ximalaya.ting.android.car.business.module.home.category.list.CategoryOneKeyPresenter;
import com.ximalaya.ting.android.car.business.module.home.category.list.CategoryTagPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageHelper;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;
import com.ximalaya.ting.android.car.xmtrace.XmTraceLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分类页
 */
public class CategoryFragmentH extends CommonCarFragment implements CategoryMainContract.CategoryMainDataView {

    /**
     * Tab strip, visible only in normal mode. showTags binds it to the pager.
     */
    private CarTabRecyclerView tabRecyclerView;
    /**
     * Horizontal card list, visible only in kid mode. Its adapter is created by initUiByCarMode.
     */
    private RecyclerView cardList;
    private ViewPager2 viewPager;
    /**
     * Last list given to showCards; null until the first call.
     */
    private List<MetaAttributeCard> cards;
    /**
     * Kid-mode card adapter. It stays null until initUiByCarMode runs in kid mode, which is why
     * showCards checks it before pushing data.
     */
    private BaseQuickAdapter cardAdapter;
    /**
     * Last list given to showTags; normal mode uses it to rebuild the pager.
     */
    private List<IotCategoryTag> tags;
    private ConstraintLayout rootLayout;
    /**
     * Shared singleton cache. Here only its readiness flag is read, to gate the refresh event in
     * setUserVisibleHint.
     */
    private CategoryDataCache carModeHelper = CategoryDataCache.getInstance();
    /**
     * Filled by loadConstraintSets from the landscape layout resource; portraitSet is filled from
     * the portrait one.
     */
    private ConstraintSet landscapeSet = new ConstraintSet();
    private ConstraintSet portraitSet = new ConstraintSet();

    @Override
    protected BasePresenter createPresenter() {
        return createCategoryPresenter();
    }

    public static CategoryFragmentH newInstance() {
        Bundle args = new Bundle();
        CategoryFragmentH fragment = new CategoryFragmentH();
        fragment.setArguments(args);
        return fragment;
    }

    protected CategoryMainContract.CategoryMainPresenter createCategoryPresenter() {
        return new CategoryTagPresenter();
    }

    @Override
    public int getContainerLayoutId() {
        // Views are bound by id in bindViews, so both layouts must provide tab, rv_list,
        // view_pager and root.
        return ScreenUtil.isLandscape() ? R.layout.fra_category_h : R.layout.fra_category_v;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        // Order matters: setupViews configures cardList and viewPager, so bindViews must have
        // found them first.
        loadConstraintSets();
        bindViews();
        setupViews();
    }

    @Override
    public void initUiByCarMode(int carMode) {
        // Kid mode hides the tab pager and shows a horizontal card list. It builds a new card
        // adapter each time it runs and refills it with the cards kept from showCards.
        if (CarModeModule.getInstance().isKidModeValue(carMode)) {
            viewPager.setVisibility(View.GONE);
            tabRecyclerView.setVisibility(View.GONE);
            cardList.setVisibility(View.VISIBLE);
            // The adapter starts empty; the cards kept from an earlier showCards call refill it.
            cardList.setAdapter(cardAdapter = new XmCarBaseAdapter(R.layout.item_category_page_card_normal_kid, new ArrayList()) {
                @Override
                protected void convert(BaseViewHolder helper, Object item) {
                    bindCardView(helper, (MetaAttributeCard) item);
                }

                protected void bindCardView(BaseViewHolder helper, MetaAttributeCard itemData) {
                    ImageHelper.displayImageUrl(this, (ImageView) helper.getView(R.id.iv_pic),
                            itemData.getIcon());
                    helper.setText(R.id.tv_card_title, itemData.getTitle());
                }
            });
            // 儿童模式
            cardAdapter.setOnItemClickListener((adapter, v, p) -> onCardClick(adapter, v, p));
            // Cards remembered from an earlier showCards call are shown again after the mode switch.
            if (cards != null) {
                showCards(cards);
            }
        } else if (CarModeModule.getInstance().isNormalModeValue(carMode)) {
            // Switching back to normal mode leaves the kid adapter attached but hidden, and
            // showTags rebuilds the pager from the stored tags.
            viewPager.setVisibility(View.VISIBLE);
            tabRecyclerView.setVisibility(View.VISIBLE);
            cardList.setVisibility(View.GONE);
            if (tags != null) {
                showTags(tags);
            }
        }
    }

    private void onCardClick(BaseQuickAdapter adapter, View v, int position) {
        // Reads from cardAdapter rather than the callback's adapter. They are the same instance,
        // because the listener is only set on cardAdapter. The trace map below reads the same
        // entry again for its category id, as a string, and its title.
        MetaAttributeCard item = (MetaAttributeCard) cardAdapter.getData().get(position);
        XmTraceLogUtil.logWithParams(19711,
                "click",
                new HashMap<String, String>() {{
                    put("category_id",
                            String.valueOf(((MetaAttributeCard) cardAdapter.getData().get(position)).getCategoryId()));
                    put("title",
                            (((MetaAttributeCard) cardAdapter.getData().get(position)).getTitle()));
                }});
        // The whole card is passed on, and its child metadata become the tabs of the kid host.
        FragmentUtils.startFragment(CategoryKidHostFragmentH.newInstance(item));
        TrackingHelper.createModeEvent()
                .setParentPage("mainPage")
                .setPage("mainCategoryPage")
                .setItem("listItem")
                .put("position", position)
                .put("categoryId", item.getCategoryId())
                .put("attributeName", item.getTitle())
                .send();
    }

    private void loadConstraintSets() {
        // Cloning from layout resources needs the hosting activity as context, so this runs from
        // initUi once the fragment is attached.
        landscapeSet.clone(_mActivity, R.layout.fra_category_h);
        portraitSet.clone(_mActivity, R.layout.fra_category_v);
    }

    private void bindViews() {
        tabRecyclerView = (CarTabRecyclerView) findViewById(R.id.tab);
        cardList = (RecyclerView) findViewById(R.id.rv_list);
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        rootLayout = (ConstraintLayout) findViewById(R.id.root);
    }

    private void setupViews() {
        // The spacing decoration is added once here, because setupViews runs once per initUi,
        // while the kid adapter may be replaced many times.
        cardList.addItemDecoration(new RightSpaceDecoration());
        cardList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerOptimizer.optimizeViewPager(viewPager);
    }

    @Override
    public void showCards(List<MetaAttributeCard> cards) {
        // Leaves the loading or empty state before the data is stored.
        showNormalContent();
        // Kept so that the kid card adapter, when it is built later, can be filled with them.
        this.cards = cards;
        if (cardAdapter != null) {
            cardAdapter.setNewData(cards);
        }
    }

    @Override
    public void showTags(List<IotCategoryTag> tags) {
        showNormalContent();
        this.tags = tags;
        // Turns each tag into a module item. Each pager page is later created from its item with
        // null arguments.
        List<ModuleItem> items = CategoryItemFactory.buildItems(this.tags);
        // Each call installs a new adapter, so calling showTags again, as initUiByCarMode does,
        // replaces all pages with ones built from the given tags.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return items.get(position).createFragment(null);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // The strip gets the same item list as the pager and is bound to it so tab taps and swipes
        // stay in step. Its trace source is the home category page.
        tabRecyclerView.setData(items)
                .setTraceFrom("首页分类")
                .bindViewPager(viewPager)
                .build();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This callback can arrive before initUi has bound the views; with no pager there is no
        // current tab to check.
        if (viewPager == null) {
            return;
        }

        // No refresh is posted until the shared cache reports its data ready.
        if (!carModeHelper.isDataReady()) {
            return;
        }

        // 当前为第一个tab时通知刷新
        if (viewPager.getCurrentItem() == 0) {
            // The event is static and posted only when the first tab is current; other tabs are
            // left alone.
            CategoryOneKeyPresenter.postRefreshEvent();
        }


    }

    @Override
    public String returnLogicPageTitle() {
        return new TitleBuilder()
                .setMainTitle("首页")
                .setSubTitle("分类").build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
