/*
 * Binds each subscribed radio row from a RadioCollectWrapper: the cover comes through
 * IotDataConverter, and the station name is tinted while PlayStateModule reports that radio
 * playing. The pin colour follows the wrapper's top flag. This adapter is typed on
 * RadioCollectWrapper, so convert receives items that are already typed.
 */
package com.ximalaya.ting.android.car.business.module.collect.adapter;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.carbusiness.module.collect.radio.RadioCollectWrapper;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.manager.PlayStateModule;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

/**
 * 订阅电台列表adapter
 */
public class SubscribeRadioListAdapter extends XmCarBaseAdapter<RadioCollectWrapper, BaseViewHolder> {

    private Fragment fragment;

    public SubscribeRadioListAdapter(Fragment fragment) {
        super(R.layout.item_subscribe_radio);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, RadioCollectWrapper item) {
        bindRadio(holder, (RadioCollectWrapper) item);
    }

    protected void bindRadio(BaseViewHolder holder,RadioCollectWrapper radioWrapper) {
        // A null wrapper leaves the row as it was. The steps below call getRadio() without a
        // check, so every wrapper must carry a radio.
        if (radioWrapper == null) {
            return;
        }
        ImageDisplay.displayImageUrlWithBackground(fragment, holder.getView(R.id.cover),
                IotDataConverter.getRadioCoverUrl(radioWrapper.getRadio()),
                R.drawable.pic_place_holder_default,
                ResourceUtil.getDimenPixelSize(R.dimen.size_4px), ImageDisplay.ImageModes.mode0);

        holder.setText(R.id.radio_name, radioWrapper.getRadio().getName());

        // Clicks on these child views go to the adapter's child-click listener along with the row
        // position.
        holder.addOnClickListener(R.id.subscribe_container);
        holder.addOnClickListener(R.id.rl_top);
        holder.addOnClickListener(R.id.ll_item_subscribe_radio);
        // Playing state is read only when the row is bound, so the highlight changes only when the
        // list is rebound.
        if (PlayStateModule.getInstance().isRadioPlaying( radioWrapper.getRadio().getId())){
            holder.setTextColor(R.id.radio_name, AppContext.getResources().getColor(R.color.color_ea5c4a));
        }else {
            holder.setTextColor(R.id.radio_name, AppContext.getResources().getColor(R.color.white));

        }

        if (radioWrapper.getIsTop()) {
            holder.setTextColor(R.id.ic_top, ResourceUtil.getColorById(R.color.color_ea5c4a));
        } else {
            holder.setTextColor(R.id.ic_top, ResourceUtil.getColorById(R.color.white));
        }
        // Radio rows use their own trace tags, distinct from the album rows' tags.
        AutoTraceHelper.bindTraceData(holder.getView(R.id.ic_subscribe), "Radio_Collect_Adapter_Like", radioWrapper);
        AutoTraceHelper.bindTraceData(holder.getView(R.id.ic_top), "Radio_Collect_Adapter_Top", radioWrapper);

    }
}
