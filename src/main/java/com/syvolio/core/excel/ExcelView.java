/*
 * Takes flat header and body cell lists and names each column "NO" plus its index. It sets text
 * size, type and, for the header, bold typeface, then splits the cells into fixed and movable
 * lists for BaseExcelView. setHeadData must run before setBodyData, because the body split reads
 * the fixed header count. show() comes last.
 */
package com.syvolio.core.excel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.syvolio.core.R;

import java.util.ArrayList;
import java.util.List;

public class ExcelView extends BaseExcelView {

    public ExcelView(Context context) {
        super(context);
    }

    public ExcelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the optional head_bg attribute and falls back to R.color.white when it is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExcelView);
        int headBg = typedArray.getResourceId(R.styleable.ExcelView_head_bg, R.color.white);
        setHeadBg(headBg);
    }

    public ExcelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExcelView);
        int headBg = typedArray.getResourceId(R.styleable.ExcelView_head_bg, R.color.white);
        setHeadBg(headBg);
    }

    /**
     * Mutates the caller's cells and routes each one by its own isFix flag. The column index i
     * counts across all header cells, fixed or not.
     */
    public void setHeadData(List<ExcelData> datas) {
        List<ExcelData> tempFixed = new ArrayList<>();
        List<ExcelData> tempMove = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).type = ExcelData.TYPE_TITLE;
            datas.get(i).columnName = EXCEL_DATA_TAG + i;
            datas.get(i).textSize = 14;
            datas.get(i).typeface = Typeface.DEFAULT_BOLD;
            if (datas.get(i).isFix) {
                tempFixed.add(datas.get(i));
            } else {
                tempMove.add(datas.get(i));
            }
        }
        setHeadFixedData(tempFixed);
        setHeadMoveData(tempMove);
    }

    /**
     * The column key prefix, so column 3 becomes "NO3". That key links a body cell to the header
     * cell registered under the same name in titleData.
     */
    static final String EXCEL_DATA_TAG = "NO";

    public void setBodyData(List<List<ExcelData>> datas) {
        List<List<ExcelData>> allDatasFix = new ArrayList<>();
        List<List<ExcelData>> allDatasMove = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            List<ExcelData> tempFixed = new ArrayList<>();
            List<ExcelData> tempMove = new ArrayList<>();
            for (int j = 0; j < datas.get(i).size(); j++) {
                datas.get(i).get(j).type = ExcelData.TYPE_CONTENT;
                // Body column j gets the same key as header cell j, so it inherits that header's
                // width, weight and gravity.
                datas.get(i).get(j).columnName = EXCEL_DATA_TAG + j;
                datas.get(i).get(j).textSize = 16;
                // The split is positional. With 2 fixed headers, a row of 5 cells sends cells 0
                // and 1 to the fixed side and cells 2 to 4 to the movable side. This matches the
                // header only when its fixed cells come before its movable ones.
                if (headFixedData.size() > j) {
                    tempFixed.add(datas.get(i).get(j));
                } else {
                    tempMove.add(datas.get(i).get(j));
                }
            }
            allDatasFix.add(tempFixed);
            allDatasMove.add(tempMove);
        }

        setBodyFixedData(allDatasFix);
        setBodyMoveData(allDatasMove);
    }
}
