/*
 * Password field that blocks the system soft keyboard and instead shows a KeyboardDialog backed by
 * a native PasswordEncrypt store for that field. Each instance takes a unique id from a static
 * counter when it is constructed. That id keys both the native store and a static map, shared by
 * all fields, from field id to dialog. A touch-down dismisses the other fields' dialogs, creates
 * and registers this field's dialog if needed, and shows it. Reads go through getString and
 * getHash to the native store, and detaching dismisses the dialogs, unregisters this field and
 * tears down its native store.
 */
package com.example.legusafekeyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SafeEditText extends EditText {
    private String mDesKey;
    private int mPassMaxLength;
    private KeyboardDialog mKeyboard;
    private PasswordEncrypt mPasswordEncrypt;

    private Context mContext;

    /**
     * Shared counter that hands out mid, so no two fields share an id.
     */
    static int mCount = 0;
    /**
     * Because getId returns mid, any caller of getId gets this counter value rather than an id set
     * through setId or layout XML.
     */
    public int mid = 0;
    @Override
    public int getId(){return mid;}
    /**
     * An entry is added the first time a field is touched, and removed when that field detaches.
     */
    static HashMap<Integer, KeyboardDialog> mHashMapKeyboardDialog = new HashMap<Integer, KeyboardDialog>();

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPassMaxLength = 0;
        mDesKey = "";
        mContext = context;
        // hideSoftInputMethod casts mContext to Activity, so this runs after mContext is set and
        // needs an Activity context.
        hideSoftInputMethod(this);
        Log.v("123134356578dfgsaefdfgsfgh", "21312312324545tgzdvfsgh");

        // mid is taken before PasswordEncrypt is built so the native store is initialised with
        // this field's id; for example, the third field constructed gets mid 2.
        mid = mCount;
        mCount++;
        mPasswordEncrypt = new PasswordEncrypt(mid);
        Log.v("dz", "SafeEditText");
        setLongClickable(false);
    }


    /**
     * Limit and key are set after the chained constructor returns; the two-argument constructor
     * leaves them at 0 and "", and the dialog receives whatever values are set when it is created.
     */
    public SafeEditText(Context context, AttributeSet attrs, int passMaxLength, String desKey) {
        this(context, attrs);

        Log.v("123123123123", context.toString());
        mPassMaxLength = passMaxLength;
        mDesKey = desKey;
    }

    /**
     * Keeps the window's soft input hidden, then turns off the keyboard on focus by reflecting on
     * the method name for the API level. Below ICE_CREAM_SANDWICH, or if the method is missing,
     * the field falls back to TYPE_NULL input; other reflection failures are only printed.
     */
    public void hideSoftInputMethod(EditText ed) {
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            try {
                Method setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass still sees the event, but its result is ignored and true is always
        // returned, so every touch is consumed.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(!mHashMapKeyboardDialog.isEmpty()) {
                Iterator iter = mHashMapKeyboardDialog.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, KeyboardDialog> entry = (Map.Entry) iter.next();
                    Integer key = entry.getKey();
                    // key is unboxed here, so ids are compared by value.
                    if (key != mid) {
                        KeyboardDialog val = mHashMapKeyboardDialog.get(key);
                        val.dismiss();
                    }

                }
            }
            // One dialog is built per attach cycle and reused; a touch while it is already showing
            // does nothing further.
            if (mKeyboard == null) {
                mKeyboard = new KeyboardDialog(mContext, this, mPassMaxLength, mDesKey, mPasswordEncrypt);
                mHashMapKeyboardDialog.put(mid, mKeyboard);
            }
            if (mKeyboard.isShowing()) {
                return true;
            }
            else
            {
                mKeyboard.showPopupWindow(this);
            }
            return true;
        }
        return true;
    }

    public String getString() {
        return mPasswordEncrypt.GetPass(mid);
    }

    public String getHash() {
        return mPasswordEncrypt.GetHash(mid);
    }



    @Override
    protected void onDetachedFromWindow() {
        setText("");
        super.onDetachedFromWindow();
        // Dismisses every field's dialog, not just this one, then drops this field's from the map.
        if(!mHashMapKeyboardDialog.isEmpty()) {
            Iterator iter = mHashMapKeyboardDialog.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, KeyboardDialog> entry = (Map.Entry) iter.next();
                Integer key = entry.getKey();
                KeyboardDialog val = mHashMapKeyboardDialog.get(key);
                val.dismiss();
            }
        }
        mHashMapKeyboardDialog.remove(mid);
        // Clearing mKeyboard makes a touch after reattaching build a new dialog and register it in
        // the map again.
        mKeyboard = null;
        mPasswordEncrypt.Destructor();
        Log.v("dz","onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setText("");

    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is reported as handled without calling super, so clipboard text never reaches the
        // field; all other menu items go through normally.
        if ( id == android.R.id.paste ) return true;
        return super.onTextContextMenuItem(id);
    }
}
