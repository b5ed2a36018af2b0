/*
 * Gathers stateless helpers used across the app: null-tolerant number parsing, price and discount
 * formatting, text length and highlighting, permission and sensitive-field checks, Bluetooth
 * device naming, and small view and intent shortcuts. Most formatting helpers pass through
 * changeValue or its one-, three- or zero-decimal siblings, which return "0" for null, NaN,
 * infinite or unparsable input instead of throwing. Permission checks read shared collections on
 * Constants that are filled lazily: hasPermissionCheck calls dealUserPermission, and
 * configSensitiveIsEnable calls dealSensitiveData, only when the collection is empty.
 * cleanLocalData empties those collections, so the next check loads them again.
 */
package com.syvolio.core.utils

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.utils.UIUtils
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.HomeFunctionBean
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.data.RefreshSensitiveList

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

class MpsUtils {
    companion object {
        /**
         * 判断当前字符串价格是否为空
         */
        fun isPriceNotEmpty(price: String?): Boolean {
            try {
                // Any text that does not parse as a number ends in the catch and gives false, as
                // do "0" and "0.00". A negative price such as "-1" counts as not empty.
                if (price.isNullOrEmpty() || price.toDouble() == 0.0) return false
                return true
            } catch (e: Exception) {
            }
            return false
        }

        /**
         * 判断当前字符串价格是否为空
         */
        fun isPriceNotEmpty(price: Double?): Boolean {
            try {
                if (price == null || price == 0.0) return false
                return true
            } catch (e: Exception) {
            }
            return false
        }

        /**
         * 脏数据处理
         */
        fun toDouble(price: String?): Double {
            if (price.isNullOrEmpty() || price == "NULL" || price == "null") return 0.0
            return price.toDouble()
        }

        /**
         * 脏数据处理
         */
        fun toDouble(price: Double?): Double {
            if (price != null) return price
            return 0.0
        }

        /**
         * 脏数据处理
         */
        fun toInt(price: String?): Int {
            if (price.isNullOrEmpty() || price == "NULL" || price == "null") return 0
            // toInt accepts whole numbers only, so "12.5" throws NumberFormatException even though
            // it is numeric.
            return price.toInt()
        }

        /**
         * 脏数据处理
         */
        fun toInt(price: Int?): Int {
            if (price != null) return price
            return 0
        }

        /**
         * 脏数据处理
         */
        fun toString(str: Int?): String {
            if (str != null) return str.toString()
            return ""
        }

        /**
         * 脏数据处理
         */
        fun abs(price: String?): String {
            return changeValue(kotlin.math.abs(toDouble(price)))
        }

        /**
         * 脏数据处理
         */
        fun abs(price: Double?): String {
            return changeValue(kotlin.math.abs(price ?: 0.0))
        }
        /**
         * 脏数据处理
         */
        fun absThree(price: Double?): String {
            return changeValueThree(kotlin.math.abs(price ?: 0.0))
        }
        /**
         * 脏数据处理，价格是否为"空"状态
         */
        fun checkPriceResetZero(text: String?): Boolean {
            // Matches the partial values a user can type on the way to a number (blank, a lone
            // sign, a lone dot), which callers can treat as zero.
            return text.isNullOrBlank() || text == "-" || text == "+" || text == "."
        }


        /**
         * 获取单位类型的单位
         * @param priceTypeId "" 默认
         */
        fun getUnitPrice(priceTypeId: String? = null, list: ArrayList<PriceTypeItem>): String {
            // The first matching item wins, and the list order decides between duplicates. With no
            // priceTypeId the first isDefault item is taken. An item whose priceTypeId equals the
            // given null or empty id also matches through the else branch. If nothing matches, the
            // result is "0".
            list.forEach {
                if (priceTypeId.isNullOrEmpty() && it.isDefault) {
                    return if (it.price.isNullOrEmpty()) "0" else changeValue(it.price)
                } else {
                    if (it.priceTypeId == priceTypeId) {
                        return if (it.price.isNullOrEmpty()) "0" else changeValue(it.price)
                    }
                }
            }
            return "0"
        }

        /**
         * 判断字符串是否是整数
         */
        fun isInteger(str: String?): Boolean {
            // The digits are optional, so "", "+" and "-" also match. Decimals such as "1.5" do
            // not match.
            val regex = "^[-\\+]?[\\d]*$"   //判断正负整数
            val p = Pattern.compile(regex)
            val m = p.matcher(str)
            return m.matches()
        }

        /**
         * 将URL中的参数提取到Map中
         */

        fun getParamsMap(params: String): Map<String, String> {
            val mapRequest: MutableMap<String, String> = HashMap()
            try {
                if (params.isNotEmpty() && params.contains("?")) {
                    // Only the text between the first and second "?" is read. Pairs without "="
                    // are skipped.
                    val arrSplit = params.split("?")[1].split("&")
                    for (strSplit in arrSplit) {
                        if (strSplit.isNotEmpty() && strSplit.contains("=")) {
                            // For "a=b=c" only "b" is stored, and "a=" stores an empty value. A
                            // repeated key keeps its last value, and any exception leaves the
                            // pairs read so far in the map.
                            val arrSplitEqual = strSplit.split("=")
                            //解析出键值
                            mapRequest[arrSplitEqual[0]] = arrSplitEqual[1]
                        }
                    }
                }
            } catch (e: Exception) {

            }
            return mapRequest
        }

        /**
         * 将需要保留位数的值进行保留,四舍五入
         * eg：12.0 -> 12；12.00 -> 12；12.40 -> 12.4;12.36 -> 12.36;
         */
        fun changeValue(v: String?): String {
            try {
                // The value is parsed up to three times. NaN and infinity are turned into "0"
                // because DecimalFormat would otherwise print symbols for them.
                if (v.isNullOrEmpty() || v!!.toDouble().isInfinite() || v.toDouble().isNaN()) return "0"
                // "0.##" keeps at most two decimals and drops trailing zeros: 12.40 gives "12.4"
                // and 12.456 gives "12.46". DecimalFormat built from a pattern uses the default
                // locale's symbols, so the decimal separator may be a comma.
                val formater = DecimalFormat("0.##")
                //设置保留位数
                formater.roundingMode = RoundingMode.HALF_UP
                return formater.format(v.toDouble())
            } catch (e: Exception) {
            }
            return "0"
        }

        /**
         * 将需要保留位数的值进行保留,四舍五入
         * eg：12.0 -> 12；12.00 -> 12；12.40 -> 12.4;12.36 -> 12.36;
         */
        fun changeValue(v: Double?): String {
            try {
                // Same result as the String overload, without parsing: null, NaN and infinity give
                // "0".
                if (v == null || v.isNaN() || v.isInfinite() || v.isNaN()) return "0"
                val formater = DecimalFormat("0.##")
                //设置保留位数
                formater.roundingMode = RoundingMode.HALF_UP
                return formater.format(v)
            } catch (e: Exception) {
            }
            return "0"
        }

        /**
         * 保留3位小树
         */
        fun changeValueThree(v: Double?): String {
            try {
                if (v == null || v.isNaN() || v.isInfinite() || v.isNaN()) return "0"
                // "0.###" keeps up to three decimals, so 1.23456 gives "1.235" and 2.5 gives
                // "2.5".
                val formater = DecimalFormat("0.###")
                //设置保留位数
                formater.roundingMode = RoundingMode.HALF_UP
                return formater.format(v)
            } catch (e: Exception) {
            }
            return "0"
        }

        /**
         * 保留3位小树
         */
        fun changeValueThree(v: String?): String {
            try {
                if (v.isNullOrEmpty() || v!!.toDouble().isInfinite() || v.toDouble().isNaN()) return "0"
                val formater = DecimalFormat("0.###")
                //设置保留位数
                formater.roundingMode = RoundingMode.HALF_UP
                return formater.format(v.toDouble())
            } catch (e: Exception) {
            }
            return "0"
        }


        /**
         * 将需要保留位数的值进行保留,四舍五入
         * eg：12.0 -> 12；12.00 -> 12；12.40 -> 12.4;12.36 -> 12.4;12.56 -> 12.6
         * @see changeValue
         */
        fun changeDiscountValue(v: String?): String {
            try {
                if (v.isNullOrEmpty() || v!!.toDouble().isInfinite() || v.toDouble().isNaN()) return "0"
                // One decimal with HALF_UP: "12.36" gives "12.4" and "12.0" gives "12".
                val formater = DecimalFormat("0.#")
                //设置保留位数
                formater.roundingMode = RoundingMode.HALF_UP
                return formater.format(v.toDouble())
            } catch (e: Exception) {
            }
            return "0"
        }

        /**
         * 将需要保留位数的值进行保留,四舍五入
         * eg：12.0 -> 12；12.00 -> 12；12.40 -> 12.4;12.36 -> 12.4;12.56 -> 12.6
         * @see changeValue
         */
        fun changeDiscountValue(v: Double?): String {
            try {
                if (v == null || v.isNaN() || v.isInfinite() || v.isNaN()) return "0"
                val formater = DecimalFormat("0.#")
                //设置保留位数
                formater.roundingMode = RoundingMode.HALF_UP
                return formater.format(v)
            } catch (e: Exception) {
            }
            return "0"
        }


        /**
         * 将需要保留位数的值进行保留,四舍五入
         * eg：12.0 -> 12；12.00 -> 12；12.40 -> 12;12.36 -> 12;12.56 -> 13
         */
        fun changeValueNoDecimal(v: String?): String {
            try {
                if (v.isNullOrEmpty() || v!!.toDouble().isInfinite() || v.toDouble().isNaN()) return "0"
                // The "0" pattern rounds to a whole number: "12.5" gives "13" and "12.4" gives
                // "12". changeLastPriceItem uses this for amount precision.
                val formater = DecimalFormat("0")
                //设置保留位数
                formater.roundingMode = RoundingMode.HALF_UP
                return formater.format(v.toDouble())
            } catch (e: Exception) {
            }
            return "0"
        }

        /**
         * 将需要保留位数的值进行保留,四舍五入
         * eg：12.0 -> 12；12.00 -> 12；12.40 -> 12;12.36 -> 12;12.56 -> 13
         */
        fun changeValueNoDecimal(v: Double?): String {
            try {
                if (v == null || v.isNaN() || v.isInfinite() || v.isNaN()) return "0"
                val formater = DecimalFormat("0")
                //设置保留位数
                formater.roundingMode = RoundingMode.HALF_UP
                return formater.format(v)
            } catch (e: Exception) {
            }
            return "0"
        }

        /**
         * 保留两位小数,四舍五入
         *
         */
        fun keepTwoDecimal(d: String): String {
            // The decimal-string constructor keeps the exact value, and the scale is always two:
            // "2" gives "2.00" and "2.345" gives "2.35". Text that is not a number throws
            // NumberFormatException, since nothing here catches it.
            val bd = BigDecimal(d)
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        }


        /**
         * 正则匹配关键字
         * @param color 关键字颜色
         * @param text 原始字符串text
         * @param keyword 需要匹配的文字
         */
        fun matcherSearchText(color: Int, text: String, keyword: String): SpannableString {
            try {
                val spannableString = SpannableString(text)
                // The keyword is quoted, so regex characters in it are matched literally. Matching
                // runs on lower-cased copies of both strings, making the search case-insensitive
                // while the spans are placed on the original text.
                val pattern: Pattern = Pattern.compile(Pattern.quote(keyword.lowercase(Locale.getDefault())))
                val matcher: Matcher = pattern.matcher(SpannableString(text.lowercase(Locale.getDefault())))
                // Every occurrence is coloured, not just the first. Any exception makes the method
                // return an empty SpannableString.
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                return spannableString
            } catch (e: Exception) {

            }
            return SpannableString("")
        }

        /**
         * 配置值为"1"时表示启用
         */
        fun configIsEnable(value: String?): Boolean {
            // Only the exact string "1" counts as enabled. "true", "01" and " 1" all give false.
            if (value.isNullOrEmpty()) return false
            return TextUtils.equals(value, "1")
        }


        /**
         * 是否敏感字段
         */
        fun configSensitiveIsEnable(value: String?): Boolean {
            //超级员工不做权限划分
            if (MUserManager.isSuperEmployee()) return true

            // The map is loaded from local storage only when it is empty. A key that is missing
            // from the map looks up null, and configIsEnable turns that into false.
            if (Constants.sensitiveMap.isNullOrEmpty()) {
                dealSensitiveData()
            }
            return configIsEnable(Constants.sensitiveMap[value])
        }

        /***获取本地敏感字段信息*/
        fun dealSensitiveData() {
            val data =
                SpUtils.getList(GlobalApplication.getContext(), Constants.key_sensitive_list)
            // When nothing is stored, a RefreshSensitiveList event is posted and the Constants
            // collections stay as they were, so the current check still sees an empty map.
            if (data.isNullOrEmpty()) {
                EventBus.getDefault().post(RefreshSensitiveList())
            } else {
                // Only the first stored element is used, and it must be a HashMap<String, String>.
                // sensitiveList is then rebuilt to hold exactly the keys whose value is "1", which
                // is what getPriceByCostPrice reads.
                Constants.sensitiveMap = data[0] as HashMap<String, String>
                Constants.sensitiveList.clear()
                Constants.sensitiveMap.entries.forEach {
                    if (configIsEnable((it.value))) {
                        Constants.sensitiveList.add(it.key)
                    }
                }
            }
        }

        /**
         * 清除本地相关参数
         */
        fun cleanLocalData() {
            // After this, the next hasPermissionCheck or configSensitiveIsEnable finds empty
            // collections and reloads them lazily.
            cleanSpValues()
            Constants.rolePermissionData.clear()
            Constants.systemConfigMap.clear()
            Constants.sensitiveMap.clear()
            Constants.sensitiveList.clear()
            Constants.storeManagerPermission = ""
            Constants.storageManagerPermission = ""
        }

        private fun cleanSpValues() {
            val preferences =
                GlobalApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE)
            val edit = preferences.edit()
            // Wipes every entry of the "config" preferences file. apply writes asynchronously, so
            // the call returns before the disk write finishes.
            edit.clear()
            edit.apply()
        }

