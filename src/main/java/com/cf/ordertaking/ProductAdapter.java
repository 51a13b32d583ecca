/*
 * Shows product rows in a RecyclerView and treats a null list entry as a loading row. It asks its
 * OnLoadMoreListener for more data as the user scrolls near the end, and lets rows be selected by
 * long press. Selection lives in selectedItems, keyed by product id with the row's position as
 * text, and each select, deselect or plain tap is reported to selectionListener with the position
 * and that map. Once the scroll listener has fired onLoadMore it sets loadingMore, and no further
 * request is made until finishLoadingMore or setLoadingMore(false) clears it.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.OnLoadMoreListener;
import network.ProductItem;
import app.network.ResultCallback;

public class ProductAdapter extends RecyclerView.Adapter {
    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;
    private List items;
    private List originalItems;
    /**
     * How close to the end, in rows, the last visible position may come before more data is
     * requested.
     */
    private int loadMoreThreshold = 5;
    private OnLoadMoreListener loadMoreListener;
    private Activity activity;

    private boolean loadingMore;
    private int lastVisible;
    private int firstVisible;
    /**
     * Maps a product id to its position at the time it was selected, stored as text; a row is
     * drawn selected exactly when its id is a key here.
     */
    Map selectedItems = new HashMap();
    ArrayList<Integer> pendingItems = new ArrayList<>();
    boolean selectionMode = false;
    /**
     * Marks a long click raised from a tap, so that the long-click handler selects the row instead
     * of leaving selection mode.
     */
    boolean ignoreNextClick = false;

    ResultCallback selectionListener;

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setSelectionListener(ResultCallback selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void finishLoadingMore() {
        this.loadingMore = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Ids follow positions, not products, so they change when rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null entry stands for the loading row at the end of the list.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isProductHolder = holder instanceof ProductViewHolder;

        if (isProductHolder) {
            final ProductItem prod_model = (ProductItem) items.get(position);

            final ProductViewHolder plh = (ProductViewHolder) holder;
            plh.productId.setText(prod_model.getId());
            plh.categoryId.setText(prod_model.getCategoryId());
            plh.category.setText(prod_model.getCategory());
            plh.productName.setText(Html.fromHtml(prod_model.getProductName()));
            // The HTML is rendered to plain text and its line breaks are removed, so the
            // description reads as one run.
            plh.description.setText(Html.fromHtml(prod_model.getDescription()).toString().replace("\n", ""));
            plh.price.setText(AppUtils.formatPrice(prod_model.getPrice()));
            plh.commission.setText(prod_model.getCommission());
            plh.retailPrice.setText(AppUtils.formatPrice(prod_model.getRetailPrice()));
            plh.stock.setText(prod_model.getStock());
            plh.barcode.setText(prod_model.getBarcode());
            // Holders are reused, so the placeholder is set first; without it, a product with no
            // image would show the previous row's picture.
            plh.productImage.setImageResource(R.drawable.no_product);

            // The image arrives as Base64 text; an empty string keeps the placeholder.
            if (!prod_model.getImage().equals("")) {
                if (plh.productImage != null) {
                    byte[] decodedString = Base64.decode(prod_model.getImage(), Base64.DEFAULT);
                    if (decodedString.length > 0) {
                        Bitmap pic = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        plh.productImage.setImageBitmap(pic);
                    }
                }
            }
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }

        if (isProductHolder) {
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            // Cleared first for the same reuse reason, then set again only if this product's id is
            // in selectedItems.
            viewHolder.itemView.setSelected(false);
            String val = (String) selectedItems.get(((ProductItem) items.get(position)).getId());
            if (val != null) {
                viewHolder.itemView.setSelected(true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case TYPE_ITEM:
                // Inflates through activity, which the constructor sets only for a non-null list;
                // with a null list getItemCount is 0, so this is never reached.
                View view = LayoutInflater.from(activity).inflate(R.layout.recycler_view_row_product, parent, false);
                vh = new ProductViewHolder(view);
                break;

            case TYPE_LOADING:
                View voh = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
                vh = new LoadingViewHolder(voh);
                break;

            default:
                return null;
        }

        return vh;
    }

    /**
     * The RecyclerView must use a LinearLayoutManager, and its parent must hold a view with id
     * empty_view. A null list shows that view and returns early, so no scroll listener is
     * attached.
     */
    public ProductAdapter(RecyclerView recyclerView, List postItems, Activity ctx) {
        this.items = postItems;
        // A separate snapshot of the starting entries; later changes to items do not reach it.
        this.originalItems = new ArrayList<>();
        if (this.items == null) {
            View view = (View) ((View) recyclerView.getParent()).findViewById(R.id.empty_view);
            view.setVisibility(View.VISIBLE);
            return;
        }

        this.originalItems.addAll(this.items);
        this.activity = ctx;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // firstVisible receives the total item count here, not a position. With 20 items
                // and a threshold of 5, a last visible position of 15 triggers a load (20 <= 20),
                // while 14 does not (20 <= 19 is false).
                firstVisible = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();

                if (!loadingMore && (firstVisible <= (lastVisible + loadMoreThreshold))) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                    // Set even when no listener is registered, so loading stays blocked until it
                    // is cleared from outside.
                    loadingMore = true;
                }
            }
        });
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView productId;
        public TextView categoryId;
        public TextView category;
        public TextView productName;
        public TextView description;
        public TextView price;
        public TextView commission;
        public TextView retailPrice;
        public TextView stock;
        public TextView barcode;
        public ImageView productImage;

        public ProductViewHolder(View v) {
            super(v);
            productId = (TextView) v.findViewById(R.id.productid);
            categoryId = (TextView) v.findViewById(R.id.categoryid);
            category = (TextView) v.findViewById(R.id.category);
            productName = (TextView) v.findViewById(R.id.productname);
            description = (TextView) v.findViewById(R.id.desc);
            price = (TextView) v.findViewById(R.id.price);
            commission = (TextView) v.findViewById(R.id.commission);
            retailPrice = (TextView) v.findViewById(R.id.retail);
            stock = (TextView) v.findViewById(R.id.stock);
            barcode = (TextView) v.findViewById(R.id.barcode);
            productImage = (ImageView) v.findViewById(R.id.imgItem);


            // Setup the click listener
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Triggers click upwards to the adapter on click
                    ProductAdapter ad = getAdapter();
                    // In selection mode a tap on a selected row falls through and deselects it
                    if (ad.selectionMode && !v.isSelected()) {
                        // A tap on an unselected row in selection mode becomes a long click, which
                        // selects the row; the flag keeps the long-click handler from reading it
                        // as leaving the mode.
                        ad.ignoreNextClick = true;
                        itemView.performLongClick();
                        return;
                    }
                    int itemPosition = getAdapterPosition();

                    // A selected row whose id is in the map is deselected and reported;
                    // selectionMode stays on even when the map becomes empty.
                    if (v.isSelected() && selectedItems.size() > 0) {
                        if (selectedItems.containsKey(((ProductItem) items.get(itemPosition)).getId())) {
                            v.setSelected(false);
                            selectedItems.remove(((ProductItem) items.get(itemPosition)).getId());

                            if (selectionListener != null)
                                selectionListener.onResult("deselected", itemPosition, selectedItems);
                            return;
                        }
                    }

                    // Every other tap, including any tap outside selection mode, is reported as a
                    // plain click.
                    if (selectionListener != null)
                        selectionListener.onResult("click", itemPosition, selectedItems);
                }
            });

            // Setup the long click listener
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Triggers click upwards to the adapter on long click
                    ProductAdapter ad = getAdapter();

                    // A real long press while already in selection mode only ends the mode. The
                    // selections stay in the map, and the event is left unconsumed.
                    if ((!ad.ignoreNextClick) && ad.selectionMode) {
                        ad.selectionMode = false;
                        return false;
                    }

                    int itemPosition = getAdapterPosition();
                    v.setSelected(true);
                    // Selecting a row that is already selected just overwrites its entry with the
                    // current position.
                    selectedItems.put(((ProductItem) items.get(itemPosition)).getId(), "" + itemPosition);

                    if (selectionListener != null) {
                        selectionListener.onResult("selected", itemPosition, selectedItems);
                        // Selection mode starts only when a listener is registered.
                        ad.selectionMode = true;
                    }

                    // Reset so that the next genuine long press is judged normally.
                    ad.ignoreNextClick = false;
                    return true;
                }
            });
        }

        /**
         * Gives the listeners the enclosing adapter, so they can read and change its flags.
         */
        final private ProductAdapter getAdapter() {
            return ProductAdapter.this;
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

}
