/*
 * Binds a list of Category objects to a RecyclerView, shows a progress row wherever the list holds
 * null, and lets the user select several rows, starting with a long press. Taps and long presses
 * update the shared selectedItems map and report "click", "selected" or "deselected" to the
 * ResultCallback. onBindViewHolder redraws each row's highlight from that map. A scroll listener
 * added in the constructor calls the OnLoadMoreListener near the end of the list, guarded by the
 * loading flag, which the caller has to reset.
 */
package com.cf.ordertaking;

import android.app.Activity;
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

import model.Category;
import model.OnLoadMoreListener;
import app.network.ResultCallback;

public class CategoryAdapter extends RecyclerView.Adapter {
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;
    /**
     * Rows of slack past the last visible row that still count as being near the end; see the
     * scroll check in the constructor.
     */
    private int visibleThreshold = 5;
    /**
     * Set true once a load-more request fires and stays true until setLoading(false) or
     * resetLoading(), so one request fires however many scroll events follow.
     */
    private boolean loading;
    private int lastVisibleItem, firstVisibleItem;
    private List items, originalItems;
    private OnLoadMoreListener loadMoreListener;
    private Activity activity;

    ResultCallback itemClickListener;

    /**
     * Maps each selected category id to its adapter position as a string; onBindViewHolder reads
     * it to restore the highlight on recycled views.
     */
    Map<String, String> selectedItems = new HashMap<String, String>();

    ArrayList selectionList = new ArrayList();

    /**
     * Turned on when a long press selects a row while a listener is set; while on, plain taps
     * select unselected rows instead of clicking.
     */
    boolean selectionMode = false;
    /**
     * Raised by the tap handler just before performLongClick, so onLongClick can tell a tap-driven
     * selection from a real long press.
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

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryId;
        public TextView categoryName;

        public CategoryViewHolder(final View itemView) {
            super(itemView);

            categoryId = (TextView) itemView.findViewById(R.id.categoryid);
            categoryName = (TextView) itemView.findViewById(R.id.categoryname);

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CategoryAdapter me = getOuter();
                    // in selection mode a tap on an unselected row is handled as a long click to
                    // select it; a tap on a selected row falls through and deselects it
                    if(me.selectionMode && !v.isSelected()){
                        me.suppressClick = true;
                        itemView.performLongClick();
                        return;
                    }
                    int idx = getAdapterPosition();

                    // Only a highlighted row whose id is in the map is deselected; any other tap
                    // is reported as "click" with the current selection.
                    if(v.isSelected() && selectedItems.size() > 0) {
                        if(selectedItems.containsKey(((Category)items.get(idx)).getId()) ) {
                            v.setSelected(false);
                            selectedItems.remove(((Category)items.get(idx)).getId());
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
                    CategoryAdapter me = getOuter();
                    // A real long press during selection mode ends the mode and returns false, so
                    // the press is not consumed; the map and highlights stay unchanged.
                    if(me.suppressClick == false && me.selectionMode) {
                        me.selectionMode = false;
                        return false;
                    }

                    int idx = getAdapterPosition();

                    v.setSelected(true);
                    // Stores the position at selection time as text, e.g. row 3 becomes "3"; this
                    // value is not updated if rows move later.
                    selectedItems.put(((Category)items.get(idx)).getId(), idx+"");
                    if (itemClickListener != null) {
                        itemClickListener.onResult("selected", idx, selectedItems);
                        // Selection mode only starts when a listener is present, because this
                        // assignment sits inside the null check.
                        me.selectionMode = true;
                    }

                    // Cleared so the next long press is judged as a real one.
                    me.suppressClick = false;
                    return true;
                }
            });
        }
        final CategoryAdapter getOuter(){
            return CategoryAdapter.this;
        }
    }

    private class CategoryLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public CategoryLoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, matching the empty-view branch of the constructor.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the spinner row; every other entry must be a Category, because
        // binding and the click handlers cast it.
        return items.get(position) == null ? viewTypeLoading : viewTypeItem;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public CategoryAdapter(RecyclerView recyclerView, List items, Activity activity) {
        this.items = items;
        this.originalItems = new ArrayList();

        // With a null list the sibling empty_view is shown and construction stops, so activity
        // stays unset and no scroll listener is added.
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

                // firstVisibleItem receives the total item count here; e.g. with 20 rows and row
                // 15 last visible, 20 <= 15 + 5 holds, so a load is requested.
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (!loading
                        && firstVisibleItem <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, which blocks further requests until
                    // loading is reset.
                    loading = true;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            Category singleItem = (Category) items.get(position);
            ((CategoryViewHolder) holder).categoryId.setText(singleItem.getId());
            ((CategoryViewHolder) holder).categoryName.setText(singleItem.getName());
        } else if (holder instanceof CategoryLoadingViewHolder) {
            CategoryLoadingViewHolder loadingViewHolder = (CategoryLoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).itemView.setSelected(false);
            String selItem = selectedItems.get(((Category)items.get(position)).getId());
            if(selItem != null) ((CategoryViewHolder) holder).itemView.setSelected(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.recycler_view_row_category, parent, false);

            return new CategoryViewHolder(view);
        } else if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_loading, parent, false);

            return new CategoryLoadingViewHolder(view);
        }
        // Not reached for the two types getItemViewType returns.
        return null;
    }
}
