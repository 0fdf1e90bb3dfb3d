/*
 * Base list adapter that answers count, item and id lookups from a raw List and tells an optional
 * listener whenever the list is replaced or a change is notified; subclasses supply getView.
 */
package com.zalvonex.iting.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter2 extends BaseAdapter {
    public LayoutInflater inflater;
    public List list ;
    private OnDataChangeListener onDataChangeListener;
    private Context context;
    public void setOnDataChangeListener(
            OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    public interface OnDataChangeListener {
        public void listDateChane(BaseAdapter adapter);
    }
    /**
     * Leaves inflater, list and context null, so setList must run before getCount or getItem is
     * called.
     */
    public BaseAdapter2(){
    }
    public BaseAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        list = new ArrayList();
        this.context = context;
    }

    /**
     * Swaps the list and fires the listener but does not call notifyDataSetChanged, so views
     * refresh only when a caller does.
     */
    public void setList(List list) {
        this.list = list;
        if (onDataChangeListener != null) {
            onDataChangeListener.listDateChane(this);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (onDataChangeListener != null) {
            onDataChangeListener.listDateChane(this);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items shift.
        return position;
    }
}
