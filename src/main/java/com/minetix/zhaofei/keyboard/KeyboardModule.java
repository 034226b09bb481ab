/*
 * Provides two on-screen keyboards and an input box to a web view host through its public
 * jsmethod_ entry points, each of which is handed a UZModuleContext and reports back as JSON. The
 * numeric keyboard only reports each key press and keeps no text. The custom keyboard relabels one
 * of two shared Keyboard layouts from caller-supplied character arrays and switches between
 * lowercase, shift and symbol sets in onKey. It gathers typed text in customInput and copies it
 * into the edit text once openEditText has created one. The three Keyboard objects are built once
 * and changed in place by every open and relabel, and each keyboard open removes both keyboard
 * views first, so this module holds at most one keyboard view.
 */
package com.minetix.zhaofei.keyboard;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is itself the key listener for the custom keyboard, through onPress and onKey, while
 * the numeric keyboard gets a new anonymous listener on each open.
 */
public class KeyboardModule extends UZModule implements KeyboardView.OnKeyboardActionListener {

    /**
     * Root of the inflated numeric keyboard layout; it is null when none is open, and the hide,
     * show and close calls check that before acting.
     */
    private View moduleNumberView;
    /**
     * Root of the inflated custom keyboard layout; it is null when none is open, which the custom
     * hide, show and close calls check.
     */
    private View moduleEnglishView;

    /**
     * Built once and reused, so the dot key's label set by one openKeyboard call stays until the
     * next open sets it again.
     */
    private Keyboard keyboardNumber;
    /**
     * The 26- and 36-key layouts are shared; the relabel methods overwrite their labels and first
     * codes in place, so they hold whichever character set was applied last.
     */
    private Keyboard keyboardEnglish26;
    private Keyboard keyboardEnglish36;

    /**
     * Child of moduleEnglishView that hosts the custom layouts; onPress and the relabel methods
     * use it, so they depend on openCustomKeyboard having run first.
     */
    private KeyboardView keyboardEnglishView;


    /**
     * Case and symbol state that onKey reads to pick the next set; smallEnglishKeyboard and
     * bigEnglishKeyboard set both flags, while altKeyboard sets only the symbol flag.
     */
    private boolean isSmallEnglish = true;
    private boolean isAltKeyBoart = false;

    private View mEditTextView;
    /**
     * Stays null until openEditText runs; onKey checks for null before copying text, so the custom
     * keyboard also works without a box.
     */
    private EditText edtInput;
    /**
     * Text typed on the custom keyboard; only openEditText clears it, so it carries over from one
     * custom keyboard open to the next.
     */
    private StringBuffer customInput = new StringBuffer();
    /**
     * Shown as the box's real text, not as a hint, whenever customInput is empty.
     */
    private String placeholder;

    private UZModuleContext moduleCustomContext;
    /**
     * Set to 26 or 36 by a successful openCustomKeyboard; before that it is 0, which the relabel
     * methods treat the same as 26.
     */
    private int mKeyNumbers;
    /**
     * The character sets hold one entry per character key, applied in the order the layout lists
     * its keys.
     */
    private JSONArray mCharDefault;
    private JSONArray mCharShift;
    private JSONArray mCharAlt;
    /**
     * mAltLabel1 labels the mode key on the letter sets and mAltLabel2 labels it on the symbol
     * set.
     */
    private String mAltLabel1;
    private String mAltLabel2;
    private String mReturnLabel;
    private String mSpaceLabel;

    /**
     * Parses the three keyboard XML resources by name through the host's resource lookup, so every
     * later open reuses these objects.
     */
    public KeyboardModule(UZWebView webView) {
        super(webView);
        keyboardNumber = new Keyboard(context(), UZResourcesIDFinder.getResXmlID("keyboard_number"));
        keyboardEnglish26 = new Keyboard(context(), UZResourcesIDFinder.getResXmlID("keyboard_english26"));
        keyboardEnglish36 = new Keyboard(context(), UZResourcesIDFinder.getResXmlID("keyboard_english36"));
    }

