// Stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl): not served.
package com.mcxtzhang.indexlib.IndexBar.helper;

import android.icu.text.Transliterator;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;
import java.util.Locale;

/**
 * Fills the pinyin (convert) and the index letter (fillInexTag) of index-bar items. Pinyin comes
 * from the platform's ICU Han-Latin transliteration, upper case without tones or spaces.
 */
public class IndexBarDataHelperImpl {

    private Transliterator transliterator;

    /** Sets each item's baseIndexPinyin from its target text. */
    public void convert(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) return;
        for (BaseIndexPinyinBean bean : datas) {
            bean.setBaseIndexPinyin(pinyin(bean.getTarget() == null ? "" : bean.getTarget()));
        }
    }

    /** Sets each item's baseIndexTag: the first letter of its pinyin, or "#" when that is no letter A-Z. */
    public void fillInexTag(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) return;
        for (BaseIndexPinyinBean bean : datas) {
            String pinyin = bean.getBaseIndexPinyin();
            char first = pinyin == null || pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        }
    }

    private String pinyin(String text) {
        try {
            if (transliterator == null) transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            text = transliterator.transliterate(text);
        } catch (Throwable noIcu) {
            // without ICU (older platforms) Chinese text keeps its characters and is indexed under "#"
        }
        return text.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
    }
}
