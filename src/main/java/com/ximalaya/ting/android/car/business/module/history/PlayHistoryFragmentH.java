/*
 * Shows the listening history as a list and turns taps on its rows into presenter calls and
 * click-tracking events. initUi builds the adapter and the RecyclerView. The presenter, created
 * through newPresenter, pushes rows in through showHistory, which replaces the adapter's data
 * wholesale. A tap on a row's root plays it, a tap on its delete area removes it, and a tap on a
 * time label's clear button opens a confirm dialog whose OK calls clearHistory with the label's
 * type. When the list is empty, getNoContentView asks the presenter for login state and shows
 * either a login prompt or a hint to start listening.
 */
package com.ximalaya.ting.android.car.business.module.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.CommonCarFragment;
import com.ximalaya.ting.android.car.business.model.PlayHistoryItem;
import com.ximalaya.ting.android.car.business.model.TimeLabelItem;
import com.ximalaya.ting.android.car.business.module.history.adapter.PlayHistoryAdapter;
import com.ximalaya.ting.android.car.business.module.helper.RecyclerViewHelper;
import com.ximalaya.ting.android.car.business.module.history.contract.PlayHistoryContract;
import com.ximalaya.ting.android.car.business.module.history.presenter.HistoryPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tools.CarAlertDialogFactory;
import com.ximalaya.ting.android.car.tools.FragmentUtils;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;
import com.ximalaya.ting.android.car.view.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The click handlers and getNoContentView cast getPresenter() to PlayHistoryContract.Presenter, so
 * whatever newPresenter returns must be one.
 */
