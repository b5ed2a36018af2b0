/*
 * Feeds table rows to a RecyclerView, building each row as a horizontal LinearLayout of title
 * TextViews. The cell count for every row view is taken from the first row when the view is
 * created. On binding, each cell is styled through BaseExcelView.setTextViewData. BaseExcelView
 * uses one instance for the fixed columns and one for the movable columns.
 */
package com.syvolio.core.excel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ExcelBodyFixAdapter extends RecyclerView.Adapter<ExcelBodyFixAdapter.ViewHolder> {
    List<List<BaseExcelView.ExcelData>> data;
    Context mContext;

    public ExcelBodyFixAdapter(Context context, List<List<BaseExcelView.ExcelData>> datas) {
        data = datas;
        mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;

        public ViewHolder(LinearLayout linearLayout) {
            super(linearLayout);
            this.linearLayout = linearLayout;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A new LinearLayout defaults to horizontal orientation, so the cells sit side by side.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With null or empty data, the row is created without cells.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.get(0).size(); i++) {
                TextView tvTitle = BaseExcelView.getTextView(mContext);
                linearLayout.addView(tvTitle);
            }
        }
        return new ExcelBodyFixAdapter.ViewHolder(linearLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getChildAt returns null past the last child, and instanceof is false for null. So if a
        // row has more cells than row 0, the extra cells are skipped rather than throwing.
        for (int i = 0; i < data.get(position).size(); i++) {
            View childAt = holder.linearLayout.getChildAt(i);
            if (childAt instanceof TextView) {
                BaseExcelView.setTextViewData(((TextView) childAt), data.get(position).get(i));
            }
        }
    }

    @Override
    public int getItemCount() {
        // data must not be null here, unlike in onCreateViewHolder.
        return data.size();
    }
}
