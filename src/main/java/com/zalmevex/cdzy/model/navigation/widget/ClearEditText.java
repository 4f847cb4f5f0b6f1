/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text, and
 * empties itself when a touch is released over that icon. The widget is its own focus listener and
 * text watcher, so focus changes and edits toggle the icon. An optional TextChangeCallback is told
 * when text changes and when it is cleared.
 */
package com.zalmevex.cdzy.model.navigation.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zalmevex.cqjd.R;

public class ClearEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {

    /**
     * Taken from the right compound drawable given in layout, or from a built-in resource when
     * none is set.
     */
    private Drawable clearIcon;
    /**
     * Mirrors focus from onFocusChange, because text changes toggle the icon only while focused.
     */
    private boolean focused;
    private TextChangeCallback callback;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupClearIcon();
    }

    private void setupClearIcon() {
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
        {
            clearIcon = getResources().getDrawable(R.mipmap.button_login_delete);
            if (callback !=null){
                callback.ShowExec();
            }
        }
        // setCompoundDrawables uses a drawable's bounds as they are, so the intrinsic size is set
        // here once.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // If outside code later calls setOnFocusChangeListener, it replaces this listener and the
        // icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            // Regaining focus with text already present shows the icon straight away.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        if (focused) {
            // ShowExec is called on every focused change, including one that empties the field.
            setClearIconVisible(s.length() > 0);
            if (callback !=null){
                callback.ShowExec();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only slot 2, the right drawable, changes; the other three are passed back unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A non-null right drawable means the icon is visible, so taps are ignored while it is
            // hidden.
            if (getCompoundDrawables()[2] != null) {
                // Clear the text when the touch is released on the clear icon
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                // The hit area runs from the start of the right padding block to the inner edge of
                // the plain padding. For example, width 300, totalPaddingRight 50 and paddingRight
                // 10 accept x strictly between 250 and 290.
                if (touchable) {
                    // Clearing fires onTextChanged first, so while focused ShowExec runs and the
                    // icon hides before HideExec below.
                    this.setText("");
                    if (callback !=null){
                        callback.HideExec();
                    }
                }
            }
        }

        // The event still goes to EditText, so cursor and focus handling continue after a clear.
        return super.onTouchEvent(event);
    }

    public void setOnChangedCallback(TextChangeCallback callback) {
        this.callback = callback;
    }

    public TextChangeCallback getOnChangedCallback() {
        return callback;
    }
}
