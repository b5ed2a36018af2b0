/*
 * A FrameLayout form row that inflates a layout with a title, a required marker, an error line and
 * several alternative input children. The field type picks which child is shown, and getTv and
 * getEt send text, hints, filters and watchers to that child. The three-argument constructor calls
 * init to inflate and look up the children, reads the styled attributes, and then runs setShowView
 * and setLinear in that order. Type 5 adds a phone mode that SpUtils saves, switching between an
 * 11-digit numeric mode and a 20-character text mode. Type 4 has a 60-second countdown on the
 * get-code label. In edit mode nothing is inflated and no attributes are applied.
 */
package com.peltafen.res;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltafen.utils.utils.SpUtils;
import com.peltafen.utils.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 文件描述：items
 */
public class LeftMenuTextView extends FrameLayout {

    private Context mContext; //上下文
    private TextView tvMenu; //标题
    private EditText etSmall;//内容
    private EditText etBig;
    private TextView tvText;
    private View line;
    private TextView tvIsMust; //是否必填
    private TextView tvError; //错误提示
    /**
     * Filters built from the attributes in the constructor and applied once to the active child.
     * The length filter is always first.
     */
    private ArrayList<InputFilter> inputFilters = new ArrayList<>();
    /**
     * Read from tv_type only in the three-argument constructor. Value 3, like any value not
     * listed, falls through to etBig.
     */
    private int type = 1; //显示样式 1 TextView 2 EditText小 4 SMS 5手机合并样式 其他 EditText大
    private View line2;
    private LinearLayout llSmsCode; //获取验证码都
    private EditText etSmsCode; //验证码数字
    private TextView tvGetCode;
    /**
     * Created lazily by showCountDownTimer and released by countDownTimerClean.
     */
    private CountDownTimer countDownTimer;
    private TextView tvRight;
    private ConstraintLayout clPhone; //联动变化
    private EditText etPhone;
    private ImageView ivDelete;
    private TextView tvPhone;
    /**
     * checkPhone reads this. For type 5, setLinear loads it from SpUtils and the tvPhone click
     * flips it.
     */
    public boolean isChinaPhone = true; //是否是中国号码
    /**
     * Only inflates the layout: no attributes are read, type stays 1, and setShowView never runs,
     * so every child keeps the visibility set in the layout.
     */
    public LeftMenuTextView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Delegates with defStyleAttr 0, so init and all attribute handling run in the three-argument
     * constructor.
     */
    public LeftMenuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public LeftMenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftMenuView);
        String menuTitle = typedArray.getString(R.styleable.LeftMenuView_menu_title);
        String textHint = typedArray.getString(R.styleable.LeftMenuView_text);
        String hintText = typedArray.getString(R.styleable.LeftMenuView_hintText);
        // An inputType of -1 means the layout's input type is kept. maxLength defaults to
        // Integer.MAX_VALUE, so by default the LengthFilter never cuts text.
        int inputType = typedArray.getInt(R.styleable.LeftMenuView_android_inputType, -1);
        int maxLength = typedArray.getInt(R.styleable.LeftMenuView_android_maxLength, Integer.MAX_VALUE);
        boolean isShowLine = typedArray.getBoolean(R.styleable.LeftMenuView_isShowLine, true);
        boolean isMust = typedArray.getBoolean(R.styleable.LeftMenuView_isMust, false);
        type = typedArray.getInt(R.styleable.LeftMenuView_tv_type, 1);
        boolean isSpeChats = typedArray.getBoolean(R.styleable.LeftMenuView_isSpeChats, false);
        String digits = typedArray.getString(R.styleable.LeftMenuView_android_digits);
        typedArray.getBoolean(R.styleable.LeftMenuView_isEmail, false);
        boolean isNotNumber = typedArray.getBoolean(R.styleable.LeftMenuView_isNotNumber, false);
        boolean isBoldTitle = typedArray.getBoolean(R.styleable.LeftMenuView_isBoldTitle, false);
        boolean ellipsis_end = typedArray.getBoolean(R.styleable.LeftMenuView_ellipsis_end, false);
        int left_padding = typedArray.getDimensionPixelOffset(R.styleable.LeftMenuView_left_padding, 0);
        String gravityText = typedArray.getString(R.styleable.LeftMenuView_gravityText);
        String rightText = typedArray.getString(R.styleable.LeftMenuView_rightText);

        // Runs before the edit-mode check. This works because setMenuIsBold guards against a null
        // tvMenu, which is what init leaves in edit mode.
        setMenuIsBold(isBoldTitle);
        //设置为true的时候是布局所看见，而不是运行布局
        if (!this.isInEditMode()) {
            inputFilters.add(new InputFilter.LengthFilter(maxLength));
            if (isSpeChats){
                inputFilters.add(EditFilterUtils.setEmojiInputFilter());
            }
            if (isNotNumber) {
                inputFilters.add(EditFilterUtils.setNumberInputFilter());
            }

            // Safe to call before setShowView, because getTv depends only on type, which was
            // already read above.
            setMenuText(menuTitle);
            setText(textHint);
            setHintText(hintText);
            //是否显示底部处线
            line.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
            if (inputType != -1) {
                getTv().setInputType(inputType);
            }
            // setFilters replaces the child's filters. For type 5, setLinear later calls
            // setPhoneType, which replaces etPhone's filters again, so the maxLength and emoji
            // filters set here do not last on the phone field.
            getTv().setFilters(toArray(inputFilters));

            if (ellipsis_end) {
                getTv().setEllipsize(TextUtils.TruncateAt.END);
            }

            if (!TextUtils.isEmpty(digits)) {
                getTv().setKeyListener(DigitsKeyListener.getInstance(digits));
            }

            setIsMust(isMust);
            setShowView();
            // Must follow setShowView; it only does work when type is 5.
            setLinear();
            if ("right".equals(gravityText)) {
                getTv().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            if (!TextUtils.isEmpty(rightText)) {
                tvRight.setVisibility(VISIBLE);
                tvRight.setText(rightText);
            } else {
                tvRight.setVisibility(GONE);
            }

            // Only the left padding changes; the other three sides are copied from the active
            // child.
            if (left_padding > 0f) {
                getTv().setPadding(left_padding, getTv().getPaddingTop(),
                        getTv().getPaddingRight(), getTv().getPaddingBottom());
            }

        }
        typedArray.recycle();
    }

    /**
     * Wires up the phone mode for type 5: it loads the saved mode (true when nothing is saved),
     * applies its filters, and attaches the clear icon, the watcher that shows the icon, and the
     * mode toggle.
     */
    private void setLinear(){
        if (type == 5){
            isChinaPhone = SpUtils.getBoolean(mContext, BaseConstants.KEY_PHONE_TYPE, true);
            setPhoneType(); //手机号码类型
            ivDelete.setOnClickListener(v -> {
                setTextClean(); //清空电话号码
                ivDelete.setVisibility(View.GONE);
            });

            etPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads etPhone rather than s. The delete icon shows only while the field is
                    // not empty.
                    if (TextUtils.isEmpty(etPhone.getText().toString())){
                        ivDelete.setVisibility(View.GONE);
                    }else {
                        ivDelete.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Flips the mode, saves it, and clears the text only when switching into the
            // other-format mode. It then rebuilds the filters and the label through setPhoneType.
            tvPhone.setOnClickListener(v -> {
                isChinaPhone = !isChinaPhone; //取反
                SpUtils.saveBoolean(mContext,BaseConstants.KEY_PHONE_TYPE,isChinaPhone);
                if (!isChinaPhone){
                    etPhone.setText("");
                }
                setPhoneType();
            });
        }
    }
    /**
     * Picks the mode from the value before setText, so the new filters run on it. For example,
     * "12345678901234" (14 digits) selects the 20-character mode and is not cut to 11. An empty
     * value is set without changing the mode. The mode is not saved to SpUtils here.
     */
    public void setPhoneText(String phone){
        if (TextUtils.isEmpty(phone)){
            setText(phone);
            return;
        }
        //处理限制类型
        if (phone.length()==11 && EditFilterUtils.isOnlyContainNumber(phone)){
            setIsChinaPhone(true);
        }else {
            setIsChinaPhone(false);
        }
        setText(phone);
    }
    /**
     * Sets the mode and reapplies the filters without saving it, unlike the tvPhone toggle.
     */
    public void setIsChinaPhone(boolean isChinaPhone1){
        isChinaPhone = isChinaPhone1;
        setPhoneType();
    }
    /**
     * Locks the field to the 11-digit numeric mode and hides the toggle and line2. It does not
     * call setPhoneType, so the tvPhone label is left as it was, and nothing is saved.
     */
    public void setIsChinaPhoneOne(){
        isChinaPhone = true;
        tvPhone.setVisibility(View.GONE);
        ArrayList<InputFilter> inputFilters = new ArrayList<>();
        inputFilters.add(new InputFilter.LengthFilter(11));
        etPhone.setFilters(toArray(inputFilters));
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        line2.setVisibility(View.GONE);
    }
    /**
     * The label names the mode the user can switch to. A new filter list replaces all of etPhone's
     * filters each time.
     */
    private void setPhoneType(){
        if (isChinaPhone){
            tvPhone.setText("其他格式");
        }else {
            tvPhone.setText("大陆手机");
        }
        ArrayList<InputFilter> inputFilters = new ArrayList<>();
        if (isChinaPhone){
            inputFilters.add(new InputFilter.LengthFilter(11));
            etPhone.setFilters(toArray(inputFilters));
            etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else {
            inputFilters.add(new InputFilter.LengthFilter(20));
            inputFilters.add(EditFilterUtils.setPhoneInputFilter());
            etPhone.setFilters(toArray(inputFilters));
            etPhone.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Validates only in China mode with non-empty text: the number must start with "1" and be
     * exactly 11 characters long. For example, "1234" shows a toast and returns false. The
     * other-format mode and empty text always return true.
     */
    public boolean checkPhone(){
        String phone = etPhone.getText().toString();
        if (isChinaPhone && !TextUtils.isEmpty(phone)){
            String head = phone.substring(0, 1);
            if ("1".equals(head) && phone.length() == 11){
            }else {
                ToastUtils.showToast("手机号格式错误");
                return false;
            }
        }
        return true;
    }

    /**
     * 把ArrayList转为数组
     */
    private InputFilter[] toArray(ArrayList<InputFilter> list) {
        // Copies the filters in list order, so they run in the order they were added.
        InputFilter[] filters = new InputFilter[list.size()];
        for (int i = 0; i < list.size(); i++) {
            filters[i] = list.get(i);
        }
        return filters;
    }

    /**
     * 设置先显示的框
     */
    private void setShowView() {
        // Hides all five candidates first, so exactly one is visible afterwards.
        etSmall.setVisibility(GONE);
        etBig.setVisibility(GONE);
        llSmsCode.setVisibility(GONE);
        clPhone.setVisibility(GONE);
        tvText.setVisibility(GONE);
        if (type == 1) {
            tvText.setVisibility(VISIBLE);
        } else if (type == 2) {
            etSmall.setVisibility(VISIBLE);
        } else if (type == 4) {
            llSmsCode.setVisibility(VISIBLE);
        }else if (type == 5){
            clPhone.setVisibility(VISIBLE);
        } else {
            etBig.setVisibility(VISIBLE);
        }
    }

    /**
     * 获取TextView
     */
    public TextView getTv() {
        // Every type maps to a child, so this returns null only in edit mode, where init looked
        // nothing up. That is why callers check for null.
        if (type == 1) {
            return tvText;
        } else if (type == 2) {
            return etSmall;
        } else if (type == 4) {
            return etSmsCode;
        }else if (type == 5){
            return etPhone;
        } else {
            return etBig;
        }
    }
    /**
     * 获取EditText
     */
    public EditText getEt() {
        // Returns null for type 1 because tvText is a plain TextView. Callers must handle that
        // case.
        if (type == 1) {
            return null;
        } else if (type == 2) {
            return etSmall;
        } else if (type == 4) {
            return etSmsCode;
        }else if (type == 5){
            return etPhone;
        } else {
            return etBig;
        }
    }

    /**
     * 设置hint
     */
    public void setHintText(String text) {
        if (getTv() != null) {
            getTv().setHint(text);
        }
    }

    /**
     * 设置文本内容
     */
    public void setText(String content) {
        if (getTv() != null) {
            getTv().setText(content);
        }
    }

    /**
     * Also used by the delete icon in type 5 to clear the phone field.
     */
    public void setTextClean() {
        if (getTv() != null) {
            getTv().setText("");
        }
    }

    /**
     * 设置标题
     */
    public void setMenuText(String text) {
        if (tvMenu != null) {
            tvMenu.setText(text);
        }
    }

    public void setMenuIsBold(boolean isBold){
        if (tvMenu != null){
            if (!isBold){
                tvMenu.setTypeface(Typeface.DEFAULT);
            }else {
                tvMenu.setTypeface(Typeface.DEFAULT_BOLD); //设置字体加粗
            }
        }
    }

    /**
     * 设置是否必填
     */
    public void setIsMust(boolean isMust) {
        if (isMust) {
            tvIsMust.setVisibility(VISIBLE);
        } else {
            tvIsMust.setVisibility(GONE);
        }
    }

    /**
     * 请在此输入货号
     * 设置错误类似hintText显示
     * 当校验错误时，获取hintText 将其显示在Error布局中
     * 显示错误文本信息
     */
    public void setErrorLikeHint() {
        tvError.setVisibility(VISIBLE);
        // A null hint gives "" here, so the error then shows just "*".
        String errorText = getTv().getHint()==null?"":getTv().getHint().toString();
        tvError.setText("*" + errorText);
    }

    /**
     * 自定义显示错误文本信息
     *
     * @param errorText
     */
    public void setTvError(String errorText) {
        tvError.setVisibility(VISIBLE);
        tvError.setText(errorText);
    }

    /**
     * 隐藏错误文本信息
     */
    public void setErrorGone() {
        tvError.setVisibility(GONE);
    }

    /**
     * For type 5 this adds the watcher alongside the internal one that toggles the delete icon.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        if (getTv() != null) {
            getTv().addTextChangedListener(watcher);
        }
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        if (getTv() != null) {
            getTv().removeTextChangedListener(watcher);
        }
    }

    /**
     * 获取文本（去除首尾空白）
     */
    public String getText() {
        if (getTv() != null) {
            return getTv().getText().toString().trim();
        } else {
            return "";
        }
    }

    public String getTextOrNull() {
        // Returns null both when there is no child and when the text is empty or only whitespace;
        // otherwise the trimmed text.
        if (getTv() != null && !TextUtils.isEmpty(getTv().getText().toString().trim())) {
            return getTv().getText().toString().trim();
        }
        return null;
    }

    /**
     * 获取currentEditText
     * 例如：getEditThis().setFilters();
     */
    public EditText getEditThis() {
        // Same as getEt, so it is null for type 1.
        return getEt();
    }

    public void setContentColor(int color) {
        // Always colors tvText, whatever the type.
        tvText.setTextColor(color);
    }

    /**
     * 获取验证码
     *
     * @return
     */

    public TextView getTvGetCode() {
        // The label is exposed so the caller can attach its own click handling; this class only
        // changes its text, color and clickability.
        return tvGetCode;
    }

    /**
     * 清除计时器资源
     */
    public void countDownTimerClean() {
        // Cancels the timer and drops it, so the next showCountDownTimer builds a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 开启获取验证码倒计时器
     */
    public void showCountDownTimer() {
        if (countDownTimer == null) {
            // The timer is built once and reused. Calling cancel before start makes each call
            // restart the full 60 seconds.
            countDownTimer =new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the value: 59500 ms shows 59.
                    long secondsUntilFinished = millisUntilFinished / 1000;
                    tvGetCode.setTextColor(mContext.getResources().getColor(R.color.color_807468f2));
                    tvGetCode.setText("重新获取(" + secondsUntilFinished + "S)");
                }

                @Override
                public void onFinish() {
                    tvGetCode.setTextColor(mContext.getResources().getColor(R.color.color_7468F2));
                    tvGetCode.setText("重新获取");
                    // Makes the label clickable again when the countdown ends, alongside restoring
                    // its color and text.
                    tvGetCode.setClickable(true);
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * 初始化子控件
     *
     * @param context
     */
    private void init(Context context) {
        // Skipped in the layout editor, so every child field stays null there. The null checks in
        // the getters and setters rely on this.
        if (!this.isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.left_view_menu, this, true);
            tvMenu = (TextView) findViewById(R.id.tv_menu);
            etSmall = (EditText) findViewById(R.id.et_small);
            etBig = (EditText) findViewById(R.id.et_big);
            tvText = (TextView) findViewById(R.id.tv_text);
            line = findViewById(R.id.line);
            line2 = findViewById(R.id.view);
            tvIsMust = (TextView) findViewById(R.id.tv_is_must);
            tvError = (TextView) findViewById(R.id.tv_error);
            llSmsCode = (LinearLayout) findViewById(R.id.ll_sms_code);
            etSmsCode = (EditText) findViewById(R.id.et_sms_code);
            tvGetCode = (TextView) findViewById(R.id.tv_get_code);
            tvRight = findViewById(R.id.tv_right);
            clPhone = (ConstraintLayout) findViewById(R.id.cl_phone_util);
            etPhone = (EditText) findViewById(R.id.et_phone_util);
            ivDelete = (ImageView) findViewById(R.id.iv_delete_util);
            tvPhone = (TextView) findViewById(R.id.tv_phone_util);
        }
    }
}
