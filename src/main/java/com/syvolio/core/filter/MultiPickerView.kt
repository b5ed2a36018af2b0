/*
 * Wraps two date pickers, a scroll-wheel FilterDatePicker and a HotelDatePicker, behind one object
 * that reopens whichever kind was shown last. The constructor reads the stored picker type and
 * builds only that picker. The other picker is created the first time the user switches to it,
 * because each picker's change hook calls the other's show method. Fluent setters record the
 * bottom option type, its visibility, a restart flag and an initial range, and these are pushed
 * into a picker each time it is shown. Both pickers write quick-option clicks and clears into a
 * shared cache read by getType, and they forward selected ranges to myCallback.
 */
package com.syvolio.core.filter

import androidx.fragment.app.FragmentActivity
import com.peltafen.common.utils.KVUtils
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.SpUtils
import com.syvolio.core.filter.dataPicker.FilterDatePicker

class MultiPickerView(
    context: FragmentActivity,
    var beginDateStr: String?, var endDateStr: String?,
    var pattern: String, callback: Callback? = null,
    var singleMode: Boolean = false
) {

    /**
     * Kept nullable, but both picker builders dereference it with !!, so it must be non-null
     * whenever a picker is created or shown.
     */
    var context: FragmentActivity? = context

    var pickerType = 0 //0滚轮日期选择的picker 1酒店选择的picker
    val PICKER_TYPE = "pickerType" //类型

    /**
     * Starts with a single bean whose typeWhichPicker is null. clickBottomBean refers to this same
     * element, so writes through either one are seen by getType.
     */
    var bottomBeanList = arrayListOf(ClickBottomBean()) //缓存点击信息

    var rollerPicker //滚轮日期时间选择
            : FilterDatePicker? = null
    private fun init() {
        // The type saved by the last rollerPickerShow or hotelPickerShow decides which picker is
        // built now. 0 builds the wheel picker, and any other value builds the hotel picker.
        val sp = SpUtils.getInt(context, PICKER_TYPE)
        pickerType = sp
        if (sp == 0) {
            initRollerPicker()
        } else {
            initHotelPicker()
        }
    }

    var hotelPicker: HotelDatePicker? = null //酒店类型

    private fun initHotelPicker() {
        // Created only once, so every later show reuses the same dialog and keeps its internal
        // state.
        if (hotelPicker == null) {
            //创建日历选择
            hotelPicker = HotelDatePicker(
                context!!, beginDateStr, endDateStr,
                "yyyy-MM-dd",
                object : HotelDatePicker.Callback {
                    override fun onTimeSelected(startTime: String, endTime: String) {
                        // Only the hotel picker resets the cached quick option here. A range that
                        // differs from the start and end stored with the last quick option sets
                        // its type to null, so getType stops reporting that option.
                        if (clickBottomBean.startTime != startTime || clickBottomBean.endTime != endTime) // 选择日期和点击项改变后，清除点击状态（时间改变才清除）
                            clickBottomBean.apply { type = null; this.startTime = null; this.endTime = null }
                        myCallback?.onTimeSelected(startTime, endTime) //生效配置
                    }

                    override fun onClean() {
                        super.onClean()
                        saveOnClean()
                    }

                    override fun onBottomTWM(type: Int, startTime: String?, endTime: String?) {
                        super.onBottomTWM(type, startTime, endTime)
                        saveOnBottomTWM(type, startTime, endTime)
                    }

                },
                singleMode,
            )
            // Links the two dialogs: the change hook opens the wheel picker, and dismissBack
            // closes the wheel dialog without the side effects of its default dismiss.
            hotelPicker?.apply {
                setDialogChange { rollerPickerShow() } //切换到滚轮选择
                setMultiPicker(true)
                dismissBack { rollerPicker?.dismiss(false) } //隐藏其他多选器
            }
        }
    }

    var myCallback //回调
            : Callback? = callback

    var bottomType //底部快捷选项类型
            = 1
    var bottomVisible //显示
            : Boolean? = null

    var typeWhichPicker //区分不同picker缓存的点击项
            : Int? = null
    private fun initRollerPicker() {
        if (rollerPicker == null) {
            rollerPicker = FilterDatePicker(
                context,
                beginDateStr, endDateStr, "yyyy-MM-dd", true,
                object : FilterDatePicker.Callback {
                    override fun onTimeSelected(startTime: String, endTime: String) {
                        myCallback?.onTimeSelected(startTime, endTime) //生效配置
                    }

                    override fun onClean() {
                        super.onClean()
                        saveOnClean()
                    }

                    override fun onBottomTWM(type: Int, startTime: String?, endTime: String?) {
                        super.onBottomTWM(type, startTime, endTime)
                        saveOnBottomTWM(type, startTime, endTime)
                    }
                }
            )
            rollerPicker?.apply {
                // Dialog height is 85% of the screen height, truncated. For example, a 2000-pixel
                // screen gives 1700.
                setHeight((this@MultiPickerView.context!!.resources.displayMetrics.heightPixels * 0.85f).toInt())
                isCanceledOnTouchOutside(false)
                selectStartOrEnd(1)
                setDialogChange { hotelPickerShow() }
                dismissBack { hotelPicker?.picker?.dismiss() }
                isShowTimeBox(!singleMode) //单选时不显示时间框
            }
        }
    }

    /**
     * Dispatches on pickerType, so a new instance opens the picker type that was persisted by the
     * last switch.
     */
    fun show() {
        if (pickerType == 0) rollerPickerShow()
        else hotelPickerShow()
    }

    fun isShowing(): Boolean {
        // True if either dialog is open, whichever of them was built.
        return rollerPicker?.isShowing() == true || hotelPicker?.isShowing == true
    }

    /**
     * Only updates the picker for the current pickerType, and only if that picker already exists.
     * The other picker keeps its old selection.
     */
    fun setSelectedDate(startTime: String?, endTime: String? = null): MultiPickerView {
        if (pickerType == 0)
            rollerPicker?.setTime(startTime, endTime)
        else
            hotelPicker?.setSelectedDate(startTime, endTime)
        return this
    }

    /**
     * 显示滚轮选择框
     */
    fun rollerPickerShow() {
        pickerType = 0
        // Persisting the type here makes the next MultiPickerView, or the next show, start with
        // the wheel picker.
        SpUtils.saveInt(context, PICKER_TYPE, 0)
        initRollerPicker()
        //互斥操作
        if (rollerPicker?.mPickerDialog?.isShowing == true && hotelPicker?.picker?.isShowing == true) {
            hotelPicker?.picker?.dismiss(false)
            return
        }
        // Settings are reapplied on every show, so setter calls made between shows take effect the
        // next time the picker opens.
        rollerPicker?.setBottomTWM(bottomType)
        bottomVisible?.let { rollerPicker?.setLlBottomVisible(it) }
        // Both values must be non-empty. A start time given without an end time is ignored.
        if (!initialStartTime.isNullOrEmpty() && !initialEndTime.isNullOrEmpty())
            rollerPicker?.setInitialTime(initialStartTime, initialEndTime)
        // Only the wheel picker receives the restart flag. hotelPickerShow never passes it on.
        isRestart?.let { rollerPicker?.setIsRestart(it) }
        rollerPicker?.show()
    }


    fun hotelPickerShow() {
        pickerType = 1
        SpUtils.saveInt(context, PICKER_TYPE, 1)
        initHotelPicker()
        //互斥操作
        if (rollerPicker?.mPickerDialog?.isShowing == true && hotelPicker?.picker?.isShowing == true) {
            rollerPicker?.dismiss(false)
            return
        }
        hotelPicker?.setBottomTWM(bottomType)
        bottomVisible?.let { hotelPicker?.setLlBottomVisible(it) }
        if (!initialStartTime.isNullOrEmpty() && !initialEndTime.isNullOrEmpty())
            hotelPicker?.setInitialTime(initialStartTime, initialEndTime)
        hotelPicker?.show()
    }

    /**
     * Only stores the value. A picker that is already open is not updated until its next show.
     */
    fun setBottomTWM(bottomType: Int): MultiPickerView { // 配置按钮选中
        this.bottomType = bottomType
        return this
    }

    var isRestart: Boolean? = null

    fun setIsRestart(isRestart: Boolean): MultiPickerView { // 开始时间结束时间点击可换位置
        this.isRestart = isRestart
        return this
    }

    // 配置是否显示底部
    fun setLlBottomVisible(visible: Boolean): MultiPickerView {
        this.bottomVisible = visible
        return this
    }

    var initialStartTime: String? = null
    var initialEndTime: String? = null

    fun setInitialTime(startTime: String?, endTime: String? = null): MultiPickerView { // 初始化时初次时间
        this.initialStartTime = startTime
        this.initialEndTime = endTime
        return this
    }

    /**
     * Refers to the same object as bottomBeanList[0], not a copy.
     */
    private var clickBottomBean: ClickBottomBean = bottomBeanList[0]

    /**
     * This block sits after every property initializer. If it were moved higher, the later `=
     * null` initializers of rollerPicker or hotelPicker would run after init() and discard the
     * picker it built.
     */
    init {
        init()
    }

    data class ClickBottomBean(
        var type: Int? = null,// 底部快捷选项类型，-1已清除，null默认
        var startTime: String? = null,
        var endTime: String? = null,
        var typeWhichPicker: Int? = null // 所属picker，不同picker各自保存点击的type
    )

    /**
     * When typeWhichPicker is set, every cached bean with the same key gets the click. If no bean
     * matches, or the key is null, the shared first bean receives it. With the default one-bean
     * list and a non-null key, the first bean is still the one updated.
     */
    fun saveOnBottomTWM(type: Int, startTime: String?, endTime: String?) {
        var isTypePicker = false
        if (typeWhichPicker != null)
            for (bean in bottomBeanList) { // 缓存点击项
                if (bean.typeWhichPicker == typeWhichPicker) {
                    bean.type = type
                    bean.startTime = startTime
                    bean.endTime = endTime
                    isTypePicker = true
                }
            }
        if (!isTypePicker) {
            clickBottomBean.type = type
            clickBottomBean.startTime = startTime
            clickBottomBean.endTime = endTime
        }
    }

    /**
     * Marks the entry as cleared with type -1 and empty times, using the same matching and
     * fallback as saveOnBottomTWM.
     */
    fun saveOnClean() {
        var isTypePicker = false
        if (typeWhichPicker != null)
            for (bean in bottomBeanList) { // 缓存点击项
                if (bean.typeWhichPicker == typeWhichPicker) {
                    bean.type = -1
                    bean.startTime = ""
                    bean.endTime = ""
                    isTypePicker = true
                }
            }
        if (!isTypePicker) {
            clickBottomBean.type = -1
            clickBottomBean.startTime = ""
            clickBottomBean.endTime = ""
        }
    }

    /**
     * With one cached bean, or no key, this returns the first bean's type, ignoring the key.
     * Otherwise it returns the first matching bean's type, or null when no bean matches.
     */
    fun getType(typeWhichPicker: Int? = null): Int? {
        if (bottomBeanList.size != 1 && typeWhichPicker != null) {
            for (bean in bottomBeanList) { // 缓存点击项
                if (bean.typeWhichPicker == typeWhichPicker) return bean.type
            }
            return null
        } else
            return bottomBeanList[0].type
    }

    fun setCallback(callback: Callback?) {
        myCallback = callback
    }

    interface Callback {
        fun onTimeSelected(startTime: String, endTime: String)
    }

    /**
     * Only the current type's picker is released. A wheel picker is dropped by nulling it, so the
     * next show rebuilds it.
     */
    fun detach() {
        if (pickerType == 0) {
            rollerPicker = null
        } else
            hotelPicker?.detach()
    }

    companion object {
        /**
         * 保存当前选中的日期类型
         */
        fun savePickerDefaultTime(key: String, type: Int? = null) {
            // A null type leaves storage untouched, -1 deletes the key, and any other value is
            // stored as-is.
            if (type != null)
                if (type == -1)
                    KVUtils.get().remove(key)
                else
                    KVUtils.get().putInt(key, type)
        }

        /**
         * 获取保存的日期类型
         */
        fun getPickerDefaultTime(key: String, listener: (String, String) -> Unit) {
            // Types 1, 2 and 3 call the listener with a start from TimeUtil (today, or day offsets
            // of -6 and -29) and today as the end. Any other stored value never calls the
            // listener.
            when (KVUtils.get().getInt(key)) {
                1 -> {
                    listener.invoke(TimeUtil.getNowTimeYMD(), TimeUtil.getNowTimeYMD())
                }

                2 -> {
                    listener.invoke(TimeUtil.getFewDay(-6), TimeUtil.getNowTimeYMD())
                }

                3 -> {
                    listener.invoke(TimeUtil.getFewDay(-29), TimeUtil.getNowTimeYMD())
                }
            }
        }
    }
}
