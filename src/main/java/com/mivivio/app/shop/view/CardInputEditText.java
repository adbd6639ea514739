/*
 * EditText that keeps its text grouped in blocks of four characters separated by single spaces, as
 * for card numbers. The watcher rebuilds the spaced text after any insertion or deletion in the
 * middle. At the end, it does so whenever the length reaches a multiple of five, and it then
 * places the cursor. getTextWithoutSpace returns the text with the separators stripped.
 */
package com.mivivio.app.shop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CardInputEditText extends EditText {

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                // An edit is in the middle when it ends before the last character. At the end, a
                // length of 5, 10 and so on means a new group has started or a trailing space is
                // left: "12345" becomes "1234 5", and deleting the 5 from "1234 5" leaves "1234 ",
                // which becomes "1234".
                boolean isMiddle = start + count < s.length();  //插入在中间位置
                boolean isNeedSpace = !isMiddle && s.length() > 0 && s.length() % 5 == 0;   //否则单纯的在尾部

                if (isMiddle || isNeedSpace) {
                    // Strips every space and re-splits into groups of four, with the last group
                    // possibly shorter, e.g. "123456789" gives "1234 5678 9".
                    String newStr = s.toString().replace(" ", "");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < newStr.length(); i = i + 4) {
                        if (i > 0) {
                            sb.append(" ");
                        }
                        if (i + 4 <= newStr.length()) {
                            sb.append(newStr.substring(i, i + 4));
                        } else {
                            sb.append(newStr.substring(i, newStr.length()));
                        }
                    }
                    // The watcher is detached around setText so the reformatted text does not
                    // re-enter this method; it is attached again at the end.
                    removeTextChangedListener(watcher);
                    setText(sb);
                    //复制粘贴时 每个空格也要占一个位置 确保光标跟随
                    if (isMiddle && count <= 1) {
                        if (isMiddle) {
                            if (count == 0) {
                                //删除字符后 重新定位光标
                                if (start % 5 == 0) {
                                    // After a deletion at a group start, the cursor moves back
                                    // one: deleting the 5 at index 5 of "1234 5678" puts it at 4.
                                    // Otherwise it stays at start, clamped to the new length.
                                    setSelection(start - 1 > 0 ? start - 1 : 0);
                                } else {
                                    setSelection(start > sb.length() ? sb.length() : start);
                                }
                            } else {
                                //插入单个字符后 光标落在分隔空格处时向后跳过空格
                                if ((start + count) % 5 == 0) {
                                    // When an inserted character ends exactly at a group boundary,
                                    // the cursor skips the following space: typing x at index 4 of
                                    // "1234 5678" gives "1234 x567 8" with the cursor at 6.
                                    setSelection(start + count + 1 < sb.length() ? start + count + 1 : sb.length());
                                } else {
                                    setSelection(start + count);
                                }
                            }
                        }
                    } else {
                        //默认行为 光标会定位在文本的末尾
                        setSelection(sb.length());
                    }
                    addTextChangedListener(watcher);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public CardInputEditText(Context ctx) {
        this(ctx, null);
    }

    public CardInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered in the constructor body, after field initializers have run, so watcher is
        // already set.
        addTextChangedListener(watcher);
    }

    public CardInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(watcher);
    }

    public String getTextWithoutSpace() {
        String content = super.getText().toString();
        return content.replace(" ", "");
    }

}
