/*
 * Kid-mode host for one attribute card, which it reads from its arguments. It builds one tab per
 * child metadata entry with CategoryItemFactory.buildChildItems and shows the tabs in a ViewPager2
 * with a tab strip. It has no presenter. If the card is missing or has no children, the pager is
 * still configured but gets no adapter, and the strip is never bound. Each tab gets its own bundle
 * describing that child, and a logic title made from this page's title and the child's title.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.business.module.helper.ViewPagerOptimizer;
import com.ximalaya.ting.android.car.framework.base.AbsCommonFragment;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.view.CarTabRecyclerView;
import com.ximalaya.ting.android.car.xmtrace.TitleBuilder;

import java.io.Serializable;
import java.util.List;

public class CategoryKidHostFragmentH extends CommonCarFragment {

    private ViewPager2 viewPager;
    private CarTabRecyclerView tabs;
    /**
     * Card read from the arguments in initUi. returnLogicPageTitle uses it to choose between the
     * card title and the plain page title.
     */
    private MetaAttributeCard attributeCard;

    @Override
    protected BasePresenter createPresenter() {
        // The page needs no presenter; all data comes from the card in the arguments.
        return null;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        attributeCard = (MetaAttributeCard) getArgsSerializable("bundle_key_album_meta_attribute");
        // The title is set only for a card with children; otherwise the base page title is kept,
        // and returnLogicPageTitle falls back to it.
        if (!isEmptyCard(attributeCard)) {
            setPageTitle(attributeCard.getTitle());
        }
        viewPager = (ViewPager2) findViewById(R.id.view_pager);
        tabs = (CarTabRecyclerView) findViewById(R.id.tabs);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        ViewPagerOptimizer.optimizeViewPager(viewPager);
        // An empty card stops here, after the pager is configured but before an adapter is set, so
        // the page shows no tabs.
        if (isEmptyCard(attributeCard)) {
            return;
        }
        // Tab i of items corresponds to child i of the card, and createFragment relies on that to
        // index both lists with the same position.
        List<ModuleItem> items = CategoryItemFactory.buildChildItems(attributeCard.getChildMetadatas());
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public Fragment createFragment(int position) {
                // Each tab gets a fresh bundle holding the child's title as channel_name, the
                // parent card's category id as the album list's category id, a fixed model type and the child
                // metadata itself.
                Bundle bundle = new Bundle();
                bundle.putString("channel_name",
                        ((MetaAttributeCard.ChildMetadatas) attributeCard.getChildMetadatas().get(position)).getTitle());
                bundle.putLong("bundle_key_category_bundle_id", attributeCard.getCategoryId());
                bundle.putInt("bundle_key_category_model_type",
                        4103);
                bundle.putSerializable("bundle_key_album_meta_attribute",
                        (Serializable) attributeCard.getChildMetadatas().get(position));
                // The tab's logic title is this page's logic title and the child's title joined by
                // an underscore; a page title X and a child Y give X_Y.
                String logicPageTitle = getLogicPageTitle()
                        + "_" + ((MetaAttributeCard.ChildMetadatas) attributeCard.getChildMetadatas().get(position)).getTitle();
                Fragment fragment = items.get(position).createFragment(bundle);
                if (fragment instanceof AbsCommonFragment) {
                    ((AbsCommonFragment) fragment).setLogicPageTitle(logicPageTitle);
                }
                return fragment;
            }
        });
        // The strip uses the same items as the pager. Its trace source is the kid-mode category
        // page.
        tabs.bindViewPager(viewPager)
                .setTraceFrom("分类儿童模式页")
                .setData(items)
                .build();
    }

    private boolean isEmptyCard(MetaAttributeCard attributeCard) {
        // A null card, or one whose child list EmptyUtil.isEmpty2 reports as empty, counts as
        // empty.
        return attributeCard == null || EmptyUtil.isEmpty2(attributeCard.getChildMetadatas());
    }

    @Override
    public String returnLogicPageTitle() {
        // Without a usable card, the subtitle falls back to the current page title.
        if (isEmptyCard(attributeCard)) {
            return new TitleBuilder()
                    .setMainTitle("儿童专辑分类")
                    .setSubTitle(getPageTitle()).build();
        }
        return new TitleBuilder()
                .setMainTitle("儿童专辑分类")
                .setSubTitle(attributeCard.getTitle()).build();
    }

    @Override
    public void initUiByCarMode(int carMode) {
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.fra_category_host_kid;
    }

    /**
     * Stores the card under the same key initUi reads, so the card must be serializable for the
     * arguments to hold it.
     */
    public static CategoryKidHostFragmentH newInstance(MetaAttributeCard card) {
        Bundle args = new Bundle();
        CategoryKidHostFragmentH fragment = new CategoryKidHostFragmentH();
        args.putSerializable("bundle_key_album_meta_attribute", card);
        fragment.setArguments(args);
        return fragment;
    }

}
