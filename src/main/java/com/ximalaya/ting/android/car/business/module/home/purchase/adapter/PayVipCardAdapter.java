/*
 * Renders VIP products as selectable cards with an optional header, a name, a price, a
 * struck-through show price and guide text, colouring each card by whether it is the selected one.
 * Two selections are kept apart. selectedPosition drives the visual style and
 * getSelectedProductId. selectedItemId is resolved to selectedIndex by scanning the data and also
 * sets hasSelection. Both setters call notifyDataSetChanged, so every visible card is rebound with
 * the new style.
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

public class PayVipCardAdapter  extends XmCarBaseAdapter<IOTProduct, BaseViewHolder> {

    /**
     * -1 means no card is styled as selected and getSelectedProductId returns null.
     */
    private int selectedPosition = -1;
    private long selectedItemId = 0;
    private boolean hasSelection = false;
    /**
     * Stays -1 until an item id is set that matches some product.
     */
    private int selectedIndex = -1;

    public PayVipCardAdapter(List<IOTProduct> data) {
        super(R.layout.item_card_vip_product, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IOTProduct item) {
        renderProduct(helper, item);
    }

    protected void renderProduct(BaseViewHolder helper, IOTProduct item) {
        // The introductory price wins when it is non-empty; otherwise the discounted price is
        // used. For example, introductory null and discounted "25" shows "¥ 25".
        String introductoryPrice = TextUtils.isEmpty(item.getIntroductoryPrice()) ? item.getProductDiscountedPrice() : item.getIntroductoryPrice();
        String oriPriceStr = item.getShowPrice();
        String productName = item.getProductName();
        String header = item.getActivityDesc();
        String guideDesc = item.getGuideDesc();
        // oriPriceStr.length() requires a non-null show price; the strike-through covers the whole
        // string.
        SpannableString ss = new SpannableString(oriPriceStr);
        ss.setSpan(new StrikethroughSpan(), 0, oriPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The header text is cleared as well as hidden, so a recycled card never shows an earlier
        // product's header.
        if (TextUtils.isEmpty(header)) {
            helper.setText(R.id.tv_header, "")
                    .setVisible(R.id.tv_header, false);
        } else {
            helper.setText(R.id.tv_header, header)
                    .setVisible(R.id.tv_header, true);
        }
        // The match is on layout position, so the style belongs to the row slot rather than to a
        // particular product.
        boolean isSelectedStyle = helper.getLayoutPosition() == selectedPosition;
        helper.setText(R.id.tv_name, productName)
                .setTextColor(R.id.tv_name, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_1e2124) : ResourceUtil.getColorById(R.color.color_d2a489))
                .setText(R.id.tv_price, "¥ " + introductoryPrice)
                .setText(R.id.tv_price_delete, ss)
                .setTextColor(R.id.tv_price, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_1e2124) : ResourceUtil.getColorById(R.color.color_d2a489))
                .setTextColor(R.id.tv_price_delete, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_60_1E2124) : ResourceUtil.getColorById(R.color.color_60_d2a489))
                .setTextColor(R.id.tv_guide, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_60_1E2124) : ResourceUtil.getColorById(R.color.color_60_d2a489))
                .setBackgroundColor(R.id.v_divider, isSelectedStyle ? ResourceUtil.getColorById(R.color.color_60_1E2124) : ResourceUtil.getColorById(R.color.color_60_d2a489))
                .setText(R.id.tv_guide, guideDesc)
                .setBackgroundRes(R.id.v_card_container, R.drawable.bg_vip_pay_card_selector)
                .getView(R.id.v_card_container).setSelected(isSelectedStyle);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setSelectedItemId(long selectedItemId) {
        this.selectedItemId = selectedItemId;
        refreshSelectedIndex();
        // hasSelection becomes true on every call, even when no product matches the id.
        hasSelection = true;
        notifyDataSetChanged();
    }

    private void refreshSelectedIndex(){
        List<IOTProduct> data = getData();
        if(EmptyUtil.isEmpty2(data)){
            return;
        }
        // The loop does not stop at the first hit, so with duplicate ids the last match wins. With
        // no match, selectedIndex keeps its earlier value.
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

    /**
     * Returns null when nothing is selected. Otherwise selectedPosition must be a valid index into
     * the current data.
     */
    public String getSelectedProductId() {
        if (selectedPosition < 0) {
            return null;
        }

        return getData().get(selectedPosition).getProductItemId();
    }

    public boolean hasSelection(){
        return hasSelection;
    }
}
