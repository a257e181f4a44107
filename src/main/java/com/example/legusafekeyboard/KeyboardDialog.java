/*
 * Shows an on-screen password keyboard in a PopupWindow with number, letter and punctuation pages,
 * and sends every key press to a SafeEditText and a PasswordEncrypt object. The constructor
 * inflates layouts found by resource name and registers this object on all keys, so onClick and
 * onLongClick receive each press and tell keys apart by comparing view ids. Each edit is passed to
 * mEncrypt with the cursor position and the field's id. The field itself only gets mFakePass, a
 * run of '*' whose length follows the number of entered characters. Digit keys are relabeled from
 * a newly shuffled 0–9 list when the keyboard is shown and on some page switches, and the
 * character sent for a key is read from its label.
 */
package com.example.legusafekeyboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the popup and also as the click and long-click listener for every key, tab and button it
 * wires up, so all input funnels through onClick and onLongClick below.
 */
public class KeyboardDialog extends PopupWindow implements View.OnClickListener,View.OnLongClickListener{
	/**
	 * ＜key基本界面的布局文件
	 */
	private View  mKeyboardView;
	/**
	 * ＜数字键盘的布局文件
	 */
	private View mKeyboardNum;
	/**
	 * ＜字母键盘的布局文件
	 */
	private View mKeyboardLetter;
	/**
	 * ＜标点键盘的布局文件
	 */
	private View mKeyboardSign;
	/**
	 * ＜主布局文件
	 */
	private View mLayout;
	/**
	 * ＜当前正在使用的键盘的view
	 */
	private View mKeyboardActive;
	/**
	 * ＜上下文
	 */
	Context mContext;
	/**
	 * ＜记录标点
	 */
	private String mSignArray;
	/**
	 * ＜文件布局填充者
	 */
	public LayoutInflater minflater;
	/**
	 * ＜编辑框
	 */
	private SafeEditText mEditText;
	/**
	 * ＜加密对象
	 */
	public PasswordEncrypt mEncrypt;
	/**
	 * ＜编辑框中显示的假密码（星号）
	 */
	public String mFakePass;
	/**
	 * ＜密码最大长度
	 */
	private int mPassMaxLength;
	/**
	 * ＜切换到字母界面的控件
	 */
	private CheckBox mButtonLetter;
	/**
	 * ＜切换到数字界面的控件
	 */
	private CheckBox mButtonNum;
	/**
	 * ＜切换到符号界面的控件
	 */
	private CheckBox mButtonSign;
	/**
	 * ＜消除键盘的控件
	 */
	private Button mButtonDismiss;
	/**
	 * ＜是否为第一次进入标点符号页面
	 */
	private boolean mIsFirstSignPage;
	/**
	 * ＜大小写切换的时候使用
	 */
	private boolean mIsUpperCase;
	/**
	 * ＜显示数组存放
	 */
	private List mNumArray;
	/**
	 * ＜edittext的id值
	 */
	private int mEditTextId;
	/**
	 * <p>Description:构造函数，键盘的构造函数</p>
	 * @param context
	 * @param editText
	 * @param passMaxLength
	 * @param desKey 初始密钥
	 * @param encrypt
	 */
	public KeyboardDialog(Context context,SafeEditText editText,int passMaxLength,String desKey,PasswordEncrypt encrypt) {
		// desKey is read with length(), so a null key throws here. mPassMaxLength is this
		// keyboard's own limit; 0 means no limit.
		super(context);
		//set mEncrypt
		mEncrypt = encrypt;
		//set desKey
		if (desKey.length() == 0 || desKey.length() > 8) {
			
		}
		else {
			// SetKey is reached only for keys of 1 to 8 characters. An empty or longer key skips
			// the call and leaves mEncrypt's key as it was.
			mEncrypt.SetKey(desKey);
		}
		//set mEditText
		mEditText = editText;
		//set mContext
		mContext = context;
		//set mFakePass
		mFakePass = "";
		//set mPassMaxLength
		mPassMaxLength = passMaxLength;
		//set mIsFirstSignPage
		mIsFirstSignPage = true;
		//set mIsUpperCase
		mIsUpperCase = false;
		//set minflater
		minflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//加载布局xml
		mKeyboardView = minflater.inflate(context.getResources().getIdentifier(
				"legu_keyboard_view", "layout", context.getPackageName()), null);
		//初始化id
		mEditTextId = mEditText.getId();
		//进行一些初始化设置
		setContentView(mKeyboardView);
		// A non-focusable popup does not take input focus, so the window underneath keeps it while
		// the keyboard is up.
		setFocusable(false); // 不能获得焦点
		setOutsideTouchable(false);// 无法在外面上弹窗体消失
		// Full width and content height, so the popup spans the screen and is as tall as the
		// inflated keyboard; showPopupWindow then anchors it to the bottom.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		// initWidgets searches mKeyboardView, so it must run after the inflate above.
		initWidgets();
		// initWidgets has already filled in every page at this point. The keyboard is not shown
		// until showPopupWindow is called.
		update();

	}
	/**
	 * <p>Description:显示键盘</p>
	 * @param parent 父元素
	 */
	public void  showPopupWindow(View parent){
		// Rebuilding and showing happen only when the popup is hidden. A second call while it is
		// up does nothing, so the digit order on screen does not change under the user's finger.
		if(!this.isShowing())
		{
			// Reshuffles the number page's digit labels on every fresh show. Each appearance
			// therefore places digits differently, even though the letter page keeps the order
			// from its last rebuild.
			initKeyboardNum();
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
		
	}
	/**
	 * <p>Description:控件初始化</p>
	 */
	private void initWidgets()
	{
		//mLayout初始化
		mLayout = mKeyboardView.findViewById(mContext.getResources().getIdentifier
				("legu_keyboard_main_layout", "id", mContext.getPackageName()));
		//mKeyboardLetter初始化
		mKeyboardLetter = mLayout.findViewById(mContext.getResources().getIdentifier
								("legu_keyboard_letter", "id", mContext.getPackageName()));
		//mKeyboardNum初始化
		mKeyboardNum = mLayout.findViewById(mContext.getResources().getIdentifier
								("legu_keyboard_num", "id", mContext.getPackageName()));
		//mKeyboardSign初始化
		mKeyboardSign = mLayout.findViewById(mContext.getResources().getIdentifier
				("legu_keyboard_sign", "id", mContext.getPackageName()));		
		//mButtonSign初始化
		mButtonSign = (CheckBox) mKeyboardView.findViewById(mContext.getResources().getIdentifier(
				"legu_keyboard_choose_sign", "id", mContext.getPackageName()));
		// The three tab CheckBoxes and the dismiss Button are looked up in the whole keyboard
		// view, not inside mLayout like the pages. The casts assume those ids name views of these
		// types.
		mButtonLetter = (CheckBox) mKeyboardView.findViewById(mContext.getResources().getIdentifier(
				"legu_keyboard_choose_letter", "id", mContext.getPackageName()));
		mButtonNum = (CheckBox) mKeyboardView.findViewById(mContext.getResources().getIdentifier(
				"legu_keyboard_choose_num", "id", mContext.getPackageName()));
		mButtonDismiss = (Button) mKeyboardView.findViewById(mContext.getResources().getIdentifier(
				"legu_keyboard_button_dismiss_id", "id", mContext.getPackageName()));
		//为控件设置点击相应事件
		mButtonLetter.setOnClickListener(this);
		// The tabs and dismiss button share this object's onClick, which tells them apart by their
		// resource ids.
		mButtonNum.setOnClickListener(this);
		mButtonSign.setOnClickListener(this);
		mButtonDismiss.setOnClickListener(this);
		//设置当前页面为数字页面
		mKeyboardActive = mButtonNum;
		// Starts on the number page. mKeyboardActive holds the tab CheckBox, not a page view,
		// because onClick compares the clicked view against it. Making the active tab unclickable
		// keeps a second tap on it from firing.
		mButtonNum.setChecked(true);
		mButtonNum.setClickable(false);
		//初始化数字页面
		initKeyboardNum();
		//初始化字母页面
		initKeyboardLetter();
		//初始化标点页面
		initKeyboardSign();
	}
	/**
	 * <p>Description:数字键区初始化</p>
	 */
	private void initKeyboardNum()
	{
		// Gives mNumArray a new random order before the ten labels are assigned, so each call lays
		// out the digits differently.
		initNumArray();
		// The ids are listed in the order 0 to 9, but each key's label comes from the shuffled
		// list at the same index. For example, if mNumArray is [7, 2, ...], the key with id
		// button_0 reads "7". onClick later sends the label, not the id's digit.
		int[] buttonNum = { mKeyboardNum.getResources().getIdentifier(
				"legu_keyboard_button_0", "id", mContext.getPackageName()),
				mKeyboardNum.getResources().getIdentifier(
						"legu_keyboard_button_1", "id",
						mContext.getPackageName()),
				mKeyboardNum.getResources().getIdentifier(
						"legu_keyboard_button_2", "id",
						mContext.getPackageName()),
				mKeyboardNum.getResources().getIdentifier(
						"legu_keyboard_button_3", "id",
						mContext.getPackageName()),
				mKeyboardNum.getResources().getIdentifier(
						"legu_keyboard_button_4", "id",
						mContext.getPackageName()),
				mKeyboardNum.getResources().getIdentifier(
						"legu_keyboard_button_5", "id",
						mContext.getPackageName()),
				mKeyboardNum.getResources().getIdentifier(
						"legu_keyboard_button_6", "id",
						mContext.getPackageName()),
				mKeyboardNum.getResources().getIdentifier(
						"legu_keyboard_button_7", "id",
						mContext.getPackageName()),
				mKeyboardNum.getResources().getIdentifier(
						"legu_keyboard_button_8", "id",
						mContext.getPackageName()),
				mKeyboardNum.getResources().getIdentifier(
						"legu_keyboard_button_9", "id",
						mContext.getPackageName()) };		
		// 设置数字键的点击事件
		for (int tempButton = 0; tempButton < buttonNum.length; tempButton++) 
		{
			// Every id must resolve to a Button inside mKeyboardNum; a missing view would make the
			// cast or setText fail.
			View tempView = mKeyboardNum.findViewById(buttonNum[tempButton]);
			((Button) tempView).setOnClickListener(this);
			((Button) tempView).setText(mNumArray.get(tempButton).toString());
		}
		// 设置刪除键点击事件
		View button_num_delete = mKeyboardNum.findViewById(mKeyboardNum
				.getResources().getIdentifier(
						"legu_keyboard_num_button_delete", "id",
						mContext.getPackageName()));
		((Button) button_num_delete).setOnClickListener(this);
		((Button) button_num_delete).setOnLongClickListener(this);
		// 设置确认键点击事件
		View button_num_ok = mKeyboardNum.findViewById(mKeyboardNum
				.getResources().getIdentifier("legu_keyboard_num_button_ok",
						"id", mContext.getPackageName()));
		((Button) button_num_ok).setOnClickListener(this);
	}
	/**
	 * <p>Description:字母键区初始化</p>
	 */
	private void initKeyboardLetter()
	{
		// The ids run a to z, so an array index doubles as the letter's offset from 'a' or 'A' in
		// the loop below.
		int[] buttonLetter = {
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_a", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_b", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_c", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_d", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_e", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_f", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_g", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_h", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_i", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_j", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_k", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_l", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_m", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_n", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_o", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_p", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_q", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_r", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_s", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_t", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_u", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_v", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_w", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_x", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_y", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_button_z", "id", mContext.getPackageName()),
        };
		//初始化字母中间的数字
		initNumInLetter();
		//初始化设置键盘的点击事件
		int firstLetter;
		// 65 and 97 are the character codes of 'A' and 'a', chosen by the current shift state.
		if (mIsUpperCase)
		{
			firstLetter = 65;
		}
		else
		{
			firstLetter = 97;
		}
        // The loop covers all 26 letter keys. Clearing the transformation method lets the label
        // show exactly the case chosen here.
        for (int iTemp = 0; iTemp < buttonLetter.length; ++iTemp) {
            // Labels are rewritten on each call, which is how toggling shift re-cases the whole
            // page: onClick flips mIsUpperCase and calls this method again.
            View tempView = mKeyboardLetter.findViewById(buttonLetter[iTemp]);
            ((TextView) tempView).setTransformationMethod(null);
            ((Button)tempView).setOnClickListener(this);
            // Each index is added to the base code. For example, index 2 gives 97 + 2 = 99, which
            // is 'c', or 'C' from 65 + 2 when upper case is on.
            char letter = (char)(firstLetter + iTemp);
            ((Button)tempView).setText(String.valueOf(letter));
        }
        //为删除键设置点击事件
        View button_letter_delete = mKeyboardLetter.findViewById(mKeyboardLetter.getResources()
                .getIdentifier("legu_keyboard_letter_button_delete","id", mContext.getPackageName()));
        ((Button)button_letter_delete).setOnClickListener(this);
        ((Button)button_letter_delete).setOnLongClickListener(this);
        //为确认键设置点击事件
        View button_letter_ok = mKeyboardLetter.findViewById(mKeyboardLetter.getResources()
                .getIdentifier("legu_keyboard_letter_button_ok", "id", mContext.getPackageName()));
        ((Button)button_letter_ok).setOnClickListener(this);	
        //为大小写切换设置点击事件
        View button_letter_shift = mKeyboardLetter.findViewById(mKeyboardLetter.getResources()
        			.getIdentifier("legu_keyboard_button_shift_id", "id", mContext.getPackageName()));
        ((CheckBox)button_letter_shift).setOnClickListener(this);
        ((CheckBox)button_letter_shift).setChecked(mIsUpperCase);
        
	}
	/**
	 * <p>Description:初始化字母键盘中间的数字</p>
	 */
	private void initNumInLetter()
	{
		// The digit row on the letter page gets its own fresh shuffle. Both the letter-page switch
		// in onClick and the shift toggle come through here, so the row reorders each time.
		initNumArray();
		//初始化中间键盘布局
		int[] buttonLetterNum = {
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_1", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_2", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_3", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_4", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_5", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_6", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_7", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_8", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_9", "id", mContext.getPackageName()),
                mKeyboardLetter.getResources().getIdentifier("legu_keyboard_letter_button_0", "id", mContext.getPackageName()),
        };
        //设置按钮的点击事件
        for (int tempButtonNum = 0; tempButtonNum <buttonLetterNum.length; ++tempButtonNum) {
            // Index i labels the key listed i-th. The ids run 1 to 9 and then 0, but since the
            // labels are shuffled anyway, that order only decides which key gets which list entry.
            View tempView = mKeyboardLetter.findViewById(buttonLetterNum[tempButtonNum]);
            ((Button)tempView).setOnClickListener(this);
            ((Button)tempView).setText(mNumArray.get(tempButtonNum).toString());
        }
	}
	/**
	 * <p>Description:初始化数字数组</p>
	 */
	private void initNumArray(){
		// A new list is built each time instead of reshuffling the old one. The letter and number
		// pages share this field, so the one that ran last owns the current order.
		mNumArray = new ArrayList<Integer>();
		for (int i = 0; i <= 9; ++i) {
            mNumArray.add(new Integer(i));
        }
        // After the shuffle, mNumArray holds each of 0 to 9 exactly once, in random order.
        Collections.shuffle(mNumArray);
	}
	/**
	 * <p>Description:初始化标点数组</p>
	 */
	private void initSignArray(){
		//标点符号:`~!@#$%^&*()_+-={}[]|\:";'<>?,./
		mSignArray = "`~!@#$%^&*()_+-={}[]|\\:\";\'<>?,./";
	}
	/**
	 * <p>Description:初始化标点页面</p>
	 */
	private void initKeyboardSign(){
		//初始化标点数组
		initSignArray();
		//数组存放每个button
		int[] buttonSign = {
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_1", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_2", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_3", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_4", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_5", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_6", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_7", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_8", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_9", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_10", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_11", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_12", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_13", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_14", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_15", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_16", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_17", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_18", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_19", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_20", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_21", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_22", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_23", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_24", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_25", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_26", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_27", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_28", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_29", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_30", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_31", "id", mContext.getPackageName()),
				mKeyboardSign.getResources().getIdentifier("legu_keyboard_button_sign_32", "id", mContext.getPackageName()),
				};
		//标点数组的长度
		int tempcount = mSignArray.length();
		//给每个点击事件设置点击事件
		for (int tempButton = 0; tempButton<buttonSign.length; tempButton++) {
			// The punctuation string holds 32 characters and there are 32 keys, so each key gets
			// one character in string order. Key 1 shows '`' and key 32 shows '/'.
			View tempView = mKeyboardSign.findViewById(buttonSign[tempButton]);
			// 如果控件数组的下标小于标点数组长度，设置相应属性
			if (tempButton < tempcount) {
				((Button) tempView).setText(mSignArray.substring(tempButton,
						tempButton + 1));

				((Button) tempView).setOnClickListener(this);
				((Button) tempView).setVisibility(View.VISIBLE);
			}
		}
		
		// Keys 33 to 37 carry labels of two or three characters. The default branch in onClick
		// would send only the first character of a label, so each of these keys has its own branch
		// there that inserts the full sequence.
		View tempButton33 = mKeyboardSign.findViewById(mKeyboardSign
				.getResources().getIdentifier("legu_keyboard_button_sign_33",
						"id", mContext.getPackageName()));
		((Button) tempButton33).setText("--");
		((Button) tempButton33).setOnClickListener(this);
		((Button) tempButton33).setVisibility(View.VISIBLE);

		View tempButton34 = mKeyboardSign.findViewById(mKeyboardSign
				.getResources().getIdentifier("legu_keyboard_button_sign_34",
						"id", mContext.getPackageName()));
		((Button) tempButton34).setText("__");
		((Button) tempButton34).setOnClickListener(this);
		((Button) tempButton34).setVisibility(View.VISIBLE);

		View tempButton35 = mKeyboardSign.findViewById(mKeyboardSign
				.getResources().getIdentifier("legu_keyboard_button_sign_35",
						"id", mContext.getPackageName()));
		((Button) tempButton35).setText("==");
		((Button) tempButton35).setOnClickListener(this);
		((Button) tempButton35).setVisibility(View.VISIBLE);

		View tempButton36 = mKeyboardSign.findViewById(mKeyboardSign
				.getResources().getIdentifier("legu_keyboard_button_sign_36",
						"id", mContext.getPackageName()));
		((Button) tempButton36).setText("...");
		((Button) tempButton36).setOnClickListener(this);
		((Button) tempButton36).setVisibility(View.VISIBLE);

		View tempButton37 = mKeyboardSign.findViewById(mKeyboardSign
				.getResources().getIdentifier("legu_keyboard_button_sign_37",
						"id", mContext.getPackageName()));
		((Button) tempButton37).setText(":)");
		((Button) tempButton37).setOnClickListener(this);
		((Button) tempButton37).setVisibility(View.VISIBLE);

		// 设置"标点页面确认键"点击事件

		View button_sign_ok = mKeyboardSign.findViewById(mContext
				.getResources().getIdentifier("legu_keyboard_sign_button_ok",
						"id", mContext.getPackageName()));
		((Button) button_sign_ok).setOnClickListener(this);

		// 设置"标点页删除键"点击事件

		View button_sign_delete = mKeyboardSign.findViewById(mContext
				.getResources().getIdentifier(
						"legu_keyboard_sign_button_delete", "id",
						mContext.getPackageName()));
		((Button) button_sign_delete).setOnClickListener(this);
		((Button) button_sign_delete).setOnLongClickListener(this);
	}