        /**获取中文字符串长度*/
        fun getChineseLength(s: String?): Int {
            if (s.isNullOrEmpty()) return 0
            // Counts by UTF-16 index, with code points 0–255 counting 1 and all others 2: "a中"
            // gives 3. A character outside the BMP is seen at both of its indices, once as the
            // full code point and once as the low surrogate, so it counts 4.
            var valueLength = 0
            //获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
            for (elements in 0..s.lastIndex) {
                //判断是否为单字节字符
                if (Character.codePointAt(s, elements) in 0..255) {
                    valueLength++
                } else {
                    valueLength += 2
                }
            }
            return valueLength
        }

        /***取中文与标准长度的最大值*/
        fun getMaxLength(s: String?, originLength: Int, space: Int = 1): Int {
            if (s.isNullOrEmpty()) return originLength
            val stringLength = getChineseLength(s)
            // Example: "ab中" measures 4; with originLength 4 the result is 4 + space = 5, while
            // with originLength 6 it stays 6. Null or empty text returns originLength unchanged.
            if (stringLength >= originLength) {
                return stringLength + space
            }
            return originLength
        }

        //**截取合适的中文字符串长度*/
        fun stringChineseFormat(str: String?, size: Int): String {
            try {
                if (str == null) return ""
                var result: String = str
                // Drops one char at a time until the weighted length fits. With size 3, "中文字" (6)
                // becomes "中文" (4) and then "中" (2). A size of 0 yields "", and a negative size
                // ends in the catch, which also yields "".
                if (getChineseLength(result) > size) {
                    while (true) {
                        result = result.substring(0, result.length - 1)
                        if (getChineseLength(result) <= size) break
                    }
                }
                return result
            } catch (e: Exception) {

            }
            return ""
        }

