/*
 * Index-list adapter that shows each City's name in tvCity, using the layout and list passed to
 * the constructor.
 */
package com.prilavia.manager.view.adapter;

import android.content.Context;

import com.prilavia.manager.R;
import com.prilavia.manager.model.City;
import com.mcxtzhang.indexlib.CommonAdapter;
import com.mcxtzhang.indexlib.ViewHolder;

import java.util.List;

public class CityAdapter2 extends CommonAdapter<City> {
    public CityAdapter2(Context context, int layoutId, List<City> list) {
        super(context, layoutId, list);
    }

    @Override
    public void convert(ViewHolder viewHolder, City city) {
        viewHolder.setText(R.id.tvCity, city.name);
    }
}
