/*
 * Dialog fragment that shows an album introduction passed in through its arguments. initUi copies
 * the "introduction" string into the content TextView, and closing the dialog dismisses it and
 * then sends a click-tracking event.
 */
package com.ximalaya.ting.android.car.business.module.album;

import android.os.Bundle;
import android.widget.TextView;

import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.DefaultDialogTempleteFragment;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.car.framework.presenter.BasePresenter;
import com.ximalaya.ting.android.car.tracking.TrackingHelper;

public class AlbumIntroductionFragmentH extends DefaultDialogTempleteFragment {


    /**
     * No presenter is created, because loadConstraintSets returns null here; a subclass can
     * override it to supply one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return loadConstraintSets();
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);

        TextView introduction = (TextView) findViewById(R.id.content);
        // With no arguments the TextView keeps its layout text. If the key is absent, getString
        // yields null and setText shows empty text.
        if (EmptyUtil.isNotEmpty(getArguments())) {
            introduction.setText(getArguments().getString("introduction"));
        }

    }

    @Override
    public void onDialogClose() {
        dismiss();
        TrackingHelper.createClickEvent().setPage("introductionPage").setItem("dialogDismiss").send();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_album_introduction_horizontal;
    }

    @Override
    public String returnLogicPageTitle() {
        return "专辑简介弹窗";
    }

    protected BaseFragmentPresenter loadConstraintSets() {
        return null;
    }


    /**
     * Arguments are read directly in initUi, so nothing happens here.
     */
    @Override
    public void handleArgs(Bundle arguments) {

    }


}
