/*
 * Links one KeyBoardView_Base to one EditText at a time and turns key presses into text edits and
 * callbacks. The constructor loads the keyboard_number layout, and setXml can replace it before
 * the keyboard is shown. attachTo records the target field, moves its cursor to the end, blocks
 * the system input method and shows the custom keyboard with this class's action listener.
 * Character keys append at the end of the text and delete removes the last character. Function key
 * codes go to three optional listener fields, with ClickUtils.isFastDoubleClick checked first for
 * done, owed-all, collect-money and withdraw. When is_reset_text is set, the first character typed
 * replaces the existing text.
 */
package com.solsarex.saas.easy.utils.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solsarex.saas.easy.R;
import com.solsarex.saas.easy.utils.ClickUtils;
import com.solsarex.saas.easy.utils.ToastUtils;

import java.lang.reflect.Method;

public class KeyboardHelper_Base {

    /**
     * Negative codes must match the codes in the keyboard XML. -4 and -5 equal
     * Keyboard.KEYCODE_DONE and KEYCODE_DELETE, and KeyBoardView_Base uses these constants to pick
     * the keys it restyles.
     */
    public static final int KEYCODE_DONE = -4;
    public static final int KEYCODE_DELETE = -5;
    public static final int KEYCODE_NEXT = -7;
    public static final int KEYCODE_SUB = -9;

    public static final int KEYCODE_OWED_ALL = -10; //一次性还清
    public static final int KEYCODE_COLLECT_MONEY = -11; //收款
    public static final int KEYCODE_CUSTOMER_COLLECT_MONEY = -12; //收客户钱

    public static final int KEYCODE_WITHDRAW = -13; //取现

    private Context mContext;
    private KeyBoardView_Base mKeyboardView;
    private EditText mEditText;
    private Keyboard mKeyboard;

    /**
     * While true, the next character key clears the field before inserting, then sets this back to
     * false.
     */
    private Boolean is_reset_text = false;

    public KeyboardHelper_Base(Context context, KeyBoardView_Base keyboardView) {

        this.mContext = context;
        // Default layout until setXml replaces it.
        mKeyboard = new Keyboard(mContext, R.xml.keyboard_number);
        this.mKeyboardView = keyboardView;
    }

    public void setIs_reset_text(Boolean is_reset_text) {
        this.is_reset_text = is_reset_text;
    }

    //修改为自定义的XML
    public void setXml(int layoutId) {
        // The new layout reaches the view only on the next showSoftKeyboard() or attachTo() call.
        mKeyboard = new Keyboard(mContext, layoutId);
    }

    /**
     * Needs the attached EditText to carry a non-null tag; returns "" when nothing is attached.
     */
    public String getTag() {
        if (this.mEditText != null) {
            return this.mEditText.getTag().toString();
        }
        return "";
    }

    /**
     * Lets the caller choose reset mode; the one-argument overload always turns it on.
     */
    public void attachTo(EditText editText, Boolean is_reset_text) {
        this.is_reset_text = is_reset_text;
        this.mEditText = editText;
        // Puts the cursor at the end, where onKey always makes its edits.
        this.mEditText.setSelection(mEditText.getText().length());
        hideSystemSofeKeyboard(mContext.getApplicationContext(), mEditText);
        showSoftKeyboard();
    }

    public void attachTo(EditText editText) {
        this.is_reset_text = true;
        this.mEditText = editText;
        this.mEditText.setSelection(mEditText.getText().length());
        hideSystemSofeKeyboard(mContext.getApplicationContext(), mEditText);
        showSoftKeyboard();
    }

    /**
     * Sets the keyboard and listener again on each call and turns off the key preview popup.
     */
    public void showSoftKeyboard() {
        mKeyboardView.setKeyboard(mKeyboard);
        mKeyboardView.setEnabled(true);
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
    }