@SuppressLint("ValidFragment")
public class PlayHistoryFragmentH extends CommonCarFragment implements PlayHistoryContract.View2 {
    /**
     * Rows are handled as TimeLabelItem or PlayHistoryItem; the click handler ignores any other
     * kind of row.
     */
    private PlayHistoryAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass that overrides newPresenter changes the
        // presenter the base fragment installs.
        return newPresenter();
    }

    public static PlayHistoryFragmentH newInstance() {
        return new PlayHistoryFragmentH();
    }


    protected PlayHistoryContract.Presenter newPresenter() {
        return new HistoryPresenter();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        setPageTitle("收听历史");

        // Starts empty, and rows arrive only through showHistory. The lambda's adapter parameter
        // shadows the field; onItemChildClick reads rows from the field.
        adapter = new PlayHistoryAdapter(new ArrayList<>());
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));

        recyclerView = (RecyclerView) findViewById(R.id.history_list);
        RecyclerViewHelper.attachScrollOptimizer(this,recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Dispatches on the tapped child's id and on the kind of row at position; a tap that matches
     * no branch does nothing. For content rows, the tracking event sends radioId and scheduleId,
     * taken from the record's radio and program, when its content type is 2, and sends trackId and
     * albumId, taken from its track and album, for any other type.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity item = (MultiItemEntity) this.adapter.getItem(position);
        if (view.getId() == R.id.root && item instanceof PlayHistoryItem) {
            // Playback is requested before the click event is sent; for deletion the presenter
            // call likewise comes first.
            PlayHistoryContract.Presenter presenter = (PlayHistoryContract.Presenter) getPresenter();
            PlayHistoryItem item1 = (PlayHistoryItem) item;
            presenter.playHistory(item1.getPlayHistory());
            if(item1.getPlayHistory().getContentType() == 2){
                TrackingHelper.createClickEvent()
                        .setPage("historyPage")
                        .setItem("listItem")
                        .put("position", position)
                        .put("radioId", item1.getPlayHistory().getRadio().getId())
                        .put("scheduleId", item1.getPlayHistory().getProgram().getId())
                        .send();
            }else {
                TrackingHelper.createClickEvent()
                        .setPage("historyPage")
                        .setItem("listItem")
                        .put("position", position)
                        .put("trackId", item1.getPlayHistory().getTrack().getId())
                        .put("albumId", item1.getPlayHistory().getAlbum().getId())
                        .send();
            }
        } else if (view.getId() == R.id.rl_delete && item instanceof PlayHistoryItem) {
            PlayHistoryContract.Presenter presenter = (PlayHistoryContract.Presenter) getPresenter();
            PlayHistoryItem item1 = (PlayHistoryItem) item;
            presenter.deleteHistory(item1.getPlayHistory());
            if(item1.getPlayHistory().getContentType() == 2){
                TrackingHelper.createClickEvent()
                        .setPage("historyPage")
                        .setItem("listItemDelete")
                        .put("position", position)
                        .put("radioId", item1.getPlayHistory().getRadio().getId())
                        .put("scheduleId", item1.getPlayHistory().getProgram().getId())
                        .send();
            } else {
                TrackingHelper.createClickEvent()
                        .setPage("historyPage")
                        .setItem("listItemDelete")
                        .put("position", position)
                        .put("trackId", item1.getPlayHistory().getTrack().getId())
                        .put("albumId", item1.getPlayHistory().getAlbum().getId())
                        .send();
            }
        } else if (view.getId() == R.id.clear && item instanceof TimeLabelItem) {
            // The message and the tracking event depend on the label type. A type that matches
            // none of the three checks still gets the dialog, but with no message set and no event
            // sent.
            DialogBuilder builder = CarAlertDialogFactory.createAlertDialog(getCActivity());
            // label types: 273 today, 546 last three days, 819 earlier
            if (((TimeLabelItem) item).getType() == 273) {
                builder.setMessage("确认清除所有今天的历史记录吗？");
                TrackingHelper.createClickEvent()
                        .setPage("historyPage")
                        .setItem("listItemClear")
                        .put("position",position)
                        .put("historyClearType", "historyClearTodayAgo")
                        .send();
            }
            if (((TimeLabelItem) item)
                    .getType() == 546) {
                builder.setMessage("确认清除之前三天的历史记录吗？");
                TrackingHelper.createClickEvent()
                        .setPage("historyPage")
                        .setItem("listItemClear")
                        .put("position",position)
                        .put("historyClearType", "historyClearThreeDaysAgo")
                        .send();
            }
            if (((TimeLabelItem) item)
                    .getType() == 819) {
                builder.setMessage("确认清除更早以前的历史记录吗？");
                TrackingHelper.createClickEvent()
                        .setPage("historyPage")
                        .setItem("listItemClear")
                        .put("position",position)
                        .put("historyClearType", "historyClearLongAgo")
                        .send();
            }
            // OK clears by the type of the label captured in item; Cancel only records an event.
            builder.setOkBtn(() -> onClearConfirmed(item))
                    .setCancelBtn(() -> onClearCancelled())
            ;
            builder.showConfirm();
        }
    }

    /**
     * Called only from the clear dialog, which is opened only for a TimeLabelItem, so the cast
     * holds.
     */
    private void onClearConfirmed(MultiItemEntity item) {
        TimeLabelItem timeLabelItem = (TimeLabelItem) item;
        ((PlayHistoryContract.Presenter) getPresenter()).clearHistory(timeLabelItem.getType());
        TrackingHelper.createClickEvent()
                .setPage("historyPage")
                .setItem("dialogOk")
                .send();
    }

    /**
     * Reports under a separate dialog page name, while OK reports under the history page.
     */
    private static void onClearCancelled() {
        TrackingHelper.createClickEvent()
                .setPage("historyClearDialogPage")
                .setItem("dialogCancel")
                .send();
    }

    @Override
    public View getNoContentView() {
        // Login state is read each time the empty view is requested, so the prompt matches the
        // current state rather than the state when the screen was created.
        boolean isLogin = ((PlayHistoryContract.Presenter) getPresenter()).isLogin();
        View view = super.getNoContentView();
        TextView title = view.findViewById(R.id.tv_title_no_content);
        Button button = view.findViewById(R.id.bt_action_no_content);
        // Logged out: show a button that leads to login. Logged in: hide the button and ask the
        // user to play something.
        if (!isLogin) {
            title.setText("请先登录以显示收听历史");
            button.setVisibility(View.VISIBLE);
            button.setText("前往登录");
            button.setOnClickListener(v -> onLoginClick(v));
        } else {
            title.setText("请收听内容以显示收听历史");
            button.setVisibility(View.GONE);
        }
        return view;
    }

    private void onLoginClick(View clickedIcon) {

        // Passes this fragment's child fragment manager to the login helper.
        FragmentUtils.openLoginPage(this.getChildFragmentManager());
        TrackingHelper.createClickEvent()
                .setPage("historyPage")
                .setItem("loginIconInNocontent")
                .send();
    }

    @Override
    public void showHistory(List list) {
        // Replaces all rows at once. The list is untyped, but the click handler reads each entry
        // back as a MultiItemEntity, so every entry must implement it.
        adapter.setNewData(list);
    }

    @Override
    public int getContainerLayoutId() {
        // This layout must contain the history_list RecyclerView that initUi looks up.
        return R.layout.fra_history_horizontal;
    }

    @Override
    public String returnLogicPageTitle() {
        // The logical page title differs from the on-screen title set in initUi.
        return "播放历史";
    }
}