    /**
     * Shows the numeric keyboard at x and y with width w, and reports every press as a JSON event
     * on this context. The view is first inserted 203 tall and then reinserted at its measured
     * height once it has been laid out.
     */
    public void jsmethod_openKeyboard(final UZModuleContext moduleContext) {

        int mX = moduleContext.optInt("x");
        int mY = moduleContext.optInt("y", GetDeviceInfo.getScreenHeight(context()));
        final int mW = moduleContext.optInt("w", GetDeviceInfo.getScreenWidth(context()));
        // The option key is spelled dotLable, and the default label is a period.
        String dotLabel = moduleContext.optString("dotLable", ".");
        final String mFixedOn = moduleContext.optString("fixedOn");
        final boolean mFixed = moduleContext.optBoolean("fixed", true);

        // Removes any open keyboard of either kind, so a second open replaces the first instead of
        // stacking on it.
        if (moduleEnglishView != null) {
            removeViewFromCurWindow(moduleEnglishView);
            moduleEnglishView = null;
        }

        if (moduleNumberView != null) {
            removeViewFromCurWindow(moduleNumberView);
            moduleNumberView = null;
        }

        moduleNumberView = LayoutInflater.from(context()).inflate(UZResourcesIDFinder.getResLayoutID("activity_number_main"), null);

        final KeyboardView keyboardNumberView = moduleNumberView.findViewById(UZResourcesIDFinder.getResIdID("keyboard_view"));
        keyboardNumberView.setPreviewEnabled(false);//设置为:按键的时候没有预览功能

        // On each open, the key whose first code is 46 gets dotLabel; keys without a label are
        // skipped.
        List<Keyboard.Key> keys = keyboardNumber.getKeys();
        for (Keyboard.Key key : keys) {
            if (key.label != null) {
                if (key.codes[0] == 46) {
                    key.label = dotLabel;
                }
            }
        }

        keyboardNumberView.setKeyboard(keyboardNumber);

        keyboardNumberView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void swipeUp() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void onText(CharSequence arg0) {
            }

            @Override
            public void onRelease(int arg0) {

            }

            @Override
            public void onPress(int arg0) {
            }

            // Reports delete, dot (code 46) or any other key as a click whose value is the code
            // cast to one char. Nothing is accumulated here, so the caller builds the text itself.
            // The false flag matches every repeated event in this class, while one-shot replies
            // pass true.
            public void onKey(int primaryCode, int[] arg1) {
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", true);
                        jsonObject.put("enenType", "delete");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(jsonObject, false);

                } else if (primaryCode == 46) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", true);
                        jsonObject.put("enenType", "dot");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(jsonObject, false);

                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", true);
                        jsonObject.put("enenType", "click");
                        jsonObject.put("value", Character.toString((char) primaryCode));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleContext.success(jsonObject, false);
                }
            }
        });

        // 203 is only the first height; the layout listener below replaces it with the measured
        // one.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, 203);
        params.leftMargin = mX;
        params.topMargin = mY;
        // An empty fixedOn uses the overload that takes no frame name and no fixed flag.
        if (TextUtils.isEmpty(mFixedOn)) {
            insertViewToCurWindow(moduleNumberView, params);
        } else {
            insertViewToCurWindow(moduleNumberView, params, mFixedOn, mFixed);
        }

        // Runs after the first layout pass, when the real height is known.
        keyboardNumberView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregistered first, because removing and reinserting the view below causes
                // another layout pass that would otherwise run this listener again.
                keyboardNumberView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int measuredHeight = keyboardNumberView.getMeasuredHeight();

                // Moves the top down by the shortfall so the bottom edge stays where the 203-tall
                // box put it: if the measured height converts to 180 through pixToDip, dY is 23
                // and the top moves from mY to mY + 23; a taller view gives a negative dY and
                // moves it up.
                int dY = 203 - UZCoreUtil.pixToDip(measuredHeight);

                int yDown = mY + dY;

                // The view is reinserted rather than resized in place, with the same fixedOn
                // choice as the first insert.
                removeViewFromCurWindow(moduleNumberView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mW, UZCoreUtil.pixToDip(measuredHeight));
                params.leftMargin = mX;
                params.topMargin = yDown;

                if (TextUtils.isEmpty(mFixedOn)) {
                    insertViewToCurWindow(moduleNumberView, params);
                } else {
                    insertViewToCurWindow(moduleNumberView, params, mFixedOn, mFixed);
                }

                // The open event is sent from here rather than when the method returns, so it
                // carries the corrected height.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", true);
                    jsonObject.put("enenType", "open");
                    jsonObject.put("height", UZCoreUtil.pixToDip(measuredHeight));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsonObject, false);
            }
        });

    }

    /**
     * Hides the numeric keyboard without detaching it, and showKeyboard makes it visible again;
     * with no keyboard open, it replies with status false and a message that asks for the open
     * call first.
     */
    public void jsmethod_hiddenKeyboard(UZModuleContext moduleContext) {
        if (moduleNumberView == null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMsg = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObjectMsg.put("msg", "请先执行打开键盘接口");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(jsonObject, jsonObjectMsg, true);
            return;
        }
        moduleNumberView.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    /**
     * Reverses hiddenKeyboard; the view keeps its position and its listener.
     */
    public void jsmethod_showKeyboard(UZModuleContext moduleContext) {
        if (moduleNumberView == null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMsg = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObjectMsg.put("msg", "请先执行打开键盘接口");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(jsonObject, jsonObjectMsg, true);
            return;
        }
        moduleNumberView.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    /**
     * Detaches and forgets the numeric keyboard, so hide, show and close all fail until the next
     * openKeyboard.
     */
    public void jsmethod_closeKeyboard(UZModuleContext moduleContext) {
        if (moduleNumberView == null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMsg = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObjectMsg.put("msg", "请先执行打开键盘接口");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(jsonObject, jsonObjectMsg, true);
            return;
        }
        if (moduleNumberView != null) {
            removeViewFromCurWindow(moduleNumberView);
        }

        moduleNumberView = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }


    /**
     * Inserts the input box at x, y, w and h, defaulting to the origin and the full screen size,
     * and resets customInput to message so that later custom keys append to it. Unlike the
     * keyboards, it always uses the fixedOn overload, even when fixedOn is empty.
     */
    public void jsmethod_openEditText(final UZModuleContext moduleContext) {
        int apiWidth = GetDeviceInfo.getScreenWidth(context());
        int apiHeight = GetDeviceInfo.getScreenHeight(context());
        int x = moduleContext.optInt("x", 0);
        int y = moduleContext.optInt("y", 0);
        int w = moduleContext.optInt("w", apiWidth);
        int h = moduleContext.optInt("h", apiHeight);
        String fixedOn = moduleContext.optString("fixedOn");
        boolean fixed = moduleContext.optBoolean("fixed", true);
        String message = moduleContext.optString("message");
        // Stored so that onKey can show it again once deletes have emptied the text.
        placeholder = moduleContext.optString("placeholder");

        // Replaces any earlier box and leaves the keyboards alone.
        if (mEditTextView != null) {
            removeViewFromCurWindow(mEditTextView);
            mEditTextView = null;
        }
        int resLayoutID = UZResourcesIDFinder.getResLayoutID("keyboardcustom_edittext");
        mEditTextView = View.inflate(context(), resLayoutID, null);
        edtInput = mEditTextView.findViewById(UZResourcesIDFinder.getResIdID("edtInput"));

        // This is the only place where customInput is cleared.
        if (customInput.length() > 0) {
            customInput.delete(0, customInput.length());
        }
        // A message seeds both the buffer and the box; without one, the placeholder fills the box
        // while the buffer stays empty. Example: with placeholder "abc", typing x on the custom
        // keyboard sets the box to "x", because onKey writes the buffer's contents over the
        // placeholder.
        if (!TextUtils.isEmpty(message)) {
            customInput.append(message);
            edtInput.setText(customInput.toString());
            edtInput.setSelection(customInput.length());
        } else {
            if (!TextUtils.isEmpty(placeholder)) {
                edtInput.setText(placeholder);
                edtInput.setSelection(placeholder.length());
            }
        }

        // Each touch suppresses the system soft keyboard and reports a touch event; returning
        // false leaves the touch unconsumed, so the EditText still handles it as usual.
        edtInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInputMode(edtInput);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", true);
                    jsonObject.put("enenType", "touch");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(jsonObject, false);
                return false;
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        insertViewToCurWindow(mEditTextView, params, fixedOn, fixed);
        // The open event here is sent at once, because the box gets no height correction.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", true);
            jsonObject.put("enenType", "open");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, false);

    }

    /**
     * On API 10 and older this clears the input type. On newer releases it calls the
     * soft-input-on-focus setter through reflection under two method names, and swallows each
     * attempt's exception, so a name missing on the running release is skipped silently.
     */
    private void hideSoftInputMode(EditText editText) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method method;
            try {
                method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }

            try {
                method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }

        }
    }



    /**
     * Checks three character arrays against the key count, then shows the 26- or 36-key layout in
     * lowercase and routes its keys to onKey in this class. Any keyNumbers other than 26 or 36
     * falls back to 26, so with keyNumbers 30 the arrays must each have 26 entries.
     */
    public void jsmethod_openCustomKeyboard(final UZModuleContext moduleContext) {
        String returnLabel = moduleContext.optString("returnLabel", "确定");//确定
        String spaceLabel = moduleContext.optString("spaceLabel", "空格");//空格
        String altLabel1 = moduleContext.optString("altLabel1", "符号");//符号
        String altLabel2 = moduleContext.optString("altLabel2", "英文");//英文


        JSONArray jCharDefault = moduleContext.optJSONArray("charDefault");//默认小写字母
        JSONArray jCharShift = moduleContext.optJSONArray("charShift");//大写字母
        JSONArray jCharAlt = moduleContext.optJSONArray("charAlt");//符号数字

        int jKeyNumbers = moduleContext.optInt("keyNumbers", 26);//26或者36
        int keyNumbers;
        if (jKeyNumbers != 26 && jKeyNumbers != 36) {
            keyNumbers = 26;
        } else {
            keyNumbers = jKeyNumbers;
        }

        // A missing or wrongly sized array ends the call with status false and a message naming
        // the array and the required length; the checks run in default, shift, alt order, so only
        // the first failure is reported.
        if (jCharDefault == null || jCharDefault.length() != keyNumbers) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMsg = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObjectMsg.put("msg", "charDefault的数组长度必须为" + keyNumbers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(jsonObject, jsonObjectMsg, true);
            return;
        }


        if (jCharShift == null || jCharShift.length() != keyNumbers) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMsg = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObjectMsg.put("msg", "charShift的数组长度必须为" + keyNumbers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(jsonObject, jsonObjectMsg, true);
            return;
        }


        if (jCharAlt == null || jCharAlt.length() != keyNumbers) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMsg = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObjectMsg.put("msg", "charAlt的数组长度必须为" + keyNumbers);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(jsonObject, jsonObjectMsg, true);
            return;
        }

        // The count, arrays and labels are stored only after all three lengths pass, so the relabel
        // methods index arrays of exactly mKeyNumbers entries, and a rejected call leaves an open
        // keyboard as it was.
        mKeyNumbers = keyNumbers;
        mCharDefault = jCharDefault;
        mCharShift = jCharShift;
        mCharAlt = jCharAlt;
        mAltLabel1 = altLabel1;
        mAltLabel2 = altLabel2;
        mReturnLabel = returnLabel;
        mSpaceLabel = spaceLabel;
        // Kept in a field because this class itself is the key listener. onKey reports every
        // custom keyboard event through the most recent openCustomKeyboard call that passed.
        moduleCustomContext = moduleContext;


        int apiWidth = GetDeviceInfo.getScreenWidth(context());

        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        final int w = moduleContext.optInt("w", apiWidth);
        // The first height is 253 for the 36-key layout and 203 for 26 keys, and it is corrected
        // after layout as in openKeyboard.
        final int mH;
        if (mKeyNumbers == 36) {
            mH = 253;
        } else {
            mH = 203;
        }
        final String fixedOn = moduleContext.optString("fixedOn");
        final boolean fixed = moduleContext.optBoolean("fixed", true);

        // Both keyboards are removed, so opening the custom keyboard also closes the numeric one.
        if (moduleNumberView != null) {
            removeViewFromCurWindow(moduleNumberView);
            moduleNumberView = null;
        }

        if (moduleEnglishView != null) {
            removeViewFromCurWindow(moduleEnglishView);
            moduleEnglishView = null;
        }

        moduleEnglishView = LayoutInflater.from(context()).inflate(UZResourcesIDFinder.getResLayoutID("activity_english_main"), null);
        keyboardEnglishView = moduleEnglishView.findViewById(UZResourcesIDFinder.getResIdID("keyboard_view"));
        // smallEnglishKeyboard below swaps in the 36-key layout when needed, after writing the
        // lowercase labels.
        keyboardEnglishView.setKeyboard(keyboardEnglish26);
        // Unlike openKeyboard, the listener is this object, so key events go through onKey to
        // moduleCustomContext.
        keyboardEnglishView.setOnKeyboardActionListener(this);
        smallEnglishKeyboard();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, mH);
        params.leftMargin = x;
        params.topMargin = y;
        // The first insert always uses the fixedOn overload, while the reinsert below chooses by
        // whether fixedOn is empty.
        insertViewToCurWindow(moduleEnglishView, params, fixedOn, fixed);

        keyboardEnglishView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                keyboardEnglishView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int measuredHeight = keyboardEnglishView.getMeasuredHeight();

                // Example: for 36 keys whose measured height converts to 240, dY is 13 and the top
                // moves from y to y + 13.
                int dY = mH - UZCoreUtil.pixToDip(measuredHeight);

                int yDown = y + dY;


                removeViewFromCurWindow(moduleEnglishView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, UZCoreUtil.pixToDip(measuredHeight));
                params.leftMargin = x;
                params.topMargin = yDown;

                if (TextUtils.isEmpty(fixedOn)) {
                    insertViewToCurWindow(moduleEnglishView, params);
                } else {
                    insertViewToCurWindow(moduleEnglishView, params, fixedOn, fixed);
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", true);
                    jsonObject.put("enenType", "open");
                    jsonObject.put("height", UZCoreUtil.pixToDip(measuredHeight));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent on the opening call's context, which is also moduleCustomContext unless a
                // later open has since passed validation.
                moduleContext.success(jsonObject, false);
            }
        });

    }

    /**
     * Walks the active layout's keys in order. Keys without labels, shift and delete are skipped;
     * mode change, code 32 and done get their configured labels; each remaining key takes the next
     * charDefault entry as both its label and its first code. The layout is then set on the view
     * again so the changed labels are redrawn.
     */
    private void smallEnglishKeyboard() {
        int indexKey = 0;
        List<Keyboard.Key> keys;
        if (mKeyNumbers == 36) {
            keys = keyboardEnglish36.getKeys();
        } else {
            keys = keyboardEnglish26.getKeys();
        }
        for (Keyboard.Key key : keys) {
            if (key.label != null) {
                if (key.codes[0] != Keyboard.KEYCODE_SHIFT && key.codes[0] != Keyboard.KEYCODE_DELETE) {
                    if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
                        key.label = mAltLabel1;//符号
                    } else if (key.codes[0] == 32) {
                        key.label = mSpaceLabel;//空格
                    } else if (key.codes[0] == Keyboard.KEYCODE_DONE) {
                        key.label = mReturnLabel;//确定
                    } else {
                        String valueDef = mCharDefault.optString(indexKey);
                        key.label = valueDef;
                        // Rewriting the code makes onKey receive the character that is shown,
                        // while the special keys keep their codes, so later passes still match
                        // them.
                        key.codes[0] = firstCharCode(valueDef);
                        // Only character keys are counted, so entry 0 goes to the first character
                        // key no matter which special keys come before it.
                        indexKey++;
                    }
                }
            }
        }
        if (mKeyNumbers == 36) {
            keyboardEnglishView.setKeyboard(keyboardEnglish36);
        } else {
            keyboardEnglishView.setKeyboard(keyboardEnglish26);
        }
        // Also clears the symbol flag, so a mode change from here goes to the symbol set.
        isSmallEnglish = true;
        isAltKeyBoart = false;
    }

    /**
     * Same walk as smallEnglishKeyboard but with charShift; onKey calls it when shift is pressed
     * while the lowercase set is showing.
     */
    private void bigEnglishKeyboard() {
        int indexKey = 0;
        List<Keyboard.Key> keys;
        if (mKeyNumbers == 36) {
            keys = keyboardEnglish36.getKeys();
        } else {
            keys = keyboardEnglish26.getKeys();
        }
        for (Keyboard.Key key : keys) {
            if (key.label != null) {
                if (key.codes[0] != Keyboard.KEYCODE_SHIFT && key.codes[0] != Keyboard.KEYCODE_DELETE) {
                    if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
                        key.label = mAltLabel1;//符号
                    } else if (key.codes[0] == 32) {
                        key.label = mSpaceLabel;//空格
                    } else if (key.codes[0] == Keyboard.KEYCODE_DONE) {
                        key.label = mReturnLabel;//确定
                    } else {
                        String valueDef = mCharShift.optString(indexKey);
                        key.label = valueDef;
                        key.codes[0] = firstCharCode(valueDef);
                        indexKey++;
                    }
                }
            }
        }
        if (mKeyNumbers == 36) {
            keyboardEnglishView.setKeyboard(keyboardEnglish36);
        } else {
            keyboardEnglishView.setKeyboard(keyboardEnglish26);
        }
        // Pressing shift again returns to lowercase.
        isSmallEnglish = false;
        isAltKeyBoart = false;
    }

    /**
     * Same walk with charAlt, and the mode key shows mAltLabel2. It leaves isSmallEnglish
     * unchanged, so shift here leaves the symbols for upper or lower case depending on the last
     * letter set, while mode change returns to lowercase.
     */
    private void altKeyboard() {
        int indexKey = 0;
        List<Keyboard.Key> keys;
        if (mKeyNumbers == 36) {
            keys = keyboardEnglish36.getKeys();
        } else {
            keys = keyboardEnglish26.getKeys();
        }
        for (Keyboard.Key key : keys) {
            if (key.label != null) {
                if (key.codes[0] != Keyboard.KEYCODE_SHIFT && key.codes[0] != Keyboard.KEYCODE_DELETE) {
                    if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
                        key.label = mAltLabel2;//英文
                    } else if (key.codes[0] == 32) {
                        key.label = mSpaceLabel;//空格
                    } else if (key.codes[0] == Keyboard.KEYCODE_DONE) {
                        key.label = mReturnLabel;//确定
                    } else {
                        String valueAlt = mCharAlt.optString(indexKey);
                        key.label = valueAlt;
                        key.codes[0] = firstCharCode(valueAlt);
                        indexKey++;
                    }
                }
            }
        }
        if (mKeyNumbers == 36) {
            keyboardEnglishView.setKeyboard(keyboardEnglish36);
        } else {
            keyboardEnglishView.setKeyboard(keyboardEnglish26);
        }
        isAltKeyBoart = true;
    }


    /**
     * Returns the first UTF-16 unit, so an entry "ab" is labelled ab but types only a.
     */
    public static int firstCharCode(String value) {
        char[] chars = value.toCharArray();
        // An empty entry leaves its key blank, with code 0.
        if (chars.length == 0) {
            return 0;
        }
        return chars[0];
    }

    /**
     * Turns the key preview off for mode change, delete, shift, done and code 32 and on for every
     * other code, so only character keys show a preview; the codes are boxed to Integer so that
     * contains compares values.
     */
    @Override
    public void onPress(int primaryCode) {
        boolean isEnabled = true;
        Integer[] specialArray = {Keyboard.KEYCODE_MODE_CHANGE, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_DONE, 32};
        if (Arrays.asList(specialArray).contains(primaryCode)) {
            isEnabled = false;
        }
        keyboardEnglishView.setPreviewEnabled(isEnabled);
    }

    @Override
    public void onRelease(int primaryCode) {

    }

    /**
     * Shift and mode change only relabel and report nothing. Delete, space, done and character
     * keys change customInput, copy it into edtInput when one exists and report an event whose
     * completeValue is the whole text. Example: with "ab", delete leaves "a" and reports
     * completeValue "a"; one more delete leaves "" and the box shows the placeholder.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        JSONObject jsonObject = new JSONObject();
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {//大小写切换
            if (isSmallEnglish) {
                bigEnglishKeyboard();
            } else {
                smallEnglishKeyboard();
            }
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {//删除
            toDelete();
            if (edtInput != null) {
                // The placeholder comes back only when the buffer is empty and a placeholder was
                // given.
                if (customInput.length() == 0) {
                    if (!TextUtils.isEmpty(placeholder)) {
                        edtInput.setText(placeholder);
                        edtInput.setSelection(placeholder.length());
                    }
                } else {
                    edtInput.setText(customInput.toString());
                    edtInput.setSelection(customInput.length());
                }
            }
            try {
                jsonObject.put("status", true);
                jsonObject.put("enenType", "delete");
                jsonObject.put("completeValue", customInput.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleCustomContext.success(jsonObject, false);

        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {//切换符号英文
            if (isAltKeyBoart) {
                smallEnglishKeyboard();
            } else {
                altKeyboard();
            }
        } else if (primaryCode == 32) {//空格
            customInput.append(" ");
            if (edtInput != null) {
                edtInput.setText(customInput.toString());
                edtInput.setSelection(customInput.length());
            }
            try {
                jsonObject.put("status", true);
                jsonObject.put("enenType", "space");
                jsonObject.put("value", " ");
                jsonObject.put("completeValue", customInput.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleCustomContext.success(jsonObject, false);

        } else if (primaryCode == Keyboard.KEYCODE_DONE) {//确定
            // Done appends a newline to the text instead of closing anything.
            customInput.append("\n");
            if (edtInput != null) {
                edtInput.setText(customInput.toString());
                edtInput.setSelection(customInput.length());
            }
            try {
                jsonObject.put("status", true);
                jsonObject.put("enenType", "return");
                jsonObject.put("value", "\n");
                jsonObject.put("completeValue", customInput.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleCustomContext.success(jsonObject, false);

        } else {
            // The code is the one the relabel methods wrote from the active array, so this appends
            // the first character of that entry.
            customInput.append(Character.toString((char) primaryCode));
            if (edtInput != null) {
                edtInput.setText(customInput.toString());
                edtInput.setSelection(customInput.length());
            }
            try {
                jsonObject.put("status", true);
                jsonObject.put("enenType", "click");
                jsonObject.put("value", Character.toString((char) primaryCode));
                jsonObject.put("completeValue", customInput.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleCustomContext.success(jsonObject, false);
        }
    }

    /**
     * Removes the last UTF-16 unit; on an empty buffer it does nothing, and onKey still reports
     * the delete.
     */
    private void toDelete() {
        if (customInput.length() > 0) {
            customInput = customInput.deleteCharAt(customInput.length() - 1);
        }
    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    @Override
    public void swipeRight() {

    }


    /**
     * Hides the custom keyboard but keeps customInput and moduleCustomContext, so
     * showCustomKeyboard lets typing continue where it stopped.
     */
    public void jsmethod_hiddenCustomKeyboard(UZModuleContext moduleContext) {
        if (moduleEnglishView == null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMsg = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObjectMsg.put("msg", "请先执行打开键盘接口");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(jsonObject, jsonObjectMsg, true);
            return;
        }
        moduleEnglishView.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    /**
     * Fails in the same way as hiddenCustomKeyboard when no custom keyboard is open.
     */
    public void jsmethod_showCustomKeyboard(UZModuleContext moduleContext) {
        if (moduleEnglishView == null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMsg = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObjectMsg.put("msg", "请先执行打开键盘接口");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(jsonObject, jsonObjectMsg, true);
            return;
        }
        moduleEnglishView.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }

    /**
     * Detaches the custom keyboard and drops its event context, but leaves customInput and
     * edtInput as they are, so a later openCustomKeyboard appends to the same text unless
     * openEditText resets it.
     */
    public void jsmethod_closeCustomKeyboard(UZModuleContext moduleContext) {
        if (moduleEnglishView == null) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMsg = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObjectMsg.put("msg", "请先执行打开键盘接口");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            moduleContext.error(jsonObject, jsonObjectMsg, true);
            return;
        }

        if (moduleEnglishView != null) {
            removeViewFromCurWindow(moduleEnglishView);
        }
        moduleEnglishView = null;
        moduleCustomContext = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(jsonObject, true);
    }


}
