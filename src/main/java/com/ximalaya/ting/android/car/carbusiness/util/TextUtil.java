/*
 * String helpers for display: join builds a comma-separated string, and highlightText colors the
 * first occurrence of a substring in a TextView's text.
 */
package com.ximalaya.ting.android.car.carbusiness.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ximalaya.ting.android.car.base.util.Preconditions;
import com.ximalaya.ting.android.car.base.util.ResourceUtil;
import com.ximalaya.ting.android.car.carbusiness.res.ColorResource;

import java.util.List;

public class TextUtil {
    public static String join(List<String> items) {
        Preconditions.requireNonNull(items);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            // A comma follows every item except the last, so ["a","b","c"] gives "a,b,c" with no
            // spaces. An empty list gives an empty string, and a null item appears as "null".
            if (i < items.size() - 1) {
                sb.append(item).append(",");
            } else {
                sb.append(item);
            }
        }
        return sb.toString();
    }

    public static void highlightText(String src, String highlightString, TextView view) { // 高亮显示部分文字
        if (src.contains(highlightString)) { // 判断是否包含要高亮的内容
            if (src.length() == 0 || highlightString.length() == 0) { // 判断输入的是否为空
                return;
            }
            if (src.length() < highlightString.length()) { // 字符串太短
                return;
            }
            SpannableString s = new SpannableString(src);
            // Only the first match is colored, using the text_back color resource. The exclusive
            // span does not grow over text typed at either edge.
            int start = src.indexOf(highlightString, 0);
            if (start > -1) {
                int len = highlightString.length();
                s.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(ColorResource.text_back)), start,
                        start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The view is updated only inside this branch, so with no match its current text stays
            // as it was.
            view.setText(s);
        }
    }
}
