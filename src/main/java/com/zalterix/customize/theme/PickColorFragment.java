/*
 * Lets the user choose a color inside a wrapper activity and hands it back to the caller as the
 * "color" extra with RESULT_OK. The starting color comes from the "color" parameter, or from saved
 * state after recreation, and each picker change updates mColor and tints the fragment's root
 * view. The action bar's right button is labelled Save or Done depending on the "save" parameter.
 * When "saveSidePanelIconColor" is set, tapping it first sends the color through
 * ConfigurationChangeHelper for the "__communityId" community and finishes only after that call
 * answers; otherwise it finishes at once.
 */
package com.zalterix.customize.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalterix.amino.manager.R;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVFragment;
import com.zalterix.modulization.ConfigurationApiResponse;
import com.zalterix.modulization.ConfigurationChangeHelper;
import com.zalterix.util.Callback;
import com.zalterix.widget.ColorPickerView;

public class PickColorFragment extends NVFragment implements View.OnClickListener {
    private ColorPickerView mColorPickerView;
    /**
     * Current selection; onSaveInstanceState stores it under "color", and finishActivity returns
     * it.
     */
    private int mColor = 0;
    boolean save;
    boolean saveSidePanelIconColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        saveSidePanelIconColor = getBooleanParam("saveSidePanelIconColor");
        save = getBooleanParam("save");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme_color, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String title = getStringParam("title");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.pick_color) : title);

        // Saved state wins over the launch parameter, so a color chosen before a rotation is not
        // reset to the original one.
        if (savedInstanceState == null) {
            mColor = getIntParam("color");
        } else {
            mColor = savedInstanceState.getInt("color");
        }


        mColorPickerView = view.findViewById(com.zalterix.exoeditor.R.id.color_picker);
        mColorPickerView.setListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                mColor = newColor;
                getView().setBackgroundColor(mColor);
            }
        });
        // Transparent and white are not pushed into the picker, which keeps its own initial color,
        // yet mColor still holds that value and is returned if the user confirms without touching
        // the picker.
        if (mColor != Color.TRANSPARENT && mColor != Color.WHITE)
            mColorPickerView.setColor(mColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentWrapperActivity act = (FragmentWrapperActivity) getActivity();
        // Requires the host to be a FragmentWrapperActivity; this fragment becomes the button's
        // click listener, and onClick reacts only to a view whose id is tv_right.
        act.setActionBarRightView(save ? com.zalterix.exoeditor.R.string.save : com.zalterix.lib.R.string.done, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", mColor);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.zalterix.exoeditor.R.id.tv_right) {
            if (saveSidePanelIconColor) {
                new ConfigurationChangeHelper(this, getIntParam("__communityId")).changeSidePanelIconColor(mColor, new Callback<ConfigurationApiResponse>() {

                    @Override
                    public void call(ConfigurationApiResponse response) {
                        // With no configuration in the response, or once the fragment is detached,
                        // nothing happens and the screen stays open.
                        if (response.configuration != null && PickColorFragment.this.getActivity() != null) {
                            finishActivity();
                        }
                    }
                });
                // Returning here keeps the activity open until the server call answers.
                return;
            }
            finishActivity();
        }
    }

    private void finishActivity() {
        Activity act = getActivity();
        Intent data = new Intent();
        data.putExtra("color", mColor);
        act.setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public int getCustomTheme() {
        return com.zalterix.exoeditor.R.style.AminoTheme_Overlay;
    }
}
