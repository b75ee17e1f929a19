/*
 * Lists map search results by name and address and shows a selection marker on the row whose index
 * in the data equals pos.
 */
package com.prilavia.manager.view.adapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.prilavia.manager.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MapAddressAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {
    /**
     * Starts at 0, so the first result is marked until setPosition is called; setPosition does not
     * redraw, so marks change only when rows are rebound.
     */
    private int pos = 0;

    public MapAddressAdapter() {
        super(R.layout.item_map_address);
    }

    public void setPosition(int pos) {
        this.pos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        // indexOf matches with equals and returns the first hit, so among duplicate entries only
        // the first can be marked.
        if (getData().indexOf(item) == pos) {
            helper.setVisible(R.id.ivPositionSelected, true);
        } else {
            helper.setVisible(R.id.ivPositionSelected, false);
        }
        helper.setText(R.id.tvTitle, item.name);
        helper.setText(R.id.tvSecondLine, item.address);
    }
}
