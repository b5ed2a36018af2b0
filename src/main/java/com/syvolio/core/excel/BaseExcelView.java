/*
 * Builds a table whose header row and body are each split into fixed columns and horizontally
 * scrolling columns. Callers pass cell lists in through the protected setters and then call
 * show(). show() inflates one title TextView per header cell and hands each
 * SyncHorizontalScrollView to the other through setScrollView. It then attaches an
 * ExcelBodyFixAdapter to each of the two vertical body lists. setTextViewData styles header and
 * body cells alike, and dip2px turns dp sizes into pixels.
 */
package com.syvolio.core.excel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.core.R;

import java.util.HashMap;
import java.util.List;

public class BaseExcelView extends LinearLayout {
    private final Context mContext;
    protected List<ExcelData> headFixedData;
    private List<ExcelData> headMoveData;
    private List<List<ExcelData>> bodyFixedData;
    private List<List<ExcelData>> bodyMoveData;
    private View excelView;
    private RecyclerView rv_body_fixed;
    private RecyclerView rv_body_move;
    private LinearLayout ll_title_fix;
    private LinearLayout ll_title_move;
    private LinearLayout ll_title;
    private SyncHorizontalScrollView hs_title_move;
    private SyncHorizontalScrollView hs_body;
    /**
     * Shared by every instance and keyed by columnName. Entries are added here only when the key
     * is absent, so the first ExcelData registered for a column decides that column's width,
     * weight and gravity for every table in the process.
     */
    static HashMap<String, ExcelData> titleData = new HashMap<>();

