/*
 * View group that wraps tag chips into rows, followed by a single-line text field, and keeps the
 * tags list and the child views in step. The field is always the last child: tag views are
 * inserted just before it, and setTagList removes every child but it. Text submitted through the
 * keyboard action goes through the TagTransformer, becomes a chip and is reported to
 * OnSelectedChangedListener; tapping a chip removes it and reports the same way. onMeasure and
 * onLayout share flow, which computes the rows once to find the height and once to place the
 * children.
 */
package com.zalterix.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out in rows, then a text field. Submitted text becomes a tag; a tap on a tag removes it.
 */
public class TagEditFlowView extends ViewGroup {
    /**
     * Only editSubmit checks this limit; addTag and setTagList add whatever they are given.
     */
    public static final int MAX_TAG_COUNT = 10;

    public interface Tag {
        String getText();
    }

    public interface TagTransformer {
        Tag transform(String text);
    }

    public interface TagEditListener {
        void afterTextChangedNotEmpty(String text);

        void afterTextChangedEmpty();

        /**
         * Text was submitted while the tags are full.
         */
        void onSaveTextBeyondLimit();
    }

    public interface OnTagRemovedListener {
        void onTagRemoved(Tag tag);
    }

    public interface OnSelectedChangedListener {
        void onChanged(List<Tag> tags);
    }

    /**
     * Tags in display order; tag i matches child view i, since the text field sits after them all.
     */
    private final ArrayList<Tag> tags = new ArrayList<>();
    private final EditText editText;
    private TagTransformer tagTransformer;
    private TagEditListener tagEditListener;
    private OnTagRemovedListener onTagRemovedListener;
    private OnSelectedChangedListener onSelectedChangedListener;

    public TagEditFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setMinWidth((int) (120 * getResources().getDisplayMetrics().density));
        // Any editor action, not only DONE, submits the text.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                editSubmit();
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tagEditListener == null) {
                    return;
                }
                if (s.length() == 0) {
                    tagEditListener.afterTextChangedEmpty();
                } else {
                    tagEditListener.afterTextChangedNotEmpty(s.toString());
                }
            }
        });
        addView(editText);
    }

    public void setTagTransformer(TagTransformer tagTransformer) {
        this.tagTransformer = tagTransformer;
    }

    public void setTagEditListener(TagEditListener tagEditListener) {
        this.tagEditListener = tagEditListener;
    }

    public void setOnTagRemovedListener(OnTagRemovedListener onTagRemovedListener) {
        this.onTagRemovedListener = onTagRemovedListener;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener onSelectedChangedListener) {
        this.onSelectedChangedListener = onSelectedChangedListener;
    }

    public List<Tag> getTagList() {
        // Returns a copy, so callers and listeners cannot change the internal list.
        return new ArrayList<>(tags);
    }

    public EditText getEditText() {
        return editText;
    }

    public boolean isTagFull() {
        return tags.size() >= MAX_TAG_COUNT;
    }

    public void requestEdittextFocus() {
        editText.requestFocus();
    }

    public void setTagList(List<Tag> tagList) {
        tags.clear();
        // Removes every tag view but keeps the text field, which is always last; neither this
        // method nor addTag tells OnSelectedChangedListener.
        removeViews(0, getChildCount() - 1);
        for (Tag tag : tagList) {
            addTagView(tag);
        }
        onTagListChanged();
    }

    /**
     * Adds a tag without telling OnSelectedChangedListener.
     */
    public void addTag(Tag tag) {
        addTagView(tag);
        onTagListChanged();
    }

    /**
     * Turns the text typed so far into a tag, through the TagTransformer.
     */
    public void editSubmit() {
        // Surrounding spaces are dropped, so "  cat " becomes "cat", and text made only of spaces
        // is ignored and left in the field.
        String text = editText.getText().toString().trim();
        if (text.isEmpty() || tagTransformer == null) {
            return;
        }
        // When full, the text stays in the field and only onSaveTextBeyondLimit is called; for
        // example, a submit with ten tags already present.
        if (isTagFull()) {
            if (tagEditListener != null) {
                tagEditListener.onSaveTextBeyondLimit();
            }
            return;
        }
        addTag(tagTransformer.transform(text));
        // Clearing comes after the tag is added, so the empty-text callback runs with the new tag
        // already in the list; the selection callback comes last.
        editText.setText(null);
        notifySelectedChanged();
    }

    /**
     * Called whenever the tags change.
     */
    protected void onTagListChanged() {
    }

    private void addTagView(final Tag tag) {
        // There is no duplicate check, so the same text can become two chips.
        tags.add(tag);
        TextView view = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        // The multiplication sign after two spaces marks the chip as one a tap removes.
        view.setText(tag.getText() + "  \u00d7");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xffff4c92);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first equal tag from the list and this exact view, then runs the
                // hooks in order: onTagListChanged, the removed listener, the selection listener.
                tags.remove(tag);
                removeView(v);
                onTagListChanged();
                if (onTagRemovedListener != null) {
                    onTagRemovedListener.onTagRemoved(tag);
                }
                notifySelectedChanged();
            }
        });
        // Inserting at the field's index keeps the field last.
        addView(view, getChildCount() - 1);
    }

    private void notifySelectedChanged() {
        if (onSelectedChangedListener != null) {
            onSelectedChangedListener.onChanged(getTagList());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child may take up to the content width; its height is left free.
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // Uses the given width whatever the measure mode, and the height that flow computes.
        setMeasuredDimension(width, flow(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /**
     * Puts the children in rows, left to right, and gives the height that takes.
     */
    private int flow(int width, boolean place) {
        // A 6 dp gap separates children, both within a row and between rows.
        int gap = (int) (6 * getResources().getDisplayMetrics().density);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child wraps only when it is not first in its row, so one wider than the row still
            // gets a row of its own. Example: content width 300 and children 100, 120 and 90 wide
            // give x values 0, 106 and 232; the third needs 232 + 90 = 322 > 300, so it moves to
            // the next row at x 0.
            if (x > 0 && x + child.getMeasuredWidth() > width - getPaddingLeft() - getPaddingRight()) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (place) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + gap;
            // Row height is the height of the tallest child in the row.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height counts the last row, which has no trailing gap, plus the vertical padding.
        return y + rowHeight + getPaddingTop() + getPaddingBottom();
    }
}
