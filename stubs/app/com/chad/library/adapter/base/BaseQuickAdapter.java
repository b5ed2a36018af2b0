/* Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library), which no served package provides: the members this app calls, written from its callers. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * RecyclerView adapter over a list of T. Rows, in order: one header row (all header views in a
 * vertical LinearLayout), the data rows, one footer row, the load-more row. When the data is empty
 * and an empty view is set, only the empty row is shown (after the header row if setHeaderAndEmpty(true)).
 * Listener positions and SpanSizeLookup positions are data positions (adapter position minus the header row).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean useEmpty = true;
    private boolean headerAndEmpty = false;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private SpanSizeLookup spanSizeLookup;

    private RequestLoadMoreListener loadMoreListener;
    private LoadMoreView loadMoreView = new SimpleLoadMoreView();
    private boolean loadMoreEnable = false;
    private boolean nextLoadEnable = false;
    private boolean loading = false;

    private Class<?> holderClass;
    private boolean holderClassSearched;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Uses the given list itself (not a copy) as the adapter's data; null means an empty list. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            nextLoadEnable = true;
            loadMoreEnable = true;
            loading = false;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            List<T> copy = new ArrayList<T>(data);
            mData.clear();
            mData.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        afterInsert(mData.size() - 1, 1);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        afterInsert(position, 1);
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        afterInsert(start, newData.size());
    }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        afterInsert(position, newData.size());
    }

    private void afterInsert(int dataPosition, int count) {
        if (mData.size() == count) {
            notifyDataSetChanged(); // the empty row (if any) goes away
        } else {
            notifyItemRangeInserted(dataPosition + getHeaderLayoutCount(), count);
        }
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged(); // the empty row (if any) comes back
            return;
        }
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, mData.size() - position);
    }

    // ---------------------------------------------------------------- rows

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getEmptyViewCount() {
        if (emptyLayout == null || emptyLayout.getChildCount() == 0 || !useEmpty || !mData.isEmpty()) return 0;
        return 1;
    }

    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnable) return 0;
        if (!nextLoadEnable && loadMoreView.isLoadEndGone()) return 0;
        return mData.isEmpty() ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemCount() {
        // Only the header and empty rows can show together in this stub. The library can also keep
        // the footer row beside the empty view, through setHeaderFooterEmpty.
        if (getEmptyViewCount() == 1) {
            return headerAndEmpty && getHeaderLayoutCount() == 1 ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            boolean header = headerAndEmpty && getHeaderLayoutCount() == 1;
            return header && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) return HEADER_VIEW;
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) return getDefItemViewType(dataPosition);
        if (dataPosition - mData.size() < getFooterLayoutCount()) return FOOTER_VIEW;
        return LOADING_VIEW;
    }

    /** View type of the data row at dataPosition; 0 unless a subclass has several row layouts. */
    protected int getDefItemViewType(int dataPosition) {
        return 0;
    }

    protected boolean isFixedViewType(int type) {
        return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case LOADING_VIEW:
                holder = (K) new BaseViewHolder(loadMoreView.createView(parent));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                            notifyItemChanged(getLoadMoreViewPosition()); // rebinding asks for the next page again
                        }
                    }
                });
                break;
            case HEADER_VIEW:
                holder = (K) new BaseViewHolder(detach(headerLayout));
                break;
            case FOOTER_VIEW:
                holder = (K) new BaseViewHolder(detach(footerLayout));
                break;
            case EMPTY_VIEW:
                holder = (K) new BaseViewHolder(detach(emptyLayout));
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
        }
        holder.adapter = this;
        return holder;
    }

    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup && !(parent instanceof RecyclerView)) ((ViewGroup) parent).removeView(view);
        return view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        LayoutInflater inflater = mLayoutInflater != null ? mLayoutInflater : LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutResId, parent, false);
    }

    /** Creates the holder class named by the subclass's K type argument (falls back to BaseViewHolder). */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> type = findHolderClass();
        if (type != null && type != BaseViewHolder.class && !Modifier.isAbstract(type.getModifiers())) {
            try {
                Constructor<?> constructor;
                Object[] args;
                if (type.isMemberClass() && !Modifier.isStatic(type.getModifiers())) {
                    constructor = type.getDeclaredConstructor(type.getEnclosingClass(), View.class);
                    args = new Object[]{this, view};
                } else {
                    constructor = type.getDeclaredConstructor(View.class);
                    args = new Object[]{view};
                }
                constructor.setAccessible(true);
                return (K) constructor.newInstance(args);
            } catch (NoSuchMethodException e) {
                // no (View) constructor: fall through to a plain holder
            } catch (Exception e) {
                // If the holder constructor fails, this stub throws. The library prints the error
                // and falls back to a plain BaseViewHolder.
                throw new RuntimeException("Cannot create " + type.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> findHolderClass() {
        if (holderClassSearched) return holderClass;
        holderClassSearched = true;
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                Type raw = arg instanceof ParameterizedType ? ((ParameterizedType) arg).getRawType() : arg;
                if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                    holderClass = (Class<?>) raw;
                    return holderClass;
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.adapter = this;
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                loadMoreView.convert(holder);
                break;
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            default:
                bindItemClicks(holder);
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /** Wires item click / long click on a data row (once per holder, when a listener is set). */
    void bindItemClicks(final K holder) {
        if (onItemClickListener != null && !holder.clickBound) {
            holder.clickBound = true;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    if (onItemClickListener == null || position == RecyclerView.NO_POSITION) return;
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
        if (onItemLongClickListener != null && !holder.longClickBound) {
            holder.longClickBound = true;
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    if (onItemLongClickListener == null || position == RecyclerView.NO_POSITION) return false;
                    return onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup previous = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (isFixedViewType(type)) return grid.getSpanCount();
                    if (spanSizeLookup != null) return spanSizeLookup.getSpanSize(grid, position - getHeaderLayoutCount());
                    // When the adapter has no SpanSizeLookup, data rows here use whatever lookup
                    // the grid had before. The library replaces that lookup and gives such rows a
                    // span of 1.
                    return previous.getSpanSize(position);
                }
            });
        }
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A second bind just rebinds in this stub. The library throws a RuntimeException when the
        // adapter already has a RecyclerView.
        if (recyclerView.getAdapter() != this) recyclerView.setAdapter(this);
    }

    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) return null;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder instanceof BaseViewHolder ? ((BaseViewHolder) holder).getView(viewId) : null;
    }

    // ---------------------------------------------------------------- headers, footers, empty view

    public int addHeaderView(View header) {
        if (headerLayout == null) headerLayout = newRowLayout(header.getContext());
        // This stub first removes a header that already has a parent. The library adds it as it
        // is, so ViewGroup.addView throws IllegalStateException.
        headerLayout.addView(detach(header));
        if (headerLayout.getChildCount() == 1) notifyDataSetChanged();
        // This stub always returns 0. The library returns the index the header got in the header
        // layout, so a second appended header returns 1.
        return 0;
    }

    /** Replaces the first header view (or adds it when there is none). */
    public int setHeaderView(View header) {
        if (headerLayout == null || headerLayout.getChildCount() == 0) return addHeaderView(header);
        headerLayout.removeViewAt(0);
        headerLayout.addView(detach(header), 0);
        return 0;
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) return;
        headerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    public int addFooterView(View footer) {
        if (footerLayout == null) footerLayout = newRowLayout(footer.getContext());
        footerLayout.addView(detach(footer));
        if (footerLayout.getChildCount() == 1) notifyDataSetChanged();
        // This stub returns the footer row's adapter position. The library returns the index of
        // the view within the footer layout.
        return getHeaderLayoutCount() + mData.size();
    }

    /** Replaces the first footer view (or adds it when there is none). */
    public int setFooterView(View footer) {
        if (footerLayout == null || footerLayout.getChildCount() == 0) return addFooterView(footer);
        footerLayout.removeViewAt(0);
        footerLayout.addView(detach(footer), 0);
        // This stub returns the footer row's adapter position. The library returns 0, the index
        // that was replaced.
        return getHeaderLayoutCount() + mData.size();
    }

    public LinearLayout getFooterLayout() {
        return footerLayout;
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** Shown as the only row (besides the header row when setHeaderAndEmpty(true)) while the data is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams own = emptyView.getLayoutParams();
            if (own != null) {
                params.width = own.width;
                params.height = own.height;
            }
            emptyLayout.setLayoutParams(params);
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(detach(emptyView));
        useEmpty = true;
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** The container of the empty view (null until setEmptyView is called). */
    public View getEmptyView() {
        return emptyLayout;
    }

    public void isUseEmpty(boolean isUseEmpty) {
        this.useEmpty = isUseEmpty;
    }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        this.headerAndEmpty = isHeadAndEmpty;
    }

    public boolean isHeaderAndEmpty() {
        return headerAndEmpty;
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int before = getLoadMoreViewCount();
        loadMoreListener = listener;
        nextLoadEnable = true;
        loadMoreEnable = true;
        loading = false;
        if (this.recyclerView == null) this.recyclerView = recyclerView;
        // This stub refreshes the list when the row count changes. The library only sets the
        // fields and does not notify.
        if (before != getLoadMoreViewCount()) notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (before == 0 && after == 1) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /** The requested page has arrived and more may follow. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        loading = false;
        nextLoadEnable = true;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages: shows the "no more data" view, or removes the row when gone is true. */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        loading = false;
        nextLoadEnable = false;
        loadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /** The request failed: shows the "failed" view; tapping the row asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        loading = false;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** Called for every bound row: binding the load-more row asks the listener for the next page. */
    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) return;
        if (loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) return;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (loading) return;
        loading = true;
        final RequestLoadMoreListener listener = loadMoreListener;
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            });
        } else {
            listener.onLoadMoreRequested();
        }
    }

    // ---------------------------------------------------------------- expandable rows (IExpandable items)

    /** Expands the IExpandable row at the given adapter position; returns the number of rows inserted. */
    public int expand(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable<?> item = getExpandable(dataPosition);
        if (item == null) return 0;
        int count = 0;
        if (!item.isExpanded() && hasSubItems(item)) {
            List<T> rows = visibleSubRows(item);
            mData.addAll(dataPosition + 1, rows);
            count = rows.size();
        }
        item.setExpanded(true);
        notifyItemChanged(position);
        if (count > 0) notifyItemRangeInserted(position + 1, count);
        return count;
    }

    /** Collapses the IExpandable row at the given adapter position; returns the number of rows removed. */
    public int collapse(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        IExpandable<?> item = getExpandable(dataPosition);
        if (item == null) return 0;
        int count = 0;
        if (item.isExpanded()) {
            Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            shown.addAll(visibleSubRows(item));
            while (dataPosition + 1 < mData.size() && shown.contains(mData.get(dataPosition + 1))) {
                mData.remove(dataPosition + 1);
                count++;
            }
        }
        item.setExpanded(false);
        notifyItemChanged(position);
        if (count > 0) notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    /** Expands every IExpandable row, at every level. */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            T row = mData.get(i);
            if (!(row instanceof IExpandable)) continue;
            IExpandable<?> item = (IExpandable<?>) row;
            if (!item.isExpanded() && hasSubItems(item)) {
                markExpanded(item);
                mData.addAll(i + 1, visibleSubRows(item));
            }
            item.setExpanded(true);
        }
        notifyDataSetChanged();
    }

    private IExpandable<?> getExpandable(int dataPosition) {
        T row = getItem(dataPosition);
        return row instanceof IExpandable ? (IExpandable<?>) row : null;
    }

    private static boolean hasSubItems(IExpandable<?> item) {
        return item.getSubItems() != null && !item.getSubItems().isEmpty();
    }

    private static void markExpanded(IExpandable<?> item) {
        item.setExpanded(true);
        if (item.getSubItems() == null) return;
        for (Object sub : item.getSubItems()) {
            if (sub instanceof IExpandable) markExpanded((IExpandable<?>) sub);
        }
    }

    /** The children of an item in display order, with the children of expanded children after them. */
    @SuppressWarnings("unchecked")
    private List<T> visibleSubRows(IExpandable<?> item) {
        List<T> rows = new ArrayList<T>();
        if (item.getSubItems() == null) return rows;
        for (Object sub : item.getSubItems()) {
            rows.add((T) sub);
            if (sub instanceof IExpandable && ((IExpandable<?>) sub).isExpanded()) {
                rows.addAll(visibleSubRows((IExpandable<?>) sub));
            }
        }
        return rows;
    }

    // ---------------------------------------------------------------- callbacks

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Span size of the data row at position (a data position); header/footer/empty/load-more rows take the full width. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }
}
