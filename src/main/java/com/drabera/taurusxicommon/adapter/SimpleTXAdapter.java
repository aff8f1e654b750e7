package com.drabera.taurusxicommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over listData: each row inflates getItemLayout() once, keeps its view holder in
 * the view's tag and is bound through onBindViewHolder, then hankView.
 */
public abstract class SimpleTXAdapter<MODEL, VH> extends BaseAdapter {

    protected Context mContext;

    /** null until set. */
    public List<MODEL> listData;

    protected int count;

    public SimpleTXAdapter(Context context) {
        this.mContext = context;
    }

    public void setCount(List<MODEL> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    public List<MODEL> getListData() {
        return listData;
    }

    /**
     * Callers change listData in place and then notify, so the count follows the list here.
     */
    @Override
    public void notifyDataSetChanged() {
        count = listData == null ? 0 : listData.size();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public MODEL getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
            holder = onCreateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        hankView(holder, position);
        return convertView;
    }

    public abstract int getItemLayout();

    public abstract VH onCreateViewHolder(View convertView);

    public abstract void onBindViewHolder(VH holder, int position);

    /**
     * Called after each row is bound.
     */
    protected void hankView(VH holder, int position) {
    }

    public boolean isLastPositon(int position) {
        return position == getCount() - 1;
    }
}
