/*
 * Binds the two kinds of row in the history list: time-label rows and play-history rows. A
 * play-history row is drawn as a radio entry or as a track entry, depending on the record's
 * content type. convert casts each item to T and passes it to bindItem, which switches on the view
 * type registered in the constructor. Content rows register click listeners on the root and the
 * delete area, and label rows on the clear button, so the fragment's child-click handler receives
 * those ids. Two private helpers turn played seconds into a whole percentage and an
 * epoch-millisecond time into a date string.
 */
package com.ximalaya.ting.android.car.business.module.history.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.base.util.ScreenUtil;
import com.ximalaya.ting.android.car.business.model.PlayHistoryItem;
import com.ximalaya.ting.android.car.business.model.TimeLabelItem;
import com.ximalaya.ting.android.car.device.TimeFormatter;
import com.ximalaya.ting.android.car.carbusiness.util.IotDataConverter;
import com.ximalaya.ting.android.car.image.ImageDisplay;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTHistoryPlayRecordFull;
import com.ximalaya.ting.android.car.opensdk.model.live.program.IOTProgram;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseMultiItemAdapter;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * T fixes the item type that bindItem casts to. The base class hands items over as Object, and
 * convert casts them to T without a check.
 */
public class PlayHistoryAdapter<T extends MultiItemEntity> extends XmCarBaseMultiItemAdapter {
    public PlayHistoryAdapter(List data) {
        super(data);
        // 2: time label, 1: history content
        addItemType(2, R.layout.item_history_timeline);
        // These view-type ids must match the case labels in bindItem and the item type each row
        // reports.
        addItemType(1, R.layout.item_play_history);
    }