        /**
         * 获取状态栏高度
         */
        fun getStatusBarHeight(): Int {
            var statusBarHeight = 0
            // Looks up the platform's own status_bar_height dimension by name. If the identifier
            // is not found it returns 0 rather than failing.
            val resourceId: Int = UIUtils.getResources()
                .getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = UIUtils.getResources().getDimensionPixelSize(resourceId)
            }
            return statusBarHeight
        }

        /**
         * 弹出键盘
         */
        fun showEdit(et_: EditText, mContext: Context) {
            // Focus, caret-at-end and then showing the soft input, in that order. The keyboard is
            // only shown for a view that can take focus.
            et_.isFocusable = true
            et_.requestFocus()
            et_.isFocusableInTouchMode = true
            et_.setSelection(et_.text.length)
            // mContext must be a BaseActivity; any other Context makes this cast throw
            // ClassCastException.
            val keyword =
                (mContext as BaseActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            keyword?.showSoftInput(et_, 0)
        }

        // Bitmap转byte[]
        fun bitmapBytes(bmp: Bitmap): ByteArray {
            val output = ByteArrayOutputStream()
            // JPEG at quality 100. JPEG keeps no alpha channel, so transparent pixels lose their
            // transparency in the returned bytes.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
            return output.toByteArray()
        }


        /**
         * Opens the system App info screen for this package. FLAG_ACTIVITY_NEW_TASK lets it be
         * started from a non-Activity context such as the application.
         */
        @JvmStatic
        fun jumpToCustomSetting(mContext: Context) {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", mContext.packageName, null)
            intent.data = uri
            mContext.startActivity(intent)
        }


        /***
         * 监听去除空格/换行
         */

        fun setEditTextInhibitInputSpace(editText: EditText, maxLength: Int = 50) {
            // Returning "" drops the inserted text, and returning null keeps it. The test is on
            // the whole insertion, so a paste of several characters that contains spaces is kept
            // as is.
            val filter = InputFilter { source, _, _, _, _, _ ->
                if (source == " " || source.toString().contentEquals("\n"))
                    ""
                else
                    null
            }
            // Replaces any filters already set on the field, and adds a length cap that defaults
            // to 50 chars.
            editText.filters = arrayOf(filter, InputFilter.LengthFilter(maxLength))
        }


        /***
         * 将文件路径转为URI
         * 用于：解决7.0+图片的路径问题
         */

        fun getImageUri(context: Context, file: String): Uri? {
            var uri: Uri? = null
            val file = File(file)
            val name = file.name
            // From API 24 the image is inserted into MediaStore, which adds a copy to the shared
            // image collection, and its content Uri is returned. The result is null when the
            // insert returns null or the file is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    uri = MediaStore.Images.Media.insertImage(
                        context.contentResolver,
                        file.absolutePath,
                        name,
                        null
                    )?.let { Uri.parse(it) }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } else {
                uri = Uri.fromFile(file)
            }
            return uri
        }

        /**
         * 检测字符串中是否含有特殊字符
         */
        // \n 换行 \r 回车 \t 水平制表符
        private const val SPECIAL_CHAR = "[ _`~!@#$%^&*()+=\\-|{}':;'\\[\\]<>/~！@#￥%……&*（）——+|{}【】‘；：”“’]|\n|\r|\t"//定义正则表达式
        /**
         * find() reports true on the first match anywhere. The class covers ASCII and full-width
         * punctuation plus the space, so "a b" and "a\tb" both count, while letters, digits and
         * CJK ideographs do not. The pattern is compiled again on every call.
         */
        fun containsSpecialChar(name: String): Boolean {
            val pattern = Pattern.compile(SPECIAL_CHAR)//通过已有模板生成
            val matcher = pattern.matcher(name);//通过输入字符串生成
            return matcher.find();//查询名字中是否含有特殊字符
        }


        /***
         * 批量设置view的显示隐藏
         */

        fun setViewVisible(visibility: Int, vararg args: View) {
            // visibility is applied as given, so callers pass View.VISIBLE, View.INVISIBLE or
            // View.GONE.
            args.forEach {
                it.visibility = visibility
            }
        }


        /***
         * 修改并添加价格精度
         */
        fun changeLastPriceValue(priceList: List<PriceTypeItem>?) {
            priceList?.forEach {
                val price = it.price
                if (!price.isNullOrEmpty() && it.singleDigitsNumber != null) {
                    // Only the integer part before the first "." is touched. Its last character is
                    // replaced by singleDigitsNumber, so "123.45" with digit 9 becomes "129.45"
                    // and "5" becomes "9".
                    val priceSplit = price.split(".")
                    var firstDigit = priceSplit[0]
                    firstDigit =
                        firstDigit.substring(0, firstDigit.length - 1) + it.singleDigitsNumber
                    if (priceSplit.size == 2) {
                        firstDigit += ".${priceSplit[1]}"
                    }
                    it.price = firstDigit
                }

            }
        }

        /***
         * 修改并添加价格精度
         * item changed ,change by this item
         * @param amountPrecision 是不是修改 amount 精度
         */
        fun changeLastPriceValue(
            item: PriceTypeItem,
            priceList: ArrayList<PriceTypeItem>,
            amountPrecision: Boolean? = null
        ) {
            // Updates, depth first, every item whose baseTypeId points at the changed item and
            // that has a computeExpression. Each updated item then becomes the base for its own
            // dependents. The baseTypeId links must not form a cycle, or the recursion does not
            // end.
            priceList.forEach {
                if (it.baseTypeId == item.priceTypeId && it.computeExpression != null) {
                    changeLastPriceItem(it, amountPrecision)
                    changeLastPriceValue(it, priceList, amountPrecision)  //递归直到没有item满足参数
                }
            }
        }

        /**
         * 用个位数替换价格整数部分的最后一位
         */
        fun changeLastPriceItem(it: PriceTypeItem, amountPrecision: Boolean? = null) {
            val price = it.price
            if (!price.isNullOrEmpty() && it.singleDigitsNumber != null) {
                // With amount precision the price is first rounded to a whole number. Example with
                // digit 0: "127.6" becomes "128" and then "120". Without amount precision, "127.6"
                // becomes "120.6".
                if (amountPrecision != null && amountPrecision == true) {
                    it.price = changeValueNoDecimal(it.price)
                }
                val priceSplit = it.price!!.split(".")
                var firstDigit = priceSplit[0]
                // Replaces the last character of the integer part, not adds to it, so the number
                // of digits stays the same.
                firstDigit =
                    firstDigit.substring(0, firstDigit.length - 1) + it.singleDigitsNumber
                it.price = if (priceSplit.size == 2) {
                    "$firstDigit.${priceSplit[1]}"
                } else {
                    firstDigit
                }
            }

        }

        /***
         * 检测当前用户修改的店铺，[id]为空时视为有权限
         * return true表示无权限
         */
        fun checkHasStorePermission(id: String?): Boolean {
            if (MUserManager.isSuperEmployee()) return false
            // true means denied, and a toast is shown only then. Denial needs a caller who is not
            // a super employee, a non-empty id, and an id that is not an exact token of the comma
            // list. Example: with "3,7", id "7" passes and id "5" is denied. An empty list splits
            // to [""], so every non-empty id is denied.
            return if (!id.isNullOrEmpty() && !Constants.storeManagerPermission.split(",").contains(id)) {
                //id不在权限列表中
                ToastUtils.showToast("暂无该店铺的操作权限，请联系管理员")
                true
            } else {
                //具有权限
                false
            }
        }

        /***
         * 检测当前用户修改的仓库，[id]为空时视为有权限
         * return true表示无权限
         */
        fun checkHasStoragePermission(id: String?): Boolean {
            if (MUserManager.isSuperEmployee()) return false
            // Mirrors checkHasStorePermission, using the storage permission list and a
            // storage-specific toast.
            return if (!id.isNullOrEmpty() && !Constants.storageManagerPermission.split(",").contains(id)) {
                //id不在权限列表中
                ToastUtils.showToast("暂无该仓库的操作权限，请联系管理员")
                true
            } else {
                //具有权限
                false
            }
        }

        /**
         * 检测是否有成本价权限
         * Constants.sensitiveList
         * @see Constants.SENSITIVE_COST_PRICE
         */
        fun getPriceByCostPrice(price: String?): String? {
            // The price is masked as "***" unless the cost-price key is in sensitiveList. That
            // list is only filled by dealSensitiveData, so before it runs every price is masked.
            return if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) price else "***"
        }

        /*
        * 超级员工默认权限
        * */
        fun hasPermissionCheck(data: String, isSuperHave: Boolean = true): Boolean {
            // Loads role codes before the super-employee test, so the collection is filled even
            // when the check returns early.
            if (Constants.rolePermissionData.isNullOrEmpty()) {
                dealUserPermission()
            }
            // Passing isSuperHave = false makes super employees go through the same code lookup as
            // everyone else.
            if (MUserManager.isSuperEmployee() && isSuperHave) {
                return true
            }
            return Constants.rolePermissionData.contains(data)
        }


        /**获取用户权限信息 */
        fun dealUserPermission(data: List<HomeFunctionBean>? = null) {
            // Cleared first, so the result reflects only this call. An empty or null argument
            // falls back to MUserManager.getAuthDataTree().
            Constants.rolePermissionData.clear()
            val authData = if (data.isNullOrEmpty()) {
                MUserManager.getAuthDataTree()
            } else {
                data
            }
            // Flattens exactly three levels of the tree, and deeper children are ignored. A null
            // code is stored as "", so contains("") can succeed.
            authData?.forEach {
                Constants.rolePermissionData.add(it.code ?: "")
                it.childs?.forEach {
                    Constants.rolePermissionData.add(it.code ?: "")
                    it.childs?.forEach {
                        Constants.rolePermissionData.add(it.code ?: "")
                    }
                }
            }
        }


        /**
         * 根据key从valueMap中设置textview的值；
         */
        fun setTextViewValue(textView: TextView, key: String) {
            // The text is changed only when the key has a non-empty value, so otherwise the view
            // keeps whatever it showed before.
            if (!Constants.valueMap.isNullOrEmpty()) {
                if (!Constants.valueMap[key].isNullOrEmpty()) {
                    textView.text = Constants.valueMap[key]
                }
            }
        }

        /**
         * 保留两位小数，四舍五入
         * 添加单体符号
         */
        fun dealPrice(data: String?): Spannable {
            val amount = SpannableString("¥${changeValue(data)}")
            // Only index 0, the "¥", gets the 14dp size (dip = true). Digits keep the TextView's
            // own size. Null input shows "¥0".
            amount.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return amount
        }
        /**
         * 对字符串中所有¥符号设置字号
         */
        fun dealPriceMul(data: String?): Spannable {
            if(data!=null){
                val amount = SpannableString(data)
                var lastIndex=0
                // lastIndex always equals index, so every "¥" in the string gets its own 14dp
                // span. Null input returns an empty SpannableString.
                for (index in data.indices){
                    val currentChar = data[index]
                    if("¥" == currentChar.toString()){
                        amount.setSpan(AbsoluteSizeSpan(14, true), lastIndex, lastIndex+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    lastIndex+=1
                }
                return amount
            }
            return SpannableString("")
        }

        /**
         * 保留两位小数，四舍五入
         * 添加单体符号
         */
        fun dealPrice(data: Double?): Spannable {
            val amount = SpannableString("¥${changeValue(data)}")
            amount.setSpan(AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return amount
        }

        /***
         * 在关键字首次出现的位置前后分别插入before和rear
         */
        fun replacementInfo(stringBuilder: StringBuilder, keyword: String, before: String, rear: String): String {
            val index = stringBuilder.indexOf(keyword)
            if (index != -1) {
                // Changes the caller's builder in place as well as returning it. Example: "abc"
                // with keyword "b", before "[" and rear "]" gives "a[bc" here.
                stringBuilder.insert(index, before)//向当前指定位置插入字符串，
                // The keyword now starts at index + before.length, so rear lands after it: 1 + 1 +
                // 1 = 3 gives "a[b]c". Only the first occurrence is wrapped.
                stringBuilder.insert(index + before.length + keyword.length, rear)
            }
            return stringBuilder.toString()
        }

        /**
         * 获取蓝牙设备名称，为null或空字符串时，尝试通过MAC获取名字
         */
        fun getDeviceName(item: BluetoothDevice): String{
            if(!checkBluetoothConnectPermission()){
                return ""
            }
            // Without BLUETOOTH_CONNECT on API 31+ the name is not read and "" is returned. An
            // empty advertised name falls back to specialDeviceMap keyed by MAC address, and a
            // missing entry also gives "".
            return (if (item.name.isNullOrEmpty()) {
                Constants.specialDeviceMap[item.address]
            } else {
                item.name
            }) ?: ""
        }

        /**
         * 蓝牙打印机名称 前缀
         */
        private val printerBlePrinterName = arrayOf("KM118", "KMQS", "MPM-E52")
        /**
         * 判断当前是否为蓝牙打印设备
         */
        fun isBlePrinter(deviceName: String?): Boolean {
            // Case-sensitive prefix match against the names in printerBlePrinterName. Null gives
            // false.
            printerBlePrinterName.forEach {
                if (deviceName != null && deviceName.startsWith(it)) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns the same array instance, so a caller that changes an element also changes what
         * isBlePrinter accepts.
         */
        fun getPrinterBlePrinterName(): Array<String> {
            return printerBlePrinterName
        }

        /**
         * 对蓝牙扫描结果进行名字解析，并返回
         * 名字为空时从广播数据中解析名称字段(类型8/9)
         */
        fun parseDeviceName(scanResult: ScanResult): String? {
            if (!checkBluetoothConnectPermission()) {
                return ""
            }
            var deviceName: String? = null
            // The advertisement bytes are parsed only on API 33+. On older versions device.name is
            // returned as is, even when it is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val name = scanResult.device.name
                if (name.isNullOrEmpty()) {
                    // No scan record means no name can be found, so null is returned. Without
                    // permission the method already returned "".
                    val scanRecord = scanResult.scanRecord ?: return null
                    val bytes = scanRecord.bytes
                    var i = 0
                    while (i < bytes.size) {
                        // Advertising data is a sequence of [length][type][data] structures, where
                        // length covers the type byte and the data. A zero length is padding, and
                        // the loop skips one byte.
                        val length = (bytes[i].toInt() and 0xFF) // increment i by data length
                        if (length == 0) {
                            i++
                            continue
                        }
                        // Stops when the structure would run past the end of the buffer, so
                        // copyOfRange never reads out of range.
                        if (i + length >= bytes.size) {
                            break
                        }
                        val type = (bytes[i+1].toInt() and 0xFF)
                        if (type == 8 || type == 9) {
                            // Types 8 and 9 are the shortened and complete local name. Trace:
                            // [2,1,6,5,9,'A','B','C','D'] skips the first structure to i = 3, then
                            // copies indices 5..8, giving "ABCD". Bytes are decoded with the
                            // platform default charset.
                            val deviceNameArray = bytes.copyOfRange(i + 2, i + length + 1)
                            deviceName = String(deviceNameArray)
                            break
                        }
                        // Advances past the length byte and the length bytes it covers. If no name
                        // structure is found, null is returned.
                        i += length + 1
                    }
                    return deviceName
                } else {
                    deviceName = scanResult.device.name
                }
            } else {
                deviceName = scanResult.device.name
            }
            return deviceName
        }

        /**
         * 判断Int是否为0
         */
        fun isNull(num: Int?): String {
            // The result is the same as (num ?: 0).toString(): null and 0 both give "0".
            if (num == null || num == 0) {
                return "0"
            } else {
                return num.toString()
            }
        }

        fun checkBluetoothConnectPermission(): Boolean {
            // BLUETOOTH_CONNECT is a runtime permission only from API 31. Earlier versions always
            // return true.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                checkPermission(Manifest.permission.BLUETOOTH_CONNECT)
            } else {
                true
            }
        }

        fun checkPermission(permission: String?): Boolean {
            val context = GlobalApplication.getContext()
            // Checked against the application context. A null permission throws at !! rather than
            // returning false.
            return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                context,
                permission!!
            )
        }

        /**
         * 判断两数是否同正或同负
         * @param a 第一个数
         * @param b 第二个数
         * @return true:两数相符合，同正或同负 其他：不相符合
         */
        fun isSignEqual(a: Int?, b: Int?): Boolean {
            // Null is treated as 0, and 0 counts as positive. So (null, 5) gives true and (-1, 0)
            // gives false.
            return ((a ?: 0 >= 0 && b ?: 0 >= 0) || (a ?: 0 < 0 && b ?: 0 < 0))
        }
    }
}
