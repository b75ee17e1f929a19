// Stand-in for SuspensionIndexBar 1.x (com.mcxtzhang.indexlib): turns items into pinyin and index tags, sorts them, lists their tags.
package com.mcxtzhang.indexlib.IndexBar.helper;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.List;

public interface IIndexBarDataHelper {

    /** Fills each item's pinyin (items that need it). */
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    /** Fills each item's index tag: the first letter of its pinyin, "#" if it is no letter. */
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas);

    /** convert, fillInexTag, then sorts by pinyin, the "#" items last. */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);

    /** Adds the items' index tags to indexDatas, each once, in the items' order. */
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> indexDatas);
}
