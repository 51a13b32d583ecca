/*
 * Shows customer records (id, name, address, contact, area, email) in a RecyclerView, with a
 * spinner row for each null entry, and supports selecting several rows, keyed by customer id. The
 * click and long-click handlers set up in the view holder share selectionMode, suppressClick and
 * selectedItems with the adapter. They pass each change to the ResultCallback as "click",
 * "selected" or "deselected" together with the whole map. A scroll listener fires
 * OnLoadMoreListener once per loading cycle when the last visible row comes within
 * visibleThreshold of the end.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CustomerItem;
import model.OnLoadMoreListener;
import app.network.ResultCallback;

public class CustomerAdapter extends RecyclerView.Adapter {
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;
    /**
     * Rows past the last visible one at which more data is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Latches after a load-more request; the caller must call setLoading(false) or resetLoading()
     * before another request can fire.
     */
    private boolean loading;
    private int lastVisibleItem, firstVisibleItem;
    private List items, originalItems;
    private OnLoadMoreListener loadMoreListener;
    private Activity activity;

    ResultCallback itemClickListener;

    /**
     * Customer id to position string for each selected row; the callback receives this same map,
     * not a copy.
     */
    Map<String, String> selectedItems = new HashMap<String, String>();

    ArrayList selectionList = new ArrayList();

    /**
     * While true, a tap on an unselected row selects it instead of reporting a click.
     */
    boolean selectionMode = false;
    /**
     * Marks a long click as triggered by a tap, so onLongClick selects the row instead of leaving
     * selection mode.
     */
    boolean suppressClick = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setItemClickListener(ResultCallback listener) {
        this.itemClickListener = listener;
    }

    public void resetLoading() {
        this.loading = false;
    }

    private class CustomerViewHolder extends RecyclerView.ViewHolder {
        public TextView customerId;
        public TextView customerName;
        public TextView customerAddress;
        public TextView customerContact;
        public TextView customerArea;
        public TextView customerEmail;

        public CustomerViewHolder(final View itemView) {
            super(itemView);

            customerId = (TextView) itemView.findViewById(R.id.customerid);
            customerName = (TextView) itemView.findViewById(R.id.customername);
            customerAddress = (TextView) itemView.findViewById(R.id.customeraddress);
            customerContact = (TextView) itemView.findViewById(R.id.customercontact);
            customerArea = (TextView) itemView.findViewById(R.id.customerarea);
            customerEmail = (TextView) itemView.findViewById(R.id.customeremail);

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CustomerAdapter me = getOuter();
                    // in selection mode a tap on an unselected row is handled as a long click to
                    // select it; a tap on a selected row falls through and deselects it
                    if(me.selectionMode && !v.isSelected()){
                        me.suppressClick = true;
                        itemView.performLongClick();
                        return;
                    }
                    int idx = getAdapterPosition();

                    // Deselection needs the row to be highlighted and its customer id to be in the
                    // map; otherwise the tap is reported as "click".
                    if(v.isSelected() && selectedItems.size() > 0) {
                        if(selectedItems.containsKey(((CustomerItem)items.get(idx)).getCustomerID())) {
                            v.setSelected(false);
                            selectedItems.remove(((CustomerItem)items.get(idx)).getCustomerID());
                            if (itemClickListener != null) {
                                itemClickListener.onResult("deselected", idx, selectedItems);
                            }
                        }else {
                            if (itemClickListener != null) {
                                itemClickListener.onResult("click", idx, selectedItems);
                            }
                        }
                    }else {
                        if (itemClickListener != null) {
                            itemClickListener.onResult("click", idx, selectedItems);
                        }
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CustomerAdapter me = getOuter();
                    // A genuine long press while in selection mode switches the mode off and
                    // returns false, leaving the current selection in place.
                    if(me.suppressClick == false && me.selectionMode) {
                        me.selectionMode = false;
                        return false;
                    }

                    int idx = getAdapterPosition();

                    v.setSelected(true);
                    // Records the row under its customer id with the position as text, e.g.
                    // position 7 becomes "7".
                    selectedItems.put(((CustomerItem)items.get(idx)).getCustomerID(), idx+"");
                    if (itemClickListener != null) {
                        itemClickListener.onResult("selected", idx, selectedItems);
                        // Entering selection mode depends on a listener being set.
                        me.selectionMode = true;
                    }

                    // Reset so later long presses are treated as real ones.
                    me.suppressClick = false;
                    return true;
                }
            });
        }
        final CustomerAdapter getOuter(){
            return CustomerAdapter.this;
        }
    }

    private class CustomerLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public CustomerLoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public int getItemViewType(int position) {
        // Null entries become spinner rows; all others are cast to CustomerItem when bound or
        // clicked.
        return items.get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public CustomerAdapter(RecyclerView recyclerView, List items, Activity activity) {
        this.items = items;
        this.originalItems = new ArrayList();
        // A null list shows empty_view from the parent layout and skips storing activity and
        // adding the scroll listener.
        if(items == null) {
            ((View)recyclerView.getParent()).findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            return;
        }
        this.originalItems.addAll(items);
        this.activity = activity;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Holds the total row count; e.g. with 30 rows and row 24 last visible, 30 <= 29
                // fails, and once row 25 is visible, 30 <= 30 triggers a load.
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!loading
                        && firstVisibleItem <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Raised whether or not a listener exists, so further scroll events do nothing
                    // until loading is reset.
                    loading = true;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomerViewHolder) {
            CustomerItem singleItem = (CustomerItem) items.get(position);
            ((CustomerViewHolder) holder).customerId.setText(singleItem.getCustomerID());
            ((CustomerViewHolder) holder).customerName.setText(singleItem.getName());
            ((CustomerViewHolder) holder).customerAddress.setText(Html.fromHtml(singleItem.getAddress()).toString().replace("\n", ""));
            ((CustomerViewHolder) holder).customerContact.setText(singleItem.getContact());
            ((CustomerViewHolder) holder).customerArea.setText(singleItem.getArea());
            ((CustomerViewHolder) holder).customerEmail.setText(singleItem.getEmail());
        } else if (holder instanceof CustomerLoadingViewHolder) {
            CustomerLoadingViewHolder loadingViewHolder = (CustomerLoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

        if (holder instanceof CustomerViewHolder) {
            ((CustomerViewHolder) holder).itemView.setSelected(false);
            String selItem = selectedItems.get(((CustomerItem)items.get(position)).getCustomerID());
            if(selItem != null) ((CustomerViewHolder) holder).itemView.setSelected(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.recycler_view_row_customer, parent, false);

            return new CustomerViewHolder(view);
        } else if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_loading, parent, false);

            return new CustomerLoadingViewHolder(view);
        }
        // Only reached for a view type other than the two that getItemViewType produces.
        return null;
    }
}
