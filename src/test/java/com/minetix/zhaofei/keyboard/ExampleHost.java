package com.minetix.zhaofei.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: does the engine's part under Robolectric. An Activity holds the page, the
 * module is created as the engine creates it, and each line of the calls file is one call:
 * {@code <method> <json>} calls jsmethod_<method>, {@code tap <label>} taps that key on the
 * keyboard on screen, {@code touch} touches the input field. Each callback prints as one line.
 * Run: mvn -q test -Dtest=ExampleHost -Dcalls=examples/custom-keyboard.calls
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    final List<String> callbacks = new ArrayList<>();
    UZWebView page;
    KeyboardModule module;

    @Before
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new UZWebView(activity);
        activity.setContentView(page);
        module = new KeyboardModule(page);
    }

    @Test
    public void runCalls() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                call(line);
            }
        }
    }

    void call(String line) throws Exception {
        String[] words = line.trim().split(" ", 2);
        if (words[0].equals("tap")) {
            KeyboardView keyboardView = page.findViewById(R.id.keyboard_view);
            for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
                if (words[1].contentEquals(key.label)) {
                    touch(keyboardView, keyboardView.getPaddingLeft() + key.x + key.width / 2, keyboardView.getPaddingTop() + key.y + key.height / 2);
                    break;
                }
            }
        } else if (words[0].equals("touch")) {
            touch(page.findViewById(R.id.edtInput), 1, 1);
        } else {
            UZModuleContext moduleContext = new UZModuleContext(new JSONObject(words.length > 1 ? words[1] : "{}"), (ret, err) -> {
                String printed = err == null ? "success " + ret : "error " + ret + " " + err;
                System.out.println(printed);
                callbacks.add(printed);
            });
            KeyboardModule.class.getMethod("jsmethod_" + words[0], UZModuleContext.class).invoke(module, moduleContext);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
