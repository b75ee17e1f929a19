/*
 * Lists amenity names, each with an icon looked up by exact name in a static map. Names that are
 * not in the map are shown as text only, with no image set for them.
 */
package com.prilavia.manager.view.adapter;

import com.prilavia.manager.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class HomeApplianceAdapter extends BaseQuickAdapter<String ,BaseViewHolder> {
    /**
     * Shared by every instance and filled once when the class loads. Keys must match the incoming
     * strings exactly, including the Chinese labels, or no icon is set.
     */
    static Map<String ,Integer> resMap = new HashMap<>();

    static {
        resMap.put("WIFI", R.drawable.wifi_unchecked);
        resMap.put("冰箱", R.drawable.fridge_unchecked);
        resMap.put("空调", R.drawable.air_unchecked);
        resMap.put("洗衣机", R.drawable.washer_unchecked);
        resMap.put("淋浴", R.drawable.bash_unchecked);
        resMap.put("暖气", R.drawable.heat_unchecked);
        resMap.put("燃气", R.drawable.gas_unchecked);
        resMap.put("衣柜", R.drawable.clothes_unchecked);
        resMap.put("厨房", R.drawable.kitchen_unchecked);
        resMap.put("电视", R.drawable.tv_unchecked);

        resMap.put("沙发", R.drawable.sofa_unchecked);
        resMap.put("阳台", R.drawable.balcony_unchecked);
        resMap.put("电梯", R.drawable.elevator_unchecked);
        resMap.put("独卫", R.drawable.tolit_icon);
        resMap.put("床铺", R.drawable.bed_unchecked);
    }

    public HomeApplianceAdapter() {
        super(R.layout.item_home_applicance);
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {
        helper.setText(R.id.tvName,s);
        // The containsKey check guards the unboxing of resMap.get. An unknown name such as
        // "Parking" skips setImageResource, so only its text is bound.
        if (resMap.containsKey(s)) {
            helper.setImageResource(R.id.ivImage,resMap.get(s));
        }
    }
}
