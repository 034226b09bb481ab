package com.minetix.zhaofei.keyboard;

import static org.junit.Assert.assertEquals;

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

    private final ExampleHost host = new ExampleHost();

    @Before
    public void start() {
        host.start();
    }

    private String last() {
        return host.callbacks.get(host.callbacks.size() - 1);
    }

    @Test
    public void openKeyboardReportsOpenWithHeight() throws Exception {
        host.call("openKeyboard {\"y\": 200}");
        assertEquals("success {\"status\":true,\"enenType\":\"open\",\"height\":200}", last());
    }
}