    public BaseExcelView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public BaseExcelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public BaseExcelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }


    /**
     * Inflates the layout and keeps the child views. It runs from every constructor, so these
     * fields are set before a subclass constructor calls setHeadBg.
     */
    private void init() {
        excelView = View.inflate(mContext, R.layout.base_excel_view, null);
        excelView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(excelView);
        ll_title = excelView.findViewById(R.id.ll_title);
        ll_title_fix = excelView.findViewById(R.id.ll_title_fix);
        ll_title_move = excelView.findViewById(R.id.ll_title_move);
        hs_title_move = excelView.findViewById(R.id.hs_title_move);
        hs_body = excelView.findViewById(R.id.hs_body);
        rv_body_fixed = excelView.findViewById(R.id.rv_body_fixed);
        rv_body_move = excelView.findViewById(R.id.rv_body_move);
    }

    /**
     * 设置表头背景色
     *
     * @param headBg drawable or color
     */
    public void setHeadBg(int headBg) {
        ll_title.setBackgroundResource(headBg);
    }

    /**
     * @param weightFix  表头固定列权重
     * @param weightMove 表头移动列权重
     */
    public void setFixMoveWeight(float weightFix, float weightMove) {
        // The header part and the body part of each side get the same weight, so fixed and movable
        // columns line up vertically. Each cast assumes the view's parent is a LinearLayout.
        LinearLayout.LayoutParams fixParams = (LinearLayout.LayoutParams) ll_title_fix.getLayoutParams();
        fixParams.weight = weightFix;
        LinearLayout.LayoutParams bodyParams = (LinearLayout.LayoutParams) rv_body_fixed.getLayoutParams();
        bodyParams.weight = weightFix;
        LinearLayout.LayoutParams moveParams = (LinearLayout.LayoutParams) hs_title_move.getLayoutParams();
        moveParams.weight = weightMove;
        LinearLayout.LayoutParams bodyMoveParams = (LinearLayout.LayoutParams) hs_body.getLayoutParams();
        bodyMoveParams.weight = weightMove;
    }

    protected void setHeadFixedData(List<ExcelData> datas) {
        headFixedData = datas;
    }

    protected void setHeadMoveData(List<ExcelData> datas) {
        headMoveData = datas;
    }

    protected void setBodyFixedData(List<List<ExcelData>> datas) {
        bodyFixedData = datas;
    }

    protected void setBodyMoveData(List<List<ExcelData>> datas) {
        bodyMoveData = datas;
    }

    /**
     * headFixedData and headMoveData must be set before this runs, because size() is called on
     * them directly. The body lists go straight to the adapters.
     */
    public void show() {
        for (int i = 0; i < headFixedData.size(); i++) {
            TextView tvTitle = getTextView(mContext);
            // The view is added before it is styled because setTextViewData casts
            // getLayoutParams() to LinearLayout.LayoutParams. Those params only exist once a
            // LinearLayout parent has generated them in addView.
            ll_title_fix.addView(tvTitle);
            setTextViewData(tvTitle, headFixedData.get(i));
        }
        for (int i = 0; i < headMoveData.size(); i++) {
            TextView tvTitle = getTextView(mContext);
            ll_title_move.addView(tvTitle);
            setTextViewData(tvTitle, headMoveData.get(i));
        }
        // Linking in both directions keeps the header's movable cells and the body's movable
        // columns at the same horizontal offset, whichever one the user drags.
        hs_title_move.setScrollView(hs_body);
        hs_body.setScrollView(hs_title_move);

        ExcelBodyFixAdapter excelBodyFixAdapter = new ExcelBodyFixAdapter(mContext, bodyFixedData);
        rv_body_fixed.setLayoutManager(new LinearLayoutManager(mContext));
        rv_body_fixed.setAdapter(excelBodyFixAdapter);
        // The same adapter class serves the movable part. Each row here holds only the cells that
        // ExcelView routed away from the fixed side.
        ExcelBodyFixAdapter excelBodyMoveAdapter = new ExcelBodyFixAdapter(mContext, bodyMoveData);
        rv_body_move.setLayoutManager(new LinearLayoutManager(mContext));
        rv_body_move.setAdapter(excelBodyMoveAdapter);
    }

    /**
     * Inflates the title layout with a null root and returns its tv_title view. No parent layout
     * params are set until the caller adds the view to a LinearLayout.
     */
    public static TextView getTextView(Context context) {
        View view = View.inflate(context, R.layout.base_excel_view_title_text, null);
        return view.findViewById(R.id.tv_title);
    }

    /**
     * The text, tag, typeface, size and height come from the given cell. Width, weight and gravity
     * come from the cached entry for the cell's columnName, which may be a different object. The
     * view must already sit in a LinearLayout.
     */
    public static void setTextViewData(final TextView tv, final ExcelData excelData) {
        tv.setText(excelData.excelData);
        tv.setTag(excelData.tvTag);
        tv.setTypeface(excelData.typeface);
        tv.setTextSize(excelData.textSize);
        if (!titleData.containsKey(excelData.columnName)) {
            titleData.put(excelData.columnName, excelData);
        }
        // Fixed cells get width 0 plus a weight, so the LinearLayout shares out the free space by
        // weight. Movable cells get a fixed width in dp, for example 50 dp at density 2.0 gives
        // 100 px.
        if (titleData.get(excelData.columnName).isFix) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
            params.weight = titleData.get(excelData.columnName).weight;
            tv.setWidth(0);
        } else {
            tv.setWidth(dip2px(tv.getContext(), titleData.get(excelData.columnName).width));
        }
        tv.setGravity(titleData.get(excelData.columnName).gravity);
        tv.setHeight(dip2px(tv.getContext(), excelData.height));
        // The posted task runs after the view has been laid out, when getLayout() is available. If
        // the text wrapped onto more than one line, the size drops by 2, for example from 16 to
        // 14.
        tv.post(new Runnable() {
            @Override
            public void run() {
                if (tv.getLayout() != null && tv.getLayout().getLineCount() > 1) {
                    tv.setTextSize(excelData.textSize - 2);
                }
            }
        });
    }

    /**
     * One table cell. By default it is fixed, has weight 1, is 44 dp high and 50 dp wide, is
     * centered and uses 16-size text. ExcelView overwrites type, columnName and textSize, and
     * overwrites typeface for header cells.
     */
    public static class ExcelData {
        String excelData;
        String tvTag;
        public static final String TYPE_TITLE = "1";
        public static final String TYPE_CONTENT = "2";
        String type;
        boolean isFix = true;
        float weight = 1;
        int height = 44;
        int width = 50;
        int gravity = Gravity.CENTER;
        int padding = 0;
        float textSize = 16;
        String columnName;
        Typeface typeface = Typeface.DEFAULT;

        public ExcelData(String excelData) {
            this.excelData = excelData;
        }

        public ExcelData(String excelData, String tvTag) {
            this.excelData = excelData;
            this.tvTag = excelData;
        }

        public ExcelData(String excelData, boolean isFix) {
            this.excelData = excelData;
            this.isFix = isFix;
        }

        public ExcelData(String excelData, boolean isFix, float weight, int gravity, int padding) {
            this.excelData = excelData;
            this.isFix = isFix;
            this.weight = weight;
            this.gravity = gravity;
            this.padding = padding;
        }

        /**
         * The overloads differ only in a float weight versus an int width. A call like new
         * ExcelData("a", false, 80, Gravity.CENTER, 0) picks this width version. Passing 80f picks
         * the weight version instead.
         */
        public ExcelData(String excelData, boolean isFix, int width, int gravity, int padding) {
            this.excelData = excelData;
            this.isFix = isFix;
            this.width = width;
            this.gravity = gravity;
            this.padding = padding;
        }

        /**
         * Returns this so the call can be chained after a constructor.
         */
        public ExcelData setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, which rounds positive values to the
     * nearest pixel. For example, 45 at density 1.5 gives 67.5 + 0.5 = 68.0, then 68.
     */
    public static int dip2px(Context context, int pxVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxVal * scale + 0.5f);
    }

}
