package com.minetix.zhaofei.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.inputmethodservice.KeyboardView;
import android.view.View;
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

    private static final String OPEN_FIRST = "error {\"status\":false} {\"msg\":\"请先执行打开键盘接口\"}";
    private static final String DONE = "success {\"status\":true}";

    private final ExampleHost host = new ExampleHost();

    @Before
    public void start() {
        host.start();
    }

    private String last() {
        return host.callbacks.get(host.callbacks.size() - 1);
    }

    private KeyboardView keyboardView() {
        return host.page.findViewById(R.id.keyboard_view);
    }

    private String label(int index) {
        return keyboardView().getKeyboard().getKeys().get(index).label.toString();
    }

    private static String chars(String chars) {
        return new JSONArray(Arrays.asList(chars.split(""))).toString();
    }

    private static String custom(String more) {
        return "openCustomKeyboard {\"y\": 200, \"charDefault\": " + chars("qwertyuiopasdfghjklzxcvbnm")
                + ", \"charShift\": " + chars("QWERTYUIOPASDFGHJKLZXCVBNM")
                + ", \"charAlt\": " + chars("1234567890-/:;()$&@\".,?!'#") + more + "}";
    }

    @Test
    public void numberKeyboardOpensReanchoredAndTypes() throws Exception {
        host.call("openKeyboard {\"x\": 10, \"y\": 200, \"w\": 300}");
        assertEquals("success {\"status\":true,\"enenType\":\"open\",\"height\":200}", last());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardView().getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(203, params.topMargin);
        assertEquals(300, params.width);
        host.call("tap 7");
        assertEquals("success {\"status\":true,\"enenType\":\"click\",\"value\":\"7\"}", last());
    }

    @Test
    public void numberKeyboardHidesAndShows() throws Exception {
        host.call("openKeyboard {}");
        host.call("hiddenKeyboard");
        assertEquals(DONE, last());
        assertEquals(View.GONE, keyboardView().getVisibility());
        host.call("showKeyboard");
        assertEquals(DONE, last());
        assertEquals(View.VISIBLE, keyboardView().getVisibility());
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
        host.call("openKeyboard {\"dotLable\": \"·\"}");
        host.call("tap ·");
        assertEquals("success {\"status\":true,\"enenType\":\"dot\"}", last());
        host.call("tap 删除");
        assertEquals("success {\"status\":true,\"enenType\":\"delete\"}", last());
    }

    @Test
    public void hideShowAndCloseReportTheErrorBeforeOpenAndAfterClose() throws Exception {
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
        assertEquals(1, host.page.getChildCount());
        host.call("hiddenKeyboard");
        assertEquals(OPEN_FIRST, last());
        host.call("openKeyboard {}");
        assertEquals(1, host.page.getChildCount());
        host.call("showCustomKeyboard");
        assertEquals(OPEN_FIRST, last());
    }
}