    /**
     * Content rows are bound as a radio or a track according to the content type, and each branch
     * binds nothing when its radio or track is null. After either branch, both share the same
     * delete-icon, click and trace setup.
     */
    protected void bindItem(BaseViewHolder baseViewHolder, T t) {
        switch (baseViewHolder.getItemViewType()) {
            case 1: {
                IOTHistoryPlayRecordFull history = ((PlayHistoryItem) t).getPlayHistory();
                // Content type 2 is drawn as a radio: cover from the radio, last program name,
                // radio name and last-listened date. The track block is hidden and the radio block
                // is shown.
                if(history.getContentType() == 2){
                    IOTRadio iotRadio = history.getRadio();
                    if(iotRadio != null){
                        ImageDisplay.displayImageUrlWithBackground(AppContext.getContext(),
                                (ImageView) baseViewHolder.getView(R.id.iv_cover),
                                IotDataConverter.getRadioCoverUrl(iotRadio),
                                R.drawable.pic_place_holder_default,
                                ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                                ImageDisplay.ImageModes.ROUNDED);
                        //节目名称
                        IOTProgram program = history.getProgram();
                        if(program != null ){
                            baseViewHolder.setText(R.id.tv_radio_name,"上次收听节目:"+program.getProgramName());
                        } else {
                            // Cleared explicitly so that a recycled holder does not keep an
                            // earlier row's program name.
                            baseViewHolder.setText(R.id.tv_radio_name,"");
                        }
                        baseViewHolder.setVisible(R.id.constraint_track,false);
                        baseViewHolder.setVisible(R.id.constraint_radio,true);
                        // 自适应屏幕，显示不同的内容
                        if(ScreenUtil.isLandscape()){
                            baseViewHolder.setVisible(R.id.tv_track_name_vertical,false);
                            baseViewHolder.setVisible(R.id.tv_track_name_horizontal,true);
                            baseViewHolder.setText(R.id.tv_track_name_horizontal,iotRadio.getName());
                        } else {
                            baseViewHolder.setVisible(R.id.tv_track_name_vertical,true);
                            baseViewHolder.setVisible(R.id.tv_track_name_horizontal,false);
                            baseViewHolder.setText(R.id.tv_track_name_vertical,iotRadio.getName());
                        }
                        // 收听时间
                        baseViewHolder.setText(R.id.tv_radio_percent,"上次收听时间:"+formatDate(history.getEndedAt()));

                        // Radio rows never carry a tag.
                        baseViewHolder.setVisible(R.id.tv_history_tag,false);


                    }
                }

                // Only content types 1 and 2 get their cover and text bound. For any other type,
                // only the delete icon, the click listeners and the trace data below are set.
                if(history.getContentType() == 1){
                    IOTTrackFull track = history.getTrack();
                    IOTAlbumPay iotAlbumPay = history.getAlbum();
                    if(track != null){
                        ImageDisplay.displayImageUrlWithBackground(AppContext.getContext(),
                                (ImageView) baseViewHolder.getView(R.id.iv_cover),
                                IotDataConverter.getImageUrl(track.getImage()),
                                R.drawable.pic_place_holder_default,
                                ResourceUtil.getDimenPixelSize(R.dimen.size_4px),
                                ImageDisplay.ImageModes.ROUNDED);
                        // 自适应屏幕，显示不同的内容
                        if(ScreenUtil.isLandscape()){
                            baseViewHolder.setVisible(R.id.tv_track_name_vertical,false);
                            baseViewHolder.setVisible(R.id.tv_track_name_horizontal,true);
                            baseViewHolder.setText(R.id.tv_track_name_horizontal,track.getTitle());
                        } else {
                            baseViewHolder.setVisible(R.id.tv_track_name_vertical,true);
                            baseViewHolder.setVisible(R.id.tv_track_name_horizontal,false);
                            baseViewHolder.setText(R.id.tv_track_name_vertical,track.getTitle());
                        }
                        baseViewHolder.setVisible(R.id.constraint_track,true);
                        baseViewHolder.setVisible(R.id.constraint_radio,false);
                        baseViewHolder.setText(R.id.tv_album_name, iotAlbumPay.getTitle());
                        // Shows the formatted duration followed by the share played. For example,
                        // 100 played seconds of a 300-second track gives "已播33%".
                        baseViewHolder.setText(R.id.tv_track_percent, TimeFormatter.formatDuration(track.getDuration())
                                +" 已播"+formatPlayedPercent(history.getPlayedSecs(),track.getDuration())+"%");
                        // Track types 1, 2, 3 and 5 each show the tag with their own string; types
                        // 1 and 5 share the vip background. Any other type hides the tag.
                        switch (track.getType()) {
                            case 1:
                                baseViewHolder.setVisible(R.id.tv_history_tag,true);
                                baseViewHolder.setBackgroundRes(R.id.tv_history_tag,R.drawable.bg_tag_vip);
                                baseViewHolder.setText(R.id.tv_history_tag,R.string.str_tag_vip);
                                break;
                            case 2:
                                baseViewHolder.setVisible(R.id.tv_history_tag,true);
                                baseViewHolder.setBackgroundRes(R.id.tv_history_tag,R.drawable.bg_tag_try);
                                baseViewHolder.setText(R.id.tv_history_tag,R.string.str_tag_try);
                                break;
                            case 3:
                                baseViewHolder.setVisible(R.id.tv_history_tag,true);
                                baseViewHolder.setBackgroundRes(R.id.tv_history_tag,R.drawable.bg_tag_pay);
                                baseViewHolder.setText(R.id.tv_history_tag,R.string.str_tag_pay);
                                break;
                            case 5: // 会员优先
                                baseViewHolder.setVisible(R.id.tv_history_tag,true);
                                baseViewHolder.setBackgroundRes(R.id.tv_history_tag,R.drawable.bg_tag_vip);
                                baseViewHolder.setText(R.id.tv_history_tag,R.string.str_tag_vip_first);
                                break;
                            default:
                                baseViewHolder.setVisible(R.id.tv_history_tag,false);
                                break;
                        }
                    }
                }
                // Runs for every content row whatever its content type, so delete and root taps
                // reach the fragment for all records.
                baseViewHolder.setText(R.id.ic_delete, R.string.car_icon_delete);
                baseViewHolder.addOnClickListener(R.id.rl_delete);
                baseViewHolder.addOnClickListener(R.id.root);
                // The trace data attached to the delete view is the whole history record.
                AutoTraceHelper.bindTraceData(baseViewHolder.getView(R.id.rl_delete),"PlayHistory_Adapter_Delete",history);
                break;
            }

            case 2:
                TimeLabelItem item = (TimeLabelItem) t;
                baseViewHolder.setText(R.id.label, item.getLabel());
                // Only the clear button is clickable on label rows; the fragment also checks for
                // TimeLabelItem before acting.
                baseViewHolder.addOnClickListener(R.id.clear);
                break;
        }
    }

    /**
     * Returns the played share as a whole-number percentage string, with the fraction rounded off.
     */
    private String formatPlayedPercent(long playedSeconds,long totalSeconds){
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // Float division keeps the fraction: 2 of 3 seconds gives 66.666..., which is formatted
        // with at most two decimals as 66.67.
        String result = numberFormat.format((float) playedSeconds / (float) totalSeconds * 100);
        // When the separator is '.', the text is parsed back and rounded half up, so 66.67 becomes
        // 67 and 33.33 becomes 33. A whole value such as 50 has no '.' and is returned unchanged.
        // Under a locale whose decimal separator is not '.', the formatted text is returned as it
        // is.
        if(result.contains(".")){
            String formatResult = "";
            double formatDouble = Double.parseDouble(result);
            long longPart = Math.round(formatDouble);
            formatResult += longPart;
            return formatResult;
        } else {
            return result;
        }
    }

    /**
     * Formats in the device's default time zone, so a time near midnight can land on a different
     * date in another zone. A new SimpleDateFormat is made per call, because instances of that
     * class are not thread-safe.
     */
    private String formatDate(long time) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        Date date = instance.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are cast to T without a check, so every item in the list must be of type T for
        // bindItem's casts to succeed.
        this.bindItem(helper, (T) item);
    }
}
