/* Stand-in for Huawei HMS ScanKit HmsScan (not served): HMS Core is not available here; a decoded code's text; only the members this app calls. */
package com.huawei.hms.ml.scan;

public class HmsScan {

    private final String originalValue;
    private final String showResult;

    public HmsScan(String originalValue, String showResult) {
        this.originalValue = originalValue;
        this.showResult = showResult;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getShowResult() {
        return showResult;
    }
}
