/*
 * Turns an edit text into a row of four code boxes. Input is limited to four numeric characters,
 * and the cursor and background are removed. onDraw never calls super, so the normal text is never
 * drawn; it paints one stroked box per slot and puts the typed digit in the middle of its box. A
 * text watcher calls the registered listener whenever the text reaches four characters. Callers
 * read the code with getTextContent, reset it with clearContent and toggle the soft keyboard with
 * showKeyboard.
 */
package vchat.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import vchat.common.R;

/**
 * A four digit code typed into a row of boxes; the listener hears when the last box is filled.
 */
public class IdentifyingCodeView extends AppCompatEditText {
    /**
     * This is both the number of boxes and the input limit, and onDraw divides the width by it.
     */
    private static final int LENGTH = 4;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InputCompleteListener listener;

    public IdentifyingCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        // Density times 2 turns a 2 dp stroke into pixels.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        digitPaint.setTextAlign(Paint.Align.CENTER);
        // The digits take the text size and colour the view has at construction, so later
        // setTextSize or setTextColor calls don't reach them.
        digitPaint.setTextSize(getTextSize());
        digitPaint.setColor(getCurrentTextColor());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change that leaves exactly four characters. For example,
                // deleting the fourth digit and typing it again fires it a second time.
                if (s.length() == LENGTH && listener != null) {
                    listener.inputComplete();
                }
            }
        });
    }

    /**
     * Draws the boxes and their digits in place of the text; the box to type in next is marked.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        String text = getTextContent();
        // Each slot is a quarter of the width. At 400 px wide, box is 100 and pad is 12.5, so the
        // first box spans 12.5 to 87.5.
        float box = getWidth() / (float) LENGTH;
        float pad = box / 8;
        for (int i = 0; i < LENGTH; i++) {
            // The slot whose index equals the text length, the next one to fill, gets the main
            // colour. With all four digits typed, no slot matches.
            boxPaint.setColor(ContextCompat.getColor(getContext(),
                    i == text.length() ? R.color.common_main_color : R.color.common_code_box));
            canvas.drawRect(i * box + pad, pad, (i + 1) * box - pad, getHeight() - pad, boxPaint);
            if (i < text.length()) {
                // Shifting the baseline by half of descent plus ascent centres the glyphs
                // vertically on the box's middle.
                canvas.drawText(text.substring(i, i + 1), i * box + box / 2,
                        getHeight() / 2f - (digitPaint.descent() + digitPaint.ascent()) / 2, digitPaint);
            }
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getTextContent() {
        return getText() == null ? "" : getText().toString();
    }

    public void clearContent() {
        setText("");
    }

    /**
     * Showing requests focus first so the keyboard attaches to this view. Hiding goes through this
     * view's window token.
     */
    public void showKeyboard(boolean show) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            requestFocus();
            manager.showSoftInput(this, 0);
        } else {
            manager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public interface InputCompleteListener {
        void inputComplete();
    }
}
