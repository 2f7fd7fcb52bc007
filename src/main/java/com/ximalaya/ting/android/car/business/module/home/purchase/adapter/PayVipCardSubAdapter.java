/*
 * Binds VIP products into sub-card rows showing an optional activity header, a name, a main price
 * with no space after the currency sign, a struck-through show price and guide text.
 * selectedPosition controls the selected styling and what getSelectedProductId and
 * getSelectedProduct return. selectedItemId is looked up in the data to fill selectedIndex and
 * sets hasSelection. Both setters refresh the whole list through notifyDataSetChanged.
 */
package com.ximalaya.ting.android.car.business.module.home.purchase.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.car.R;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTProduct;
import com.ximalaya.ting.android.car.view.adapter.XmCarBaseAdapter;

import java.util.List;

public class PayVipCardSubAdapter extends XmCarBaseAdapter<IOTProduct, BaseViewHolder> {

    /**
     * -1 stands for no selected card; both selection getters then return null.
     */
    private int selectedPosition = -1;
    private long selectedItemId = 0;
    private boolean hasSelection = false;
    private int selectedIndex = -1;

    public PayVipCardSubAdapter(List<IOTProduct> data) {
        super(R.layout.item_sub_card_vip_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTProduct item) {
        renderProduct(helper, item);
    }

    protected void renderProduct(BaseViewHolder helper, IOTProduct item) {
        // Falls back to the discounted price when the introductory price is null or empty.
        String introductoryPrice = TextUtils.isEmpty(item.getIntroductoryPrice()) ? item.getProductDiscountedPrice() : item.getIntroductoryPrice();
        String oriPriceStr = item.getShowPrice();
        String productName = item.getProductName();
        String header = item.getActivityDesc();
        String guideDesc = item.getGuideDesc();
        // Needs a non-null show price, since its length bounds the strike-through span that covers
        // all of it.
        SpannableString ss = new SpannableString(oriPriceStr);
        ss.setSpan(new StrikethroughSpan(), 0, oriPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Clearing the text before hiding it keeps a rebound row from carrying an earlier header.
        if (TextUtils.isEmpty(header)) {
            helper.setText(R.id.tv_header, "")
                    .setVisible(R.id.tv_header, false);
        } else {
            helper.setText(R.id.tv_header, header)
                    .setVisible(R.id.tv_header, true);
        }
        // Selection is matched on layout position, so after the list changes the style stays on
        // the same slot until setSelectedPosition is called again.
        boolean isSelectedStyle = helper.getLayoutPosition() == selectedPosition;
        helper.setText(R.id.tv_name, productName)
                .setTextColor(R.id.tv_name, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_1e2124) : ResourceUtil.getColorById(R.color.color_d2a489))
                .setText(R.id.tv_price, "¥" + introductoryPrice)
                .setText(R.id.tv_price_delete, ss)
                .setTextColor(R.id.tv_price, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_1e2124) : ResourceUtil.getColorById(R.color.color_d2a489))
                .setTextColor(R.id.tv_price_delete, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_60_1E2124) : ResourceUtil.getColorById(R.color.color_60_d2a489))
                .setTextColor(R.id.tv_guide, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_60_1E2124) : ResourceUtil.getColorById(R.color.color_60_d2a489))
                .setText(R.id.tv_guide, guideDesc)
                .setBackgroundRes(R.id.v_card_container, R.drawable.bg_vip_pay_card_selector)
                .getView(R.id.v_card_container).setSelected(isSelectedStyle);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The id is stored before refreshSelectedIndex so the scan uses the new id. hasSelection is
     * then set whether or not a product matched.
     */
    public void setSelectedItemId(long selectedItemId) {
        this.selectedItemId = selectedItemId;
        refreshSelectedIndex();
        hasSelection = true;
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(List<IOTProduct> data) {
        // refreshSelectedIndex runs before super.setNewData, so it scans the data the adapter
        // holds at the moment of the call.
        refreshSelectedIndex();
        super.setNewData(data);
    }

    private void refreshSelectedIndex(){
        List<IOTProduct> data = getData();
        if(EmptyUtil.isEmpty2(data)){
            return;
        }
        // For duplicate ids the last matching index wins; with no match, selectedIndex is left
        // unchanged.
        for(int i=0;i<data.size();i++){
            if(TextUtils.equals(data.get(i).getProductItemId(), String.valueOf(selectedItemId))){
                selectedIndex = i;
            }
        }
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public long getSelectedItemId() {
        return selectedItemId;
    }

    public String getSelectedProductId() {
        if (selectedPosition < 0) {
            return null;
        }

        return getData().get(selectedPosition).getProductItemId();
    }

    /**
     * Returns the product itself rather than its id. A non-negative position must lie inside the
     * current data.
     */
    public IOTProduct getSelectedProduct() {
        return selectedPosition < 0 ? null : getData().get(selectedPosition);
    }

    public boolean hasSelection(){
        return hasSelection;
    }

}
