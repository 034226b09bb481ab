/*
 * Each test drives the keyboard module through the example host: a fresh Activity, page and module
 * per test, calls written as lines in the calls-file format, then checks on the printed callback
 * lines and on the views the module left in the page. Results pile up in host.callbacks, so last()
 * is the newest result, and a call that gives no callback leaves the previous one last. Views are
 * found by id on the page at each check, so a null means the keyboard view was removed.
 */
package com.minetix.zhaofei.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each job through the module as the example host joins it: Activity, page, new KeyboardModule,
 * jsmethod_ calls and real taps.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardModuleTest {

    /**
     * Built as the host prints an error, "error <ret> <err>"; hide, show and close all report it
     * when no keyboard of their kind is open.
     */
    private static final String OPEN_FIRST = "error {\"status\":false} {\"msg\":\"请先执行打开键盘接口\"}";
    private static final String DONE = "success {\"status\":true}";

    private final ExampleHost host = new ExampleHost();

    @Before
    public void start() {
        host.start();
    }

    /**
     * Throws if no call has given a callback yet, so each check needs at least one result first.
     */
    private String last() {
        return host.callbacks.get(host.callbacks.size() - 1);
    }

    private KeyboardView keyboardView() {
        return host.page.findViewById(R.id.keyboard_view);
    }

    private EditText edtInput() {
        return host.page.findViewById(R.id.edtInput);
    }

    /**
     * Reads the keyboard anew on each call, so after a shift or mode tap it gives the labels now
     * shown; the index follows getKeys order.
     */
    private String label(int index) {
        return keyboardView().getKeyboard().getKeys().get(index).label.toString();
    }

    /**
     * The view stays in the page through hide and show: only its visibility flips between GONE and
     * VISIBLE, and both calls report DONE.
     */
    private void hidesAndShows(String open, String hidden, String show) throws Exception {
        host.call(open);
        host.call(hidden);
        assertEquals(DONE, last());
        assertEquals(View.GONE, keyboardView().getVisibility());
        host.call(show);
        assertEquals(DONE, last());
        assertEquals(View.VISIBLE, keyboardView().getVisibility());
    }

    /**
     * Splits into one-letter strings, so "ab" becomes ["a","b"] and 26 letters give a 26-entry
     * array.
     */
    private static String chars(String chars) {
        return new JSONArray(Arrays.asList(chars.split(""))).toString();
    }

    /**
     * Opens at y 200 with three 26-entry arrays; more is pasted inside the object as it stands, so
     * it must start with a comma, as ", \"keyNumbers\": 30".
     */
    private static String custom(String more) {
        return "openCustomKeyboard {\"y\": 200, \"charDefault\": " + chars("abcdefghijklmnopqrstuvwxyz")
                + ", \"charShift\": " + chars("ABCDEFGHIJKLMNOPQRSTUVWXYZ")
                + ", \"charAlt\": " + chars("1234567890-/:;()$&@\".,?!'#") + more + "}";
    }

    @Test
    public void numberKeyboardOpensReanchoredAndTypes() throws Exception {
        host.call("openKeyboard {\"x\": 10, \"y\": 200, \"w\": 300}");
        assertEquals("success {\"status\":true,\"enenType\":\"open\",\"height\":200}", last());
        // These are the pixel params the page holds after dip was converted, so the checks match
        // dip only where that conversion is one to one.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardView().getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(203, params.topMargin);
        assertEquals(300, params.width);
        // tap finds the key by its label and touches the middle of it.
        host.call("tap 7");
        assertEquals("success {\"status\":true,\"enenType\":\"click\",\"value\":\"7\"}", last());
    }

    @Test
    public void numberKeyboardHidesAndShows() throws Exception {
        hidesAndShows("openKeyboard {}", "hiddenKeyboard", "showKeyboard");
    }

    @Test
    public void numberKeyboardCloses() throws Exception {
        host.call("openKeyboard {}");
        host.call("closeKeyboard");
        assertEquals(DONE, last());
        assertNull(keyboardView());
    }

    @Test
    public void dotKeyShowsDotLableAndDotAndDeleteHaveTheirOwnEvents() throws Exception {
        // The dot key shows the dotLable text, so the tap names the key by that text; a dot or
        // delete event carries no value.
        host.call("openKeyboard {\"dotLable\": \"·\"}");
        host.call("tap ·");
        assertEquals("success {\"status\":true,\"enenType\":\"dot\"}", last());
        host.call("tap 删除");
        assertEquals("success {\"status\":true,\"enenType\":\"delete\"}", last());
    }

    @Test
    public void hideShowAndCloseReportTheErrorBeforeOpenAndAfterClose() throws Exception {
        // The method name is the assertion message, so a failure tells which of the six calls went
        // wrong.
        for (String method : new String[] {"hiddenKeyboard", "showKeyboard", "closeKeyboard",
                "hiddenCustomKeyboard", "showCustomKeyboard", "closeCustomKeyboard"}) {
            host.call(method);
            assertEquals(method, OPEN_FIRST, last());
        }
        host.call("openKeyboard {}");
        host.call("closeKeyboard");
        host.call("showKeyboard");
        assertEquals(OPEN_FIRST, last());
        host.call(custom(""));
        host.call("closeCustomKeyboard");
        host.call("hiddenCustomKeyboard");
        assertEquals(OPEN_FIRST, last());
    }

    @Test
    public void openingOneKeyboardRemovesTheOther() throws Exception {
        host.call("openKeyboard {}");
        host.call(custom(""));
        // Only one child is left, and the first keyboard's hide and show now report the open-first
        // error as if it had never been opened.
        assertEquals(1, host.page.getChildCount());
        host.call("hiddenKeyboard");
        assertEquals(OPEN_FIRST, last());
        host.call("openKeyboard {}");
        assertEquals(1, host.page.getChildCount());
        host.call("showCustomKeyboard");
        assertEquals(OPEN_FIRST, last());
    }

    @Test
    public void inputFieldShowsMessageAndTouchKeepsSoftKeyboardAway() throws Exception {
        host.call("openEditText {\"message\": \"ab\", \"placeholder\": \"请输入\"}");
        assertEquals("success {\"status\":true,\"enenType\":\"open\"}", last());
        assertEquals("ab", edtInput().getText().toString());
        host.call("touch");
        // Clearing between the touches means last() can only come from the second touch.
        host.callbacks.clear();
        host.call("touch");
        assertEquals("success {\"status\":true,\"enenType\":\"touch\"}", last());
        assertFalse(edtInput().getShowSoftInputOnFocus());
    }

    @Test
    public void customKeyboardOpensLabelledFromTheParams() throws Exception {
        host.call(custom(", \"altLabel1\": \"123\", \"spaceLabel\": \"space\", \"returnLabel\": \"go\""));
        assertEquals("success {\"status\":true,\"enenType\":\"open\",\"height\":200}", last());
        assertEquals("a", label(0));
        // Index 19 is the shift key and 20 holds "t", so shift sits inside the letter rows; 28, 29
        // and 30 are the mode, space and return keys.
        assertEquals("大小写", label(19));
        assertEquals("t", label(20));
        assertEquals("123", label(28));
        assertEquals("space", label(29));
        assertEquals("go", label(30));
        // Swapping the first entry "a" for "" shows an empty entry gives an empty label.
        host.call(custom("").replace("[\"a\"", "[\"\""));
        assertEquals("", label(0));
    }

    @Test
    public void customKeyboardTypesIntoTheInputField() throws Exception {
        host.call("openEditText {}");
        host.call(custom(""));
        host.call("tap a");
        // completeValue is the whole field text: "a", then "a " after space, "a \n" after return,
        // and back to "a " after delete.
        assertEquals("success {\"status\":true,\"enenType\":\"click\",\"value\":\"a\",\"completeValue\":\"a\"}", last());
        host.call("tap 空格");
        assertEquals("success {\"status\":true,\"enenType\":\"space\",\"value\":\" \",\"completeValue\":\"a \"}", last());
        host.call("tap 确定");
        assertEquals("success {\"status\":true,\"enenType\":\"return\",\"value\":\"\\n\",\"completeValue\":\"a \\n\"}", last());
        host.call("tap 删除");
        assertEquals("success {\"status\":true,\"enenType\":\"delete\",\"completeValue\":\"a \"}", last());
        assertEquals("a ", edtInput().getText().toString());
    }

    @Test
    public void customKeyboardHidesAndShows() throws Exception {
        hidesAndShows(custom(""), "hiddenCustomKeyboard", "showCustomKeyboard");
    }

    @Test
    public void customKeyboardCloses() throws Exception {
        host.call(custom(""));
        host.call("closeCustomKeyboard");
        assertEquals(DONE, last());
        assertNull(keyboardView());
    }

    @Test
    public void eachArrayMustHoldKeyNumbersEntriesAndOtherCountsMean26() throws Exception {
        // With no charDefault the message asks for 26, while keyNumbers 36 with 26 entries asks
        // for 36, and a one-entry charShift fails on its own name.
        host.call("openCustomKeyboard {\"charShift\": [], \"charAlt\": []}");
        assertEquals("error {\"status\":false} {\"msg\":\"charDefault的数组长度必须为26\"}", last());
        host.call(custom(", \"keyNumbers\": 36"));
        assertEquals("error {\"status\":false} {\"msg\":\"charDefault的数组长度必须为36\"}", last());
        host.call("openCustomKeyboard {\"charDefault\": " + chars("abcdefghijklmnopqrstuvwxyz") + ", \"charShift\": [\"A\"]}");
        assertEquals("error {\"status\":false} {\"msg\":\"charShift的数组长度必须为26\"}", last());
        // A failed open leaves no keyboard behind.
        assertNull(keyboardView());
        // keyNumbers 30 opens like the default 26 keys.
        host.call(custom(", \"keyNumbers\": 30"));
        assertEquals("success {\"status\":true,\"enenType\":\"open\",\"height\":200}", last());
        // This fails as the call above did, so the taps below act on the 26-key keyboard opened
        // just before; shift keeps the mode key on 符号 and gives "A".
        host.call(custom(", \"keyNumbers\": 36"));
        host.call("tap 大小写");
        assertEquals("符号", label(28));
        host.call("tap A");
        assertEquals("success {\"status\":true,\"enenType\":\"click\",\"value\":\"A\",\"completeValue\":\"A\"}", last());
    }

    @Test
    public void thirtySixKeysPutTheFirstTenEntriesOnTheDigitRow() throws Exception {
        String chars = chars("0123456789abcdefghijklmnopqrstuvwxyz");
        host.call("openCustomKeyboard {\"keyNumbers\": 36, \"charDefault\": " + chars + ", \"charShift\": " + chars + ", \"charAlt\": " + chars + "}");
        // With 36 keys the height grows from 200 to 250, and the first ten entries take the digit
        // row, so "a" moves to index 10.
        assertEquals("success {\"status\":true,\"enenType\":\"open\",\"height\":250}", last());
        assertEquals("0", label(0));
        assertEquals("a", label(10));
        host.call("tap 9");
        assertEquals("success {\"status\":true,\"enenType\":\"click\",\"value\":\"9\",\"completeValue\":\"9\"}", last());
    }

    @Test
    public void shiftAndModeSwitchTheCharacterSets() throws Exception {
        // Shift toggles case in the letter set; the mode key switches to the charAlt set and
        // relabels to 英文, shift there gives the charShift set, and 英文 brings back lowercase
        // letters.
        host.call(custom(""));
        host.call("tap 大小写");
        assertEquals("A", label(0));
        host.call("tap 大小写");
        assertEquals("a", label(0));
        host.call("tap 符号");
        assertEquals("1", label(0));
        assertEquals("英文", label(28));
        host.call("tap 大小写");
        assertEquals("A", label(0));
        host.call("tap 符号");
        host.call("tap 英文");
        assertEquals("a", label(0));
        assertEquals("符号", label(28));
        host.call("tap b");
        assertEquals("success {\"status\":true,\"enenType\":\"click\",\"value\":\"b\",\"completeValue\":\"b\"}", last());
    }

    @Test
    public void deleteOnEmptyTextStillReportsAndThePlaceholderComesBack() throws Exception {
        host.call("openEditText {\"placeholder\": \"请输入\"}");
        // The placeholder is shown as the field's text while it is empty and comes back when the
        // last letter is deleted.
        assertEquals("请输入", edtInput().getText().toString());
        host.call(custom(""));
        host.call("tap a");
        assertEquals("a", edtInput().getText().toString());
        host.call("tap 删除");
        assertEquals("请输入", edtInput().getText().toString());
        host.call("tap 删除");
        // Deleting on an empty field still reports, with completeValue empty, and the placeholder
        // stays.
        assertEquals("success {\"status\":true,\"enenType\":\"delete\",\"completeValue\":\"\"}", last());
        assertEquals("请输入", edtInput().getText().toString());
    }
}
