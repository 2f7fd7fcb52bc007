/*
 * Full-screen dialog that lets the user jump to one section of an album's track list. initUi reads
 * the total track count, the current section and two sort flags from an AlbumTrackListPresenter.
 * It builds one entry per page counted by PageCalculator and shows the entries in a three-column
 * grid. A tap selects a section, closes the dialog and passes the section index to the listener
 * set through setSelectionListener.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.DefaultDialogTempleteFragment;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.business.module.album.adapter.QuickSelectionAdapter;
import com.ximalaya.ting.android.car.business.module.album.contract.AlbumInfoContract;
import com.ximalaya.ting.android.car.business.module.album.detail.AlbumTrackListPresenter;
import com.ximalaya.ting.android.car.business.module.album.pagination.PageCalculator;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class QuickSelectionFragmentH extends DefaultDialogTempleteFragment implements AlbumInfoContract.AlbumInfoView {


    private RecyclerView quickSelectionRecyclerView;
    /**
     * Optional; when it is null, a tap only selects the section and closes the dialog. It is read
     * by QuickSelectionFragmentH$1.
     */
    ResultCallback<Integer> selectionListener;
    /**
     * Package-visible so that QuickSelectionFragmentH$1 can mark the selected index on it.
     */
    QuickSelectionAdapter quickSelectionAdapter;


    @Override
    protected BasePresenter createPresenter() {
        return loadConstraintSets();
    }

    /**
     * Stores every value under a fixed bundle key, with albumTrackPlayCount going under the
     * total-tracks key. handleArgs does nothing, and initUi reads these values through the
     * presenter.
     */
    public static QuickSelectionFragmentH newInstance(long albumId, int currentIndex, long albumTrackPlayCount,
                                                      boolean asc, boolean recordDesc) {
        QuickSelectionFragmentH fragment = new QuickSelectionFragmentH();
        Bundle bundle = new Bundle();
        bundle.putLong("bundle_key_album_id", albumId);
        bundle.putInt("bundle_key_curr_section_selected_index", currentIndex);
        bundle.putLong("bundle_key_album_total_tracks_count", albumTrackPlayCount);
        bundle.putBoolean("bundle_key_asc", asc);
        bundle.putBoolean("album_record_desc", recordDesc);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Supplies the AlbumInfoPresenter type that initUi casts getPresenter() to, so an override
     * must return a compatible presenter.
     */
    protected AlbumInfoContract.AlbumInfoPresenter loadConstraintSets() {
        return new AlbumTrackListPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen and gives it a transparent background,
        // but only when a window exists.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        quickSelectionRecyclerView = (RecyclerView) findViewById(R.id.quick_selection_recycler_view);
        quickSelectionRecyclerView.setLayoutManager(new GridLayoutManager(AppContext.getContext(), 3));
        // The adapter gets the total tracks, the current section index and both sort flags, and
        // uses them to render the sections.
        quickSelectionAdapter = new QuickSelectionAdapter(
                ((AlbumInfoContract.AlbumInfoPresenter) getPresenter()).getTotalTracks(),
                ((AlbumInfoContract.AlbumInfoPresenter) getPresenter()).getCurrSectionIndex(),
                ((AlbumInfoContract.AlbumInfoPresenter) getPresenter()).isAscending(),
                ((AlbumInfoContract.AlbumInfoPresenter) getPresenter()).isRecordsDescending());

        // Entries are the page indices 0 to count-1, where count is PageCalculator's page count
        // for the total tracks; a count of 0 leaves the grid empty.
        List<Integer> sectionList = new ArrayList<>();
        int count = PageCalculator.calculatePageCount(
                ((AlbumInfoContract.AlbumInfoPresenter) getPresenter()).getTotalTracks());
        for (int i = 0; i < count; i++) {
            sectionList.add(new Integer(i));
        }
        quickSelectionAdapter.setOnItemClickListener(new QuickSelectionFragmentH$1(this));
        quickSelectionAdapter.setNewData(sectionList);
        quickSelectionRecyclerView.setAdapter(quickSelectionAdapter);
    }

    @Override
    public void onDialogClose() {
        dismiss();
    }

    /**
     * Returns this so it can be chained after newInstance; it must be set before a tap for the
     * selection to be reported.
     */
    public QuickSelectionFragmentH setSelectionListener(ResultCallback<Integer> selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fra_dialog_quick_selection_horizontal;
    }

    @Override
    public void handleArgs(Bundle arguments) {

    }

    @Override
    public String returnLogicPageTitle() {
        return "专辑选集弹窗页";
    }

}
