/*
 * RecyclerView adapter over an in-memory list. View holder creation and binding pass straight to
 * the subclass's content methods, and the item count is the list size. clear and appendList change
 * the list without notifying the RecyclerView, so callers must call a notify method such as
 * notifyDataSetChanged afterwards.
 */
package com.yljt.platform.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose subclasses create and bind the content rows.
 */
public abstract class RecyclerViewAdapterBase<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mList = new ArrayList<>();
    protected Context mContext;
    /**
     * Stored by setMode but not read by this class.
     */
    private PtrRecyclerView.Mode mode;

    public RecyclerViewAdapterBase(Context context) {
        mContext = context;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public T getItem(int position) {
        return mList.get(position);
    }

    public void clear() {
        mList.clear();
    }

    public void appendList(List<T> list) {
        mList.addAll(list);
    }

    /**
     * Returns the live list, so changes made through it change the adapter's items.
     */
    public List<T> getList() {
        return mList;
    }

    public void setMode(PtrRecyclerView.Mode mode) {
        this.mode = mode;
    }
}