    /**
     * Vibrates for 15 ms; does nothing when no vibrator service is returned.
     */
    protected void vibrate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(15);
    }

    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onPress(int primaryCode) {
            vibrate();
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            //所有操作针对当前的所选择的mEditText,根据按下键进行获取文本
            if (mEditText == null) {
                // Without an attached field a key press only shows a short toast.
                ToastUtils.showShort("请选择");
                return;
            }
            Editable editable = mEditText.getText();
            // Edits use the text length rather than the cursor position, so input always happens
            // at the end.
            int start = mEditText.length();

            switch (primaryCode) {

                // The sign toggle does not change the text itself; the onClickListener callback
                // does that.
                case KEYCODE_SUB://+/-号切换
                    if (onClickListener != null) {
                        onClickListener.onSub();
                    }
                    break;
                case KEYCODE_OWED_ALL: //一次性还清
                    // The press reaches the callback only when ClickUtils.isFastDoubleClick
                    // returns false for this key's code.
                    if (!ClickUtils.isFastDoubleClick(KEYCODE_OWED_ALL)) {
                        if (onCollectMoneyClickListener != null) {
                            onCollectMoneyClickListener.onOwedAll();
                        }
                    }


                    break;
                case KEYCODE_COLLECT_MONEY: //完成收款
                    if (!ClickUtils.isFastDoubleClick(KEYCODE_COLLECT_MONEY)) {
                        if (onCollectMoneyClickListener != null) {
                            onCollectMoneyClickListener.onFinish();
                        }
                    }
                    break;
                case KEYCODE_CUSTOMER_COLLECT_MONEY: //客户收款
                    // This key is drawn by KeyBoardView_Base but triggers no action here.
                    break;

                case KEYCODE_WITHDRAW: //取现

                    if (!ClickUtils.isFastDoubleClick(KEYCODE_WITHDRAW)) {
                        if (onWithDrawListener != null) {
                            onWithDrawListener.withDraw();
                        }
                    }

                    break;

                case KEYCODE_DELETE://删除键
                    // Removes the last character. Example: "12.5" becomes "12.".
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                    break;
                // Done leaves the keyboard visible and only reports through
                // onClickListener.onFinish.
                case KEYCODE_DONE:// 完成键不隐藏键盘
                    if (!ClickUtils.isFastDoubleClick(KEYCODE_DONE)) {
                        if (onClickListener != null) {
                            onClickListener.onFinish();
                        }
                    }
                    break;
                // Next calls its callback without the double-click check.
                case KEYCODE_NEXT:
                    if (onClickListener != null) {
                        onClickListener.onNext();
                    }
                    break;
                default:
                    // The code is cast to a character, e.g. 49 becomes '1'. In reset mode, "88"
                    // followed by 5 becomes "5", and later presses append, giving "56".
                    if (is_reset_text) {
                        //清除原EditText的value值
                        editable.clear();
                        editable.append(Character.toString((char) primaryCode));
                        is_reset_text = false;
                    } else {
                        editable.insert(start, Character.toString((char) primaryCode));//继续添加
                    }

                    break;
            }
        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * On API 11 and up, reflection calls setShowSoftInputOnFocus(false) so focusing the field does
     * not open the system input method. Older versions set TYPE_NULL instead. In both cases an
     * input method that is already showing is then hidden. Reflection errors are printed and
     * ignored.
     */
    public static void hideSystemSofeKeyboard(Context context, EditText editText) {
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * Hides the system input method for the focused view; does nothing when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Callbacks for the sign, done and next keys.
     */
    public interface OnClickListener {
        public void onSub();

        public void onFinish();

        public void onNext();

    }

    public OnClickListener onClickListener = null;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public interface OnCollectMoneyClickListener {
        public void onFinish();

        public void onOwedAll();
    }

    public OnCollectMoneyClickListener onCollectMoneyClickListener = null;

    /**
     * Has the same name as the other setter but a different parameter type; each stores its own
     * field, so both listeners can be active.
     */
    public void setOnClickListener(OnCollectMoneyClickListener onCollectMoneyClickListener) {
        this.onCollectMoneyClickListener = onCollectMoneyClickListener;
    }

    /**
     * Callback for the withdraw key, reached only after the double-click check.
     */
    public interface onWithDrawListener {
        public void withDraw();
    }

    public onWithDrawListener onWithDrawListener = null;

    public void setOnWithDrawListener(KeyboardHelper_Base.onWithDrawListener onWithDrawListener) {
        this.onWithDrawListener = onWithDrawListener;
    }

}
