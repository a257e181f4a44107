/*
 * Drives SafeEditText and its KeyboardDialog inside a Robolectric activity by tapping keyboard
 * buttons by resource name. Each test checks both the masked text the field shows and the real
 * text that getString returns. A fresh activity with a LinearLayout root is built before each test
 * and destroyed after, so fields sit in a window and detach when removed. A keyboard opens when
 * the field gets an ACTION_DOWN, and the test then takes the dialog from SafeEditText's static map
 * by the field's id. Number keys are shuffled, so labels are read before clicking and expectations
 * come from what was actually pressed.
 */
package com.example.legusafekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SafeEditTextTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        // setup() moves the activity through create, start and resume, so dialogs can be shown
        // from it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Fields are attached to root before being touched, and the detach tests depend on removing
     * them from it.
     */
    private SafeEditText add(SafeEditText field) {
        root.addView(field);
        return field;
    }

    private KeyboardDialog open(SafeEditText field) {
        // An ACTION_DOWN at 0,0 with no meta state is enough to open the keyboard.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return SafeEditText.mHashMapKeyboardDialog.get(field.getId());
    }

    private View key(KeyboardDialog keyboard, String name) {
        return keyboard.getContentView().findViewById(
                activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String label(KeyboardDialog keyboard, String name) {
        return ((Button) key(keyboard, name)).getText().toString();
    }

    /** Clicks each key by name and returns what their labels read before the click. */
    private String click(KeyboardDialog keyboard, String... names) {
        // Labels are read before each click, since a click such as shift can change what the keys
        // show afterwards.
        StringBuilder labels = new StringBuilder();
        for (String name : names) {
            labels.append(label(keyboard, name));
            key(keyboard, name).performClick();
        }
        return labels.toString();
    }

    /** Types digits on the number page, whose keys are shuffled. */
    private void typeDigits(KeyboardDialog keyboard, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit needs a full scan of keys 0 to 9 because the label on a given key is not
            // fixed, and a digit with no matching key is silently skipped.
            for (int i = 0; i < 10; i++) {
                if (label(keyboard, "legu_keyboard_button_" + i).equals(String.valueOf(digit))) {
                    click(keyboard, "legu_keyboard_button_" + i);
                    break;
                }
            }
        }
    }

    @Test
    public void touchOpensKeyboardAndDigitsShowAsStars() {
        SafeEditText field = add(new SafeEditText(activity, null));
        assertFalse(field.getShowSoftInputOnFocus());
        KeyboardDialog keyboard = open(field);
        assertTrue(keyboard.isShowing());
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            labels.append(label(keyboard, "legu_keyboard_button_" + i));
        }
        // Sorting the ten labels and comparing them with 0123456789 checks that they are a
        // permutation of the digits, whatever order they appear in.
        char[] sorted = labels.toString().toCharArray();
        Arrays.sort(sorted);
        assertEquals("0123456789", new String(sorted));
        String typed = click(keyboard, "legu_keyboard_button_4", "legu_keyboard_button_7");
        // The field shows one star per typed character, while getString returns the labels that
        // were actually clicked.
        assertEquals("**", field.getText().toString());
        assertEquals(typed, field.getString());
    }

    @Test
    public void letterPageTypesLettersShiftedLettersAndDigits() {
        SafeEditText field = add(new SafeEditText(activity, null));
        KeyboardDialog keyboard = open(field);
        click(keyboard, "legu_keyboard_choose_letter");
        assertEquals(View.VISIBLE, key(keyboard, "legu_keyboard_letter").getVisibility());
        assertEquals(View.INVISIBLE, key(keyboard, "legu_keyboard_num").getVisibility());
        String[] letters = new String[26];
        for (int i = 0; i < 26; i++) {
            letters[i] = "legu_keyboard_button_" + (char) ('a' + i);
        }
        String lower = click(keyboard, letters);
        // Shift is clicked once between the two passes, so the second pass reads upper-case labels
        // from the same keys.
        click(keyboard, "legu_keyboard_button_shift_id");
        String upper = click(keyboard, letters);
        String digits = "";
        for (int i = 0; i < 10; i++) {
            digits += click(keyboard, "legu_keyboard_letter_button_" + i);
        }
        assertEquals("abcdefghijklmnopqrstuvwxyz", lower);
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ", upper);
        // Only the form of the ten letter-page digit keys is checked, not their order.
        assertTrue(digits.matches("[0-9]{10}"));
        assertEquals(lower + upper + digits, field.getString());
    }

    @Test
    public void signPageTypesSignsAndWholeSequences() {
        SafeEditText field = add(new SafeEditText(activity, null));
        KeyboardDialog keyboard = open(field);
        click(keyboard, "legu_keyboard_choose_sign");
        String expected = "";
        for (int i = 1; i <= 32; i++) {
            expected += click(keyboard, "legu_keyboard_button_sign_" + i);
        }
        assertEquals("`~!@#$%^&*()_+-={}[]|\\:\";'<>?,./", expected);
        // Keys 33 to 37 each type more than one character. Each is typed once at the end, then
        // again over the selection 0 to 2, which replaces the first two characters. For text X and
        // sequence S, the field becomes S, then X without its first two characters, then S.
        for (int i = 33; i <= 37; i++) {
            field.setSelection(field.length());
            String sequence = click(keyboard, "legu_keyboard_button_sign_" + i);
            field.setSelection(0, 2);
            click(keyboard, "legu_keyboard_button_sign_" + i);
            expected = sequence + expected.substring(2) + sequence;
        }
        // The suffix is the five sequences appended at the end, in key order.
        assertTrue(expected.endsWith("--__==...:)"));
        assertEquals(expected, field.getString());
        // Comparing lengths checks that a multi-character key adds one star per character, not one
        // per key.
        assertEquals(expected.length(), field.length());
    }

    @Test
    public void deleteRemovesOneCharacterARangeOrAllBeforeTheCursor() {
        SafeEditText field = add(new SafeEditText(activity, null));
        KeyboardDialog keyboard = open(field);
        typeDigits(keyboard, "1234567");
        // Cursor 3 with no selection deletes the one character before it, the 3, giving 124567.
        // The selection 1 to 3 then deletes 2 and 4, giving 1567. A long click at 2 clears
        // everything before the cursor, leaving 67.
        field.setSelection(3);
        click(keyboard, "legu_keyboard_num_button_delete");
        assertEquals("124567", field.getString());
        field.setSelection(1, 3);
        click(keyboard, "legu_keyboard_num_button_delete");
        assertEquals("1567", field.getString());
        field.setSelection(2);
        key(keyboard, "legu_keyboard_num_button_delete").performLongClick();
        assertEquals("67", field.getString());
        assertEquals("**", field.getText().toString());
    }

    @Test
    public void keyOverSelectionReplacesIt() {
        SafeEditText field = add(new SafeEditText(activity, null));
        KeyboardDialog keyboard = open(field);
        typeDigits(keyboard, "1234");
        // Typing 9 over the selection 1 to 3 removes 2 and 3 and puts 9 in their place, giving 194
        // with three stars.
        field.setSelection(1, 3);
        typeDigits(keyboard, "9");
        assertEquals("194", field.getString());
        assertEquals("***", field.getText().toString());
    }

    @Test
    public void okOnEachPageAndDismissCloseTheKeyboard() {
        SafeEditText field = add(new SafeEditText(activity, null));
        // Each row picks a page tab and then the button that should close the keyboard from that
        // page, and the last row uses the dismiss key.
        String[][] closers = {{"legu_keyboard_choose_num", "legu_keyboard_num_button_ok"},
                {"legu_keyboard_choose_letter", "legu_keyboard_letter_button_ok"},
                {"legu_keyboard_choose_sign", "legu_keyboard_sign_button_ok"},
                {"legu_keyboard_choose_num", "legu_keyboard_button_dismiss_id"}};
        for (String[] closer : closers) {
            // The keyboard is reopened on each pass, so a close must leave it able to show again,
            // which the final open also checks.
            KeyboardDialog keyboard = open(field);
            assertTrue(keyboard.isShowing());
            key(keyboard, closer[0]).performClick();
            click(keyboard, closer[1]);
            assertFalse(keyboard.isShowing());
        }
        assertTrue(open(field).isShowing());
    }

    @Test
    public void getHashIsSha256OfWhatWasTyped() throws Exception {
        SafeEditText field = add(new SafeEditText(activity, null));
        typeDigits(open(field), "2580");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("2580".getBytes("UTF-8"));
        // The expected hash is the SHA-256 of the digits as UTF-8, written as 64 lowercase
        // zero-padded hex digits.
        assertEquals(String.format("%064x", new BigInteger(1, digest)), field.getHash());
    }

    @Test
    public void touchingASecondFieldClosesTheFirstKeyboard() {
        SafeEditText first = add(new SafeEditText(activity, null));
        SafeEditText second = add(new SafeEditText(activity, null));
        KeyboardDialog firstKeyboard = open(first);
        typeDigits(firstKeyboard, "12");
        // Opening the second field's keyboard closes the first one but leaves the first field's
        // text untouched.
        KeyboardDialog secondKeyboard = open(second);
        typeDigits(secondKeyboard, "345");
        assertFalse(firstKeyboard.isShowing());
        assertTrue(secondKeyboard.isShowing());
        assertEquals("12", first.getString());
        assertEquals("345", second.getString());
    }

    @Test
    public void pasteLeavesTheFieldAsItWas() {
        SafeEditText field = add(new SafeEditText(activity, null));
        typeDigits(open(field), "12");
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("pass", "999"));
        // The paste item is reported as handled, yet it leaves both the stars and the real text
        // unchanged.
        assertTrue(field.onTextContextMenuItem(android.R.id.paste));
        assertEquals("**", field.getText().toString());
        assertEquals("12", field.getString());
    }

    @Test
    public void detachingClosesKeyboardsAndEmptiesTheField() {
        SafeEditText other = add(new SafeEditText(activity, null));
        KeyboardDialog otherKeyboard = open(other);
        typeDigits(otherKeyboard, "34");
        SafeEditText field = add(new SafeEditText(activity, null));
        KeyboardDialog keyboard = open(field);
        typeDigits(keyboard, "12");
        // Removing the field from the view tree closes its keyboard and empties both its shown and
        // its real text, while the other field's text survives.
        root.removeView(field);
        assertFalse(keyboard.isShowing());
        assertEquals("", field.getText().toString());
        assertEquals("", field.getString());
        // A field added after the removal starts empty, and opening it after reopening the other
        // field still closes the other field's keyboard.
        SafeEditText next = add(new SafeEditText(activity, null));
        assertEquals("34", other.getString());
        assertEquals("", next.getString());
        open(other);
        open(next);
        assertFalse(otherKeyboard.isShowing());
    }

    @Test
    public void limitAndKeyFieldHoldsAtMostItsLimit() {
        SafeEditText field = add(new SafeEditText(activity, null, 6, "abcdefgh"));
        KeyboardDialog keyboard = open(field);
        CheckBox numberTab = (CheckBox) key(keyboard, "legu_keyboard_choose_num");
        // The number tab gets real down and up touch events at 1,1 rather than performClick, and
        // then the main looper is idled so queued work finishes before the checked state is read.
        numberTab.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        numberTab.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(numberTab.isChecked());
        // The constructor's limit is 6, so the seventh digit is dropped. Replacing a one-character
        // selection keeps the length at 6 and is accepted, giving 129456.
        typeDigits(keyboard, "1234567");
        assertEquals("123456", field.getString());
        field.setSelection(2, 3);
        typeDigits(keyboard, "9");
        assertEquals("129456", field.getString());
        // Detaching also empties a field built with a limit and a key.
        root.removeView(field);
        assertEquals("", field.getString());
    }

    @Test
    public void eachKeyboardKeepsItsOwnLimit() {
        SafeEditText short4 = add(new SafeEditText(activity, null, 4, ""));
        SafeEditText long6 = add(new SafeEditText(activity, null, 6, ""));
        KeyboardDialog shortKeyboard = open(short4);
        // Opening long6 closes short4's keyboard, and reopening short4 afterwards shows its limit
        // of 4 still applies despite the 6 used in between.
        KeyboardDialog longKeyboard = open(long6);
        typeDigits(longKeyboard, "1234567");
        typeDigits(open(short4), "1234567");
        assertEquals("123456", long6.getString());
        assertEquals("1234", short4.getString());
    }
}
