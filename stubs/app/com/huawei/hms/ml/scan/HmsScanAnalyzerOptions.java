/* Stand-in for Huawei HMS ScanKit HmsScanAnalyzerOptions (not served): HMS Core is not available here; only the members this app calls. */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    private final boolean photoMode;

    private HmsScanAnalyzerOptions(Creator creator) {
        this.photoMode = creator.photoMode;
    }

    public boolean isPhotoMode() {
        return photoMode;
    }

    public static class Creator {
        private boolean photoMode;

        public Creator() {
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(this);
        }
    }
}
