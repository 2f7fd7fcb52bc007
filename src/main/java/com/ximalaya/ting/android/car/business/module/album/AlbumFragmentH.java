/*
 * Album detail screen with two parts: a header (cover, title, counts, announcer, sort, section and
 * subscribe controls) above a paged track list, and up to two purchase buttons. The fragment is
 * the passive view of an AlbumDetailPresenter: it forwards taps and load-more requests to the
 * presenter and logs click events, and the presenter calls back the show methods to fill the
 * header, the track pages and the buttons. initUi must run first, because it finds the views,
 * creates trackAdapter and clones the four constraint sets that onConfigurationChanged swaps
 * between. The layout for the orientation at creation is inflated once; later rotations only
 * reapply constraints and sizes.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.aspect.AspectManager;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.module.album.adapter.NewTrackAdapter;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumContract;
import com.ximalaya.ting.android.car.business.module.album.detail.AlbumPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTAlbumPresaleInfoV2;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.CarImageView;
import com.ximalaya.ting.android.car.view.IconTextView;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;

import java.util.HashMap;

public class AlbumFragmentH extends CommonCarFragment<AlbumContract.AlbumDetailPresenter> implements View.OnClickListener, AlbumContract.AlbumDetailView {
    /**
     * Key under which the album id is attached to both purchase button containers for automatic
     * click tracing.
     */
    private static final String BTN_TAG = "albumId";

    /**
     * Packs the album id and play source into the argument bundle under fixed keys, so the page
     * can be opened for any album through the default constructor.
     */
    public static AlbumFragmentH newInstance(long albumId, String source) {
        AlbumFragmentH fragment = new AlbumFragmentH();
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_key_album_id", albumId);
        bundle.putString("bundle_key_album_play_source", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ConstraintLayout rootLayout;
    private TextView btn1Text;
    private TextView btn1DeleteText;
    private TextView btn2Text;
    private TextView btn2DeleteText;
    private RecyclerView listView;
    private ConstraintLayout headerView;
    private CarImageView coverImage;
    private TextView titleText;
    private TextView playCountText;
    private IconTextView orderIcon;
    private TextView orderText;
    private TextView currentSectionText;
    private TextView selectText;
    private ImageView announcerAvatar;
    private TextView announcerName;
    private IconTextView subscribeIcon;
    private TextView hasDiscountText;
    private TextView statusText;
    /**
     * Constraint sets for the header and root layouts in landscape (headSet, albumSet) and
     * portrait (headVSet, albumVSet); they are empty until loadConstraintSets fills them.
     */
    private ConstraintSet headSet = new ConstraintSet();
    private ConstraintSet headVSet = new ConstraintSet();
    private ConstraintSet albumSet = new ConstraintSet();
    private ConstraintSet albumVSet = new ConstraintSet();

    @Override
    protected AlbumContract.AlbumDetailPresenter createPresenter() {
        // Delegates to newPresenter, which subclasses can override to supply a different
        // presenter.
        return newPresenter();
    }

    protected AlbumContract.AlbumDetailPresenter newPresenter() {
        return new AlbumPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        // Order matters: initViews creates trackAdapter and listView, which bindListeners then
        // uses.
        super.initUi(savedInstanceState);
        setPageTitle("专辑详情");
        initViews();
        bindListeners();
        loadConstraintSets();
    }

    private void loadConstraintSets() {
        // Each set is cloned from a layout file rather than from the live views, so the hierarchy
        // inflated at creation can later take either orientation's constraints.
        albumSet.clone(getCActivity(), R.layout.fra_album);
        albumVSet.clone(getCActivity(), R.layout.fra_album_v);
        headSet.clone(getCActivity(), R.layout.layout_album_head);
        headVSet.clone(getCActivity(), R.layout.layout_album_head_v);
    }

    private void bindListeners() {
        trackAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more request is ignored while the presenter's current page is 0;
                // otherwise loadTrackPage is called with false.
                if (((AlbumContract.AlbumDetailPresenter) getPresenter()).getCurrentPage() != 0) {
                    ((AlbumContract.AlbumDetailPresenter) getPresenter()).loadTrackPage(false);
                }
            }
        }, listView);
        // Row taps go to AlbumFragmentH$2, which plays from the tapped track and logs the click.
        trackAdapter.setOnItemClickListener(new AlbumFragmentH$2(this));
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root);
        btn1Text = findViewById(R.id.btn1);
        btn1DeleteText = findViewById(R.id.btn1_delete);
        btn2Text = findViewById(R.id.btn2);
        btn2DeleteText = findViewById(R.id.btn2_delete);
        btn1Container = findViewById(R.id.btn1_container);
        // Both purchase buttons start hidden and only become visible when showPurchaseButtons has
        // non-empty text for them.
        btn1Container.setVisibility(View.GONE);
        btn2Container = findViewById(R.id.btn2_container);
        btn2Container.setVisibility(View.GONE);
        listView = findViewById(R.id.list_view);
        initHeaderView();
        // The adapter starts with no data; rows arrive through showTrackPage.
        trackAdapter = new NewTrackAdapter(null);
        listView.setAdapter(trackAdapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listView.setNestedScrollingEnabled(false);
        // The album id is read once here, so the trace data holds the id the presenter has at
        // initialisation; both buttons share this one map.
        HashMap<String, String> btnMap = new HashMap<String, String>() {
            {
                put(BTN_TAG, String.valueOf(((AlbumContract.AlbumDetailPresenter) getPresenter()).getAlbumId()));
            }
        };
        AutoTraceHelper.bindData(btn1Container, "", "", btnMap);
        AutoTraceHelper.bindData(btn2Container, "", "", btnMap);
    }

    private void initHeaderView() {
        // Inflated without a parent and attached as a list header only later, by showTrackPage or
        // showContent; its layout follows the orientation at creation.
        headerView = (ConstraintLayout) View.inflate(getContext(), ScreenUtil.isLandscape() ? R.layout.layout_album_head : R.layout.layout_album_head_v, null);
        coverImage = headerView.findViewById(R.id.iv_album_cover);
        titleText = headerView.findViewById(R.id.tv_album_title);
        playCountText = headerView.findViewById(R.id.tv_play_count);
        statusText = headerView.findViewById(R.id.tv_status);
        orderIcon = headerView.findViewById(R.id.iv_order);
        orderText = headerView.findViewById(R.id.tv_order);
        currentSectionText = headerView.findViewById(R.id.tv_select_currnet);
        selectText = headerView.findViewById(R.id.tv_select);
        announcerAvatar = headerView.findViewById(R.id.announcer_avatar);
        announcerName = headerView.findViewById(R.id.announcer_name);
        subscribeIcon = headerView.findViewById(R.id.tv_subscribe);
        hasDiscountText = headerView.findViewById(R.id.tv_has_discount);
        // All five header controls route to this fragment's onClick.
        announcerName.setOnClickListener(this);
        announcerAvatar.setOnClickListener(this);
        headerView.findViewById(R.id.ll_select).setOnClickListener(this);
        headerView.findViewById(R.id.ll_order).setOnClickListener(this);
        headerView.findViewById(R.id.ll_subscribe).setOnClickListener(this);
    }

    private View btn1Container;
    private View btn2Container;
    /**
     * Package-private; AlbumFragmentH$2 reads its data and items directly.
     */
    NewTrackAdapter trackAdapter;

    @Override
    public int getContainerLayoutId() {
        // Chosen once per creation; later rotation is handled in onConfigurationChanged by
        // swapping constraint sets.
        return ScreenUtil.isLandscape() ? R.layout.fra_album : R.layout.fra_album_v;
    }

    @Override
    public void onClick(View v) {
        // Each branch first asks the presenter to act, then logs a click event on the album detail
        // page that carries the album and announcer ids.
        switch (v.getId()) {
            case R.id.announcer_avatar:
            case R.id.announcer_name: {
                ((AlbumContract.AlbumDetailPresenter) getPresenter()).showAnnouncerAlbums();
                TrackingHelper.createClickEvent()
                        .setPage("albumDetailPage")
                        .setItem("authorIcon")
                        .singleParam("albumId", ((AlbumContract.AlbumDetailPresenter) getPresenter()).getAlbumId())
                        .singleParam("announcerId", ((AlbumContract.AlbumDetailPresenter) getPresenter()).getAnnouncerId())
                        .createModeEvent();
            }
            break;
            case R.id.ll_select: {
                ((AlbumContract.AlbumDetailPresenter) getPresenter()).showSectionPicker(getChildFragmentManager());
                TrackingHelper.createClickEvent()
                        .setPage("albumDetailPage")
                        .setItem("playSelectIcon")
                        .singleParam("albumId", ((AlbumContract.AlbumDetailPresenter) getPresenter()).getAlbumId())
                        .singleParam("announcerId", ((AlbumContract.AlbumDetailPresenter) getPresenter()).getAnnouncerId())
                        .createModeEvent();
            }
            break;
            case R.id.ll_order: {
                ((AlbumContract.AlbumDetailPresenter) getPresenter()).toggleSortOrder();
                TrackingHelper.createClickEvent()
                        .setPage("albumDetailPage")
                        .setItem("playOrderIcon")
                        .singleParam("albumId", ((AlbumContract.AlbumDetailPresenter) getPresenter()).getAlbumId())
                        .singleParam("announcerId", ((AlbumContract.AlbumDetailPresenter) getPresenter()).getAnnouncerId())
                        .singleParam("playOrder", TrackingHelper.getSortOrder(((AlbumContract.AlbumDetailPresenter) getPresenter()).isAscending()))
                        .createModeEvent();
            }
            break;
            case R.id.ll_subscribe: {
                ((AlbumContract.AlbumDetailPresenter) getPresenter()).toggleSubscription(getChildFragmentManager());
                TrackingHelper.createClickEvent()
                        .setPage("albumDetailPage")
                        .setItem("collectIcon")
                        .singleParam("albumId", ((AlbumContract.AlbumDetailPresenter) getPresenter()).getAlbumId())
                        .singleParam("announcerId", ((AlbumContract.AlbumDetailPresenter) getPresenter()).getAnnouncerId())
                        .singleParam("isCollect", TrackingHelper.negate(((AlbumContract.AlbumDetailPresenter) getPresenter()).isSubscribed()))
                        .createModeEvent();
            }
            break;
            // Other view ids are ignored.
            default:
        }
    }

    @Override
    public void showSortOrder(boolean paid) {
        // true and false each set a different order label and the matching icon;
        // applyLayoutForSize passes the presenter's isAscending here.
        if (paid) {
            orderText.setText("正序");
            orderIcon.setText(R.string.car_icon_list_order_inverse);
        } else {
            orderText.setText("倒序");
            orderIcon.setText(R.string.car_icon_list_order_positive);
        }

    }

    @Override
    public void showSubscribed() {
        subscribeIcon.setTextColor(ResourceUtil.getColorById(R.color.color_ea5c4a));
        subscribeIcon.setText(R.string.car_icon_collected_selected);

    }

    @Override
    public void showUnsubscribed() {
        subscribeIcon.setTextColor(ResourceUtil.getColorById(R.color.icon_uncollect_collected));
        subscribeIcon.setText(R.string.car_icon_collected);
    }

    @Override
    public void clearTracks() {
        // Only the backing list is emptied; the next showTrackPage then finds it empty and
        // re-attaches the header.
        trackAdapter.getData().clear();

    }

    @Override
    public void showTrackPage(IOTPage<IOTTrackFull> albumPage, boolean fromCache, boolean pagingLoad, boolean isAsc) {
        // With an empty list, the header is removed before being added, so it ends up attached
        // exactly once.
        if (EmptyUtil.isEmpty(trackAdapter.getData())) {
            trackAdapter.getData().clear();
            trackAdapter.removeHeaderView(headerView);
            trackAdapter.addHeaderView(headerView);
        }
        // A cached page replaces the rows already shown instead of being appended to them.
        if (fromCache) {
            trackAdapter.getData().clear();
        }
        trackAdapter.addTracks(albumPage.getItems(), albumPage.getTotal(), pagingLoad);
        // loadMoreComplete ends the adapter's loading footer before the normal content is shown.
        trackAdapter.loadMoreComplete();
        showNormalContent();

        // The current-section label shows the range of track numbers that are loaded.
        if (EmptyUtil.isNotEmpty(trackAdapter.getData())) {
            int start;
            int end;
            // Non-paging: order numbers are 0-based, so rows with order numbers 0 to 19 give start
            // 1 and end 20.
            if (!pagingLoad) {
                int size = trackAdapter.getData().size();
                start = trackAdapter.getData().get(0).getOrderNum() + 1;
                end = trackAdapter.getData().get(size - 1).getOrderNum() + 1;
            } else {
                // Paging: numbers count back from the total; with total 100 and rows whose order
                // numbers run from 99 down to 80, end = 100 - 99 = 1 and start = 100 - 80 = 20.
                int size1 = albumPage.getTotal();
                int size2 = trackAdapter.getData().size();
                end = size1 - trackAdapter.getData().get(0).getOrderNum();
                start = size1 - trackAdapter.getData().get(size2 - 1).getOrderNum();
            }
            // Ascending prints start~end and descending prints end~start; the paging example above
            // prints 20~1 when ascending.
            if (isAsc)
                currentSectionText.setText("当前节目：" + start + "~" + end);
            else
                currentSectionText.setText("当前节目：" + end + "~" + start);
        } else {
            // With no rows, the label is blanked.
            currentSectionText.setText("");
        }
    }

    @Override
    public void showNetworkError() {
        showNormalContent();
        // With no rows yet, the whole page shows the network error; when rows exist, only the
        // load-more footer reports the failure and the loaded tracks stay visible.
        if (EmptyUtil.isEmpty(trackAdapter.getData())) {
            showNetError();
        } else {
            trackAdapter.loadMoreFail();
        }

    }

    @Override
    public void showContent() {
        // Adds the header only if none is attached, then marks loading as finished with no further
        // pages.
        if (trackAdapter.getHeaderLayoutCount() <= 0) {
            trackAdapter.addHeaderView(headerView);
        }
        showNormalContent();
        trackAdapter.loadMoreEnd();

    }

    @Override
    public void showPayTag(int index) {
        // 4 hides the tag, 1 shows the vip tag and 3 shows the paid tag; any other value leaves
        // the tag as it was.
        switch (index) {
            case 4: {
                statusText.setVisibility(View.GONE);
                break;
            }
            case 1: {
                statusText.setText(R.string.str_tag_vip);
                statusText.setBackgroundResource(R.drawable.bg_tag_vip);
                statusText.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                statusText.setText(R.string.str_tag_pay);
                statusText.setBackgroundResource(R.drawable.bg_tag_pay);
                statusText.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void showCoverImage(String cover) {
        // The cover here and the announcer avatar below are loaded through ImageDisplay, each with
        // its own placeholder drawable and size resource.
        ImageDisplay.displayImageUrlWithBackground(this, coverImage, cover, R.drawable.pic_place_holder_default, ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.DEFAULT);

    }

    @Override
    public void showPlayCount(String announcer) {
        playCountText.setText(announcer);

    }

    @Override
    public void showAlbumTitle(String announcer) {
        titleText.setText(announcer);

    }

    @Override
    public void showAnnouncerAvatar(String intro) {
        ImageDisplay.displayImageUrlWithBackground(this, announcerAvatar, intro, R.drawable.home_ic_user_default, ResourceUtil.getDimenPixelSize(R.dimen.size_10px), ImageDisplay.ImageModes.DEFAULT);

    }

    @Override
    public void showAnnouncerName(String tag) {
        announcerName.setText(tag);

    }

    @Override
    public void showTrackCount(String notice) {
        // The caller passes the count already as a string; it is wrapped in fixed text.
        selectText.setText("共" + notice + "集");
    }

    @Override
    public void onDestroy() {
        // The adapter's listener is unregistered before the fragment is torn down.
        trackAdapter.unregisterListener();
        super.onDestroy();

    }

    /**
     * Spans the whole string; it is used for the struck-through price shown beside a purchase
     * text.
     */
    private CharSequence strikeThrough(String price) {
        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void showPurchaseButtons(String deleteBtn1, String deleteBtn2, String mainBtn1, String mainBtn2) {
        // Both containers are hidden first, so a button without text stays hidden, and all-empty
        // input leaves no button.
        btn1Container.setVisibility(View.GONE);
        btn2Container.setVisibility(View.GONE);
        // Argument roles: mainBtn1 is the first option's text and mainBtn2 its struck price, while
        // deleteBtn1 and deleteBtn2 do the same for the second option; applyLayoutForSize passes
        // the album texts as main and the vip texts as delete.
        if (!TextUtils.isEmpty(mainBtn1)) {
            btn1Container.setVisibility(View.VISIBLE);
            // With a main text, the first slot uses firstButtonListener, which is AlbumFragmentH$5
            // and calls the presenter's loadMore.
            btn1Container.setOnClickListener(firstButtonListener);
            btn1Text.setVisibility(View.VISIBLE);
            btn1Text.setText(mainBtn1);
            if (!TextUtils.isEmpty(mainBtn2)) {
                btn1DeleteText.setVisibility(View.VISIBLE);
                btn1DeleteText.setText(strikeThrough(mainBtn2));
            } else {
                btn1DeleteText.setVisibility(View.GONE);
            }
            // When both options are present, the second slot shows the delete texts with
            // secondButtonListener and the slots get the style4 and style3 backgrounds; with the
            // main option alone, the first slot gets style2.
            if (!TextUtils.isEmpty(deleteBtn1)) {
                btn2Container.setVisibility(View.VISIBLE);
                btn2Container.setOnClickListener(secondButtonListener);
                btn2Text.setVisibility(View.VISIBLE);
                btn2Text.setText(deleteBtn1);
                if (!TextUtils.isEmpty(deleteBtn2)) {
                    btn2DeleteText.setVisibility(View.VISIBLE);
                    btn2DeleteText.setText(strikeThrough(deleteBtn2));
                } else {
                    btn2DeleteText.setVisibility(View.GONE);
                }
                btn1Container.setBackground(getResources().getDrawable(R.drawable.bg_btn_buy_vip_style4));
                btn2Container.setBackground(getResources().getDrawable(R.drawable.bg_btn_buy_vip_style3));
            } else {
                btn1Container.setBackground(getResources().getDrawable(R.drawable.bg_btn_buy_vip_style2));
            }
        } else if (!TextUtils.isEmpty(deleteBtn1)) {
            btn1Container.setVisibility(View.VISIBLE);
            btn1Container.setOnClickListener(secondButtonListener);
            btn1Text.setVisibility(View.VISIBLE);
            btn1Text.setText(deleteBtn1);
            if (!TextUtils.isEmpty(deleteBtn2)) {
                btn1DeleteText.setVisibility(View.VISIBLE);
                btn1DeleteText.setText(strikeThrough(deleteBtn2));
            } else {
                btn1DeleteText.setVisibility(View.GONE);
            }
            btn1Container.setBackground(getResources().getDrawable(R.drawable.bg_btn_buy_vip_style1));
        }
    }

    /**
     * Created together with the fragment, so both exist before showPurchaseButtons first runs;
     * AlbumFragmentH$4 calls showVipPurchase.
     */
    private View.OnClickListener secondButtonListener = new AlbumFragmentH$4(this);
    private View.OnClickListener firstButtonListener = new AlbumFragmentH$5(this);

    @Override
    public void showDiscountTag(boolean subscribed) {
        // The flag alone decides visibility: true shows the discount tag and false hides it.
        hasDiscountText.setVisibility(subscribed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The existing views are not re-inflated; the cloned sets reposition them, and
        // applyLayoutForSize then resets sizes, margins and texts for the new orientation.
        boolean landscape = ScreenUtil.isLandscape();
        if (landscape) {
            headSet.applyTo(headerView);
            albumSet.applyTo(rootLayout);
        } else {
            headVSet.applyTo(headerView);
            albumVSet.applyTo(rootLayout);
        }
        applyLayoutForSize(landscape);
    }

    private void applyLayoutForSize(boolean landscape) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.setMargins(ResourceUtil.getDimenPixelSize(landscape ? R.dimen.size_20px : R.dimen.size_30px), 0, 0, 0);
        layoutParams.width = ResourceUtil.getDimenPixelSize(landscape ? R.dimen.size_90px : R.dimen.size_80px);
        layoutParams.height = ResourceUtil.getDimenPixelSize(landscape ? R.dimen.size_90px : R.dimen.size_80px);
        coverImage.setLayoutParams(layoutParams);
        // Re-shows the sort label from the presenter's current order.
        showSortOrder(((AlbumContract.AlbumDetailPresenter) getPresenter()).isAscending());
        layoutParams = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        layoutParams.setMargins(ResourceUtil.getDimenPixelSize(R.dimen.size_20px), 0, ResourceUtil.getDimenPixelSize(landscape ? R.dimen.size_40px : R.dimen.size_30px), 0);
        titleText.setLayoutParams(layoutParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(landscape ? R.dimen.size_18px : R.dimen.size_14px));
        // The current-section label is shown only in landscape.
        currentSectionText.setVisibility(landscape ? View.VISIBLE : View.GONE);
        layoutParams = (ConstraintLayout.LayoutParams) hasDiscountText.getLayoutParams();
        layoutParams.setMargins(ResourceUtil.getDimenPixelSize(landscape ? R.dimen.size_20px : R.dimen.size_14px), 0, 0, 0);
        hasDiscountText.setLayoutParams(layoutParams);
        // Discount visibility is taken from the presenter's isLoading flag, the same visibility
        // that showDiscountTag controls.
        hasDiscountText.setVisibility(((AlbumContract.AlbumDetailPresenter) getPresenter()).isLoading() ? View.VISIBLE : View.GONE);
        btn1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(landscape ? R.dimen.size_21px : R.dimen.size_16px));
        btn2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenPixelSize(landscape ? R.dimen.size_21px : R.dimen.size_16px));

        // The purchase buttons are rebuilt from the presenter's presale info; without it, all four
        // texts are empty and both buttons are hidden.
        IOTAlbumPresaleInfoV2 presaleInfoV2 = ((AlbumContract.AlbumDetailPresenter) getPresenter()).getPresaleInfo();

        if (presaleInfoV2 == null) {
            showPurchaseButtons("", "", "", "");
        } else {
            // Portrait passes empty strings for both struck prices, so no struck price appears
            // there; landscape shows them.
            if (ScreenUtil.isLandscape()) {
                showPurchaseButtons(presaleInfoV2.buy_vip_desc, presaleInfoV2.buy_vip_delete_price_desc, presaleInfoV2.buy_album_desc, presaleInfoV2.buy_album_delete_price_desc);
            } else {
                showPurchaseButtons(presaleInfoV2.buy_vip_desc, "", presaleInfoV2.buy_album_desc, "");
            }
        }
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        // Arguments go to the presenter before loadData, so the reload uses the new album.
        super.onNewBundle(arguments);
        ((AlbumContract.AlbumDetailPresenter) getPresenter()).setArguments(arguments);
        ((AlbumContract.AlbumDetailPresenter) getPresenter()).loadData();
    }

    @Override
    public String returnLogicPageTitle() {
        return "专辑详情页";
    }

    // Around-advice bodies run by AlbumFragmentHLongClickCall and AlbumFragmentHClickCall: the
    // trace advice reports the click, then dispatches the click body.
    static final void clickWithTrace(AlbumFragmentH fragment, View v, org.aspectj.lang.JoinPoint joinPoint) {
        PluginAgent.aspectOf().onClick(joinPoint);
        AspectManager.getInstance().dispatch(new AlbumFragmentHClickCall(new Object[]{fragment, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Forwards to onClick without the trace report that clickWithTrace adds.
     */
    static final void handleViewClick(AlbumFragmentH fragment, View v, org.aspectj.lang.JoinPoint joinPoint) {
        fragment.onClick(v);
    }
}