	/**
	 * Every id below is resolved by name with getIdentifier on each click. The order of the checks
	 * matters: tabs first, then the OK keys, shift, delete, dismiss, the five multi-character
	 * keys, and last the plain character keys.
	 */
	@Override
	public void onClick(View v) {
		// Any view that reaches the final else must be a Button with a non-empty label, because
		// that branch casts v and reads the label's first character.
		int vClick = v.getId();
		//是否点击第一个check方法
		if (vClick == mContext.getResources().getIdentifier("legu_keyboard_choose_letter", 
				"id", mContext.getPackageName()))
		{
			// Comparing against the stored tab skips all work when the tab that is already active
			// is clicked.
			if (v !=mKeyboardActive)
			{
				//初始化中间键盘布局
				initNumInLetter();
				//设置界面显示
				mKeyboardLetter.setVisibility(View.VISIBLE);
				// INVISIBLE hides the other pages but keeps their layout space, unlike GONE.
				mKeyboardNum.setVisibility(View.INVISIBLE);
				mKeyboardSign.setVisibility(View.INVISIBLE);
				mKeyboardActive = v;
				//设置点击情况
				mButtonSign.setClickable(true);
				mButtonNum.setClickable(true);
				// The tab that was just selected becomes unclickable and the other two clickable
				// again, matching their checked states set next.
				mButtonLetter.setClickable(false);
				//设置图片
				mButtonLetter.setChecked(true);
				mButtonNum.setChecked(false);
				mButtonSign.setChecked(false);
			}
		}
		//是否点击第二个check方法
		else if (vClick == mContext.getResources().getIdentifier("legu_keyboard_choose_num", 
				"id", mContext.getPackageName()))
		{
			// Switching to the number page calls initKeyboardNum, so its digits reshuffle on every
			// switch back to it.
			if (v !=mKeyboardActive)
			{
				//初始化数字键区
				initKeyboardNum();
				//设置界面显示
				mKeyboardLetter.setVisibility(View.INVISIBLE);
				mKeyboardNum.setVisibility(View.VISIBLE);
				mKeyboardSign.setVisibility(View.INVISIBLE);
				mKeyboardActive = v;
				//设置点击情况
				mButtonSign.setClickable(true);
				mButtonNum.setClickable(false);
				mButtonLetter.setClickable(true); 
				//设置图片
				mButtonLetter.setChecked(false);
				mButtonNum.setChecked(true);
				mButtonSign.setChecked(false);
			}
		}
		//是否点击第三个check方法
		else if (vClick == mContext.getResources().getIdentifier("legu_keyboard_choose_sign", 
				"id", mContext.getPackageName()))
		{
			// The punctuation page is not rebuilt on a switch, because its labels are fixed and
			// were set once in initKeyboardSign.
			if (v !=mKeyboardActive)
			{
				//没有多加初始化
				//设置界面显示
				mKeyboardLetter.setVisibility(View.INVISIBLE);
				mKeyboardNum.setVisibility(View.INVISIBLE);
				mKeyboardSign.setVisibility(View.VISIBLE); 
				mKeyboardActive = v;
				//设置点击情况
				mButtonSign.setClickable(false);
				mButtonNum.setClickable(true);
				mButtonLetter.setClickable(true);
				//设置图片
				mButtonLetter.setChecked(false);
				mButtonNum.setChecked(false);
				mButtonSign.setChecked(true); 
			}
		}
		else if (vClick ==mContext.getResources().getIdentifier("legu_keyboard_num_button_ok", 
				"id", mContext.getPackageName()) ||
				vClick ==mContext.getResources().getIdentifier("legu_keyboard_letter_button_ok", 
				"id", mContext.getPackageName()) || 
				vClick ==mContext.getResources().getIdentifier("legu_keyboard_sign_button_ok", 
				"id", mContext.getPackageName())){
			// Any of the three OK keys, one per page, closes the popup. Entered data stays in
			// mEncrypt and mFakePass.
			dismiss();
		}
		else{
			/**
			 * 转换大小写键盘
			 */
			if (vClick ==mContext.getResources().getIdentifier("legu_keyboard_button_shift_id", 
						"id", mContext.getPackageName())){
					// Flips the case flag. The rebuild below then relabels all 26 letter keys and
					// also reshuffles the letter page's digit row.
					mIsUpperCase = mIsUpperCase ? false : true;
					initKeyboardLetter();
			}
			/**
			 * 删除操作
			 */
			else if ( vClick ==mContext.getResources().getIdentifier("legu_keyboard_letter_button_delete", 
					"id", mContext.getPackageName()) || vClick ==mContext.getResources().getIdentifier("legu_keyboard_sign_button_delete", 
							"id", mContext.getPackageName()) || vClick ==mContext.getResources().getIdentifier("legu_keyboard_num_button_delete", 
									"id", mContext.getPackageName())){
				// A collapsed selection deletes one character before the cursor, while a range
				// deletes the selected span. If the end were before the start, neither branch runs
				// and nothing is deleted.
				int tempStartPosition = mEditText.getSelectionStart();
				int tempEndPosition = mEditText.getSelectionEnd();
				if (tempEndPosition == tempStartPosition) {
					handleDelete(tempStartPosition, mEditTextId);
				} else if (tempEndPosition > tempStartPosition) {
					handleDeleteString(tempStartPosition, tempEndPosition,
							mEditTextId);
				}
			}
			/**
			 * 关闭键盘
			 */
			else if ( vClick ==mContext.getResources().getIdentifier("legu_keyboard_button_dismiss_id", 
					"id", mContext.getPackageName())){
				dismiss();
			}
			/**
			 * 标点页的--
			 */
			else if (vClick == mContext.getResources().getIdentifier("legu_keyboard_button_sign_33", 
							"id", mContext.getPackageName())) {

				// Inserts "--" as two separate single-character inserts. With a selection, the
				// first '-' replaces the selected span and the second goes right after it.
				int tempStartPosition = mEditText.getSelectionStart();
				int tempEndPosition = mEditText.getSelectionEnd();
				int incode = '-';
				if (tempStartPosition == tempEndPosition) {
					// The second call passes start + 1 explicitly, because the first call has
					// already moved the cursor one place right.
					handleAllCodeButton(incode, tempStartPosition, mEditTextId);
					handleAllCodeButton(incode, tempStartPosition + 1,
							mEditTextId);
				} else if (tempEndPosition > tempStartPosition) {
					// Replaces the selection with one '-' so that the cursor ends at start + 1,
					// where the second '-' is added.
					handleAllCodeButtonString(incode, tempStartPosition,
							tempEndPosition, mEditTextId);
					// Each insert checks the length limit on its own, so near the limit only part
					// of the sequence goes in. For example, with mPassMaxLength 6 and five stars,
					// only one '-' is added.
					handleAllCodeButton(incode, tempStartPosition + 1,
							mEditTextId);
				}
			}
			/**
			 * 标点页的__
			 */
			else if (vClick == mContext.getResources().getIdentifier("legu_keyboard_button_sign_34", 
							"id", mContext.getPackageName())) {

				int tempStartPosition = mEditText.getSelectionStart();
				int tempEndPosition = mEditText.getSelectionEnd();
				// Same two-step insert as "--", using '_'.
				int incode = '_';
				if (tempStartPosition == tempEndPosition) {
					handleAllCodeButton(incode, tempStartPosition, mEditTextId);
					handleAllCodeButton(incode, tempStartPosition + 1,
							mEditTextId);
				} else if (tempEndPosition > tempStartPosition) {
					handleAllCodeButtonString(incode, tempStartPosition,
							tempEndPosition, mEditTextId);
					handleAllCodeButton(incode, tempStartPosition + 1,
							mEditTextId);
				}
			}
			/**
			 * 标点页的==
			 */
			else if (vClick == mContext.getResources().getIdentifier("legu_keyboard_button_sign_35", 
							"id", mContext.getPackageName())) {

				int tempStartPosition = mEditText.getSelectionStart();
				int tempEndPosition = mEditText.getSelectionEnd();
				// Same two-step insert as "--", using '='.
				int incode = '=';
				if (tempStartPosition == tempEndPosition) {
					handleAllCodeButton(incode, tempStartPosition, mEditTextId);
					handleAllCodeButton(incode, tempStartPosition + 1,
							mEditTextId);
				} else if (tempEndPosition > tempStartPosition) {
					handleAllCodeButtonString(incode, tempStartPosition,
							tempEndPosition, mEditTextId);
					handleAllCodeButton(incode, tempStartPosition + 1,
							mEditTextId);
				}
			}
			/**
			 * 标点页的...
			 */
			else if (vClick == mContext.getResources().getIdentifier("legu_keyboard_button_sign_36", 
							"id", mContext.getPackageName())) {

				int tempStartPosition = mEditText.getSelectionStart();
				int tempEndPosition = mEditText.getSelectionEnd();
				// Three inserts at start, start + 1 and start + 2 give "...". With a selection,
				// the first '.' replaces it.
				int incode = '.';
				if (tempStartPosition == tempEndPosition) {
					handleAllCodeButton(incode, tempStartPosition, mEditTextId);
					handleAllCodeButton(incode, tempStartPosition + 1,
							mEditTextId);
					// The third dot's position is worked out from the original start, not read
					// back from the field.
					handleAllCodeButton(incode, tempStartPosition + 2,
							mEditTextId);
				} else if (tempEndPosition > tempStartPosition) {
					handleAllCodeButtonString(incode, tempStartPosition,
							tempEndPosition, mEditTextId);
					handleAllCodeButton(incode, tempStartPosition + 1,
							mEditTextId);
					handleAllCodeButton(incode, tempStartPosition + 2,
							mEditTextId);
				}
			}
			/**
			 * 标点页的:)
			 */
			else if (vClick == mContext.getResources().getIdentifier("legu_keyboard_button_sign_37", 
							"id", mContext.getPackageName())) {

				int tempStartPosition = mEditText.getSelectionStart();
				int tempEndPosition = mEditText.getSelectionEnd();
				// Unlike the other multi-character keys, two different codes are sent: ':' at the
				// cursor and ')' one place after it.
				int incode1 = ':';
				int incode2 = ')';
				if (tempStartPosition == tempEndPosition) {
					handleAllCodeButton(incode1, tempStartPosition, mEditTextId);
					handleAllCodeButton(incode2, tempStartPosition + 1,
							mEditTextId);
				} else if (tempEndPosition > tempStartPosition) {
					// Only the ':' replaces the selected span. The ')' is then appended after it
					// at start + 1.
					handleAllCodeButtonString(incode1, tempStartPosition,
							tempEndPosition, mEditTextId);
					handleAllCodeButton(incode2, tempStartPosition + 1,
							mEditTextId);
				}
			}
			/**
			 * 其他部分的编辑按钮
			 */

			else{
				int tempStartPosition = mEditText.getSelectionStart();
				int tempEndPosition = mEditText.getSelectionEnd();
				// The character code comes from the label the user sees. This is why shuffled
				// digit keys send the digit shown on them rather than the one in their id.
				String tempChar = ((Button) v).getText().toString();
				// Only the first character is used, which is enough for the single-character
				// digit, letter and punctuation keys that reach this branch.
				int tempCode = tempChar.charAt(0);
				if (tempStartPosition == tempEndPosition) {
					// With no selection, one character is inserted at the cursor. With a forward
					// selection, the span is replaced by it.
					handleAllCodeButton(tempCode, tempStartPosition, mEditTextId);
				} else if (tempEndPosition > tempStartPosition) {
					handleAllCodeButtonString(tempCode, tempStartPosition,
							tempEndPosition, mEditTextId);
				}		
			}
		}
		
	}
	/**
	 * <p>Description:长按删除光标前全部内容</p>
	 */
	@Override
	public boolean onLongClick(View v) {

		// A long press on any page's delete key removes everything before the cursor and keeps
		// what follows it.
		int tempStartPosition = mEditText.getSelectionStart();
		int tempAllSize = mEditText.getString().length();
		// With the cursor already at the start there is nothing before it, and the field is left
		// unchanged.
		if (tempStartPosition == 0) {

		} else {
			// The remaining stars are the part of mFakePass from the cursor to the field's length.
			// For example, 6 stars with the cursor at 2 leave 4 stars.
			String tempFakeString = mFakePass.substring(tempStartPosition,
					tempAllSize);
			mEditText.setText(tempFakeString);
			// 更新假密码
			mFakePass = tempFakeString;
			// mEncrypt is told how many leading characters were removed, by cursor position and
			// field id, so it can drop the same ones.
			mEncrypt.DeleteAll(tempStartPosition, mEditTextId);

			// 将光标设置到头
			mEditText.setSelection(0);

		}
		// Returning true consumes the long press, so the delete key's click handler does not also
		// run and remove another character.
		return true;

	}
	/**
	 * <p>Description:处理单个删除</p>
	 */
	private void handleDelete(int position,int id ){
		// 先处理加密
		if (position == 0) {

		} else if (mFakePass.length() == 0) {

		} else {
			// 加密
			mEncrypt.DeletePass(position, id);
			// 假密码更新前的的长度，负一表示更改后的长度
			int lengthAfterDelete = mFakePass.length() - 1;
			// 更新成假密码
			String tempString = "";
			// The star string is rebuilt from scratch at the new length rather than trimmed. Since
			// every character shows as '*', only the count matters.
			for (int i = 0; i < lengthAfterDelete; ++i) {
				tempString += "*";
			}
			// 更新假密码
			mFakePass = tempString;
			// setText puts the cursor at a default place, so setSelection then moves it to just
			// before the deleted spot. For example, 4 stars with the cursor at 2 become 3 stars
			// with the cursor at 1.
			mEditText.setText(mFakePass);

			// 设置当前光标的位置
			mEditText.setSelection(position - 1);
		}
	}
	/**
	 * <p>Description:所有字符按钮的单个输入处理</p>
	 */
	private void handleAllCodeButton(int code,int position,int id){
		// 加密
		if (mPassMaxLength != 0 && mFakePass.length() >= mPassMaxLength) {
			if (mFakePass.length() == mPassMaxLength) {		
			} else {
				
			}
		} else {
			// Reached only when mPassMaxLength is 0 or fewer characters than the limit are
			// entered. For example, with a limit of 6, a fifth star allows one more insert and a
			// sixth blocks all further ones. The code is recorded at the cursor position first,
			// then a star is added.
			mEncrypt.AppendPass(code, position, id);
			mFakePass = mFakePass + "*";
			// The field always shows stars only. The cursor is set to just after the new
			// character, and callers rely on this when they chain several inserts.
			mEditText.setText(mFakePass);
			mEditText.setSelection(position + 1);
		}
	}
	/**
	 * <p>Description:处理删除一串</p>
	 */
	private void handleDeleteString(int startPosition,int endPosition,int id){
		// 加密
		mEncrypt.DeletePassString(startPosition, endPosition, id);

		// 删除后假密码的长度
		int lengthAfterDelete = mFakePass.length()
				- (endPosition - startPosition);
		// 更新成假密码
		String tempString = "";
		// The new length is the old length minus the span. For example, 5 stars with a selection
		// from 1 to 3 become 3 stars.
		for (int i = 0; i < lengthAfterDelete; ++i) {
			tempString += "*";
		}

		// 更新假密码
		mFakePass = tempString;
		mEditText.setText(mFakePass);
		// The cursor goes back to where the deleted span started.
		mEditText.setSelection(startPosition);
	}
	/**
	 * <p>Description:用输入的字符替换选中的一串</p>
	 */
	private void handleAllCodeButtonString(int code,int startPosition,int endPosition,int id){
		// The selected span is removed and one character is added, so the length becomes old -
		// (end - start) + 1. For example, 5 stars with a selection from 1 to 4 give 5 - 3 + 1 = 3.
		int lengthAfterDelete = mFakePass.length()
				- (endPosition - startPosition) + 1;

		// The replacement goes through only when mPassMaxLength is 0 or the resulting length does
		// not pass it. Otherwise the field and mEncrypt are left unchanged.
		if (mPassMaxLength != 0 && lengthAfterDelete > mPassMaxLength) {
			if (lengthAfterDelete < mPassMaxLength) {		
			} else {
				
			}
		} else {
			// 加密
			mEncrypt.AppendPassString(code, startPosition, endPosition, id);

			// As in the delete paths, the star string is rebuilt at the computed length after
			// mEncrypt has recorded the replacement.
			String tempString = "";
			for (int i = 0; i < lengthAfterDelete; ++i) {
				tempString += "*";
			}

			// 更新假密码
			mFakePass = tempString;
			mEditText.setText(mFakePass);
			// The cursor lands just after the single inserted character, at start + 1. The
			// multi-character keys in onClick depend on this when they add their second or third
			// character.
			mEditText.setSelection(startPosition + 1);
		}
	}

}
