package com.obbenia.forzawatch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class ColorPickerDialog extends Dialog {

    Context context;
    private ColorPicker picker;
    private SaturationBar saturationBar;
    private OpacityBar opacityBar;
    private ValueBar valueBar;
    private Button btnCancel;
    private Button btnOk;
    private int oldColor = 0;

    private View.OnClickListener oclOk;
    private View.OnClickListener oclCancel;

    public ColorPickerDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.color_picker_dialog);
        picker = findViewById(R.id.picker);
        saturationBar = findViewById(R.id.saturationbar);
        valueBar = findViewById(R.id.valuebar);
        opacityBar = findViewById(R.id.opacitybar);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);

        // The bars must be attached to the picker before use so that their changes feed into
        // getColor().
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        picker.addOpacityBar(opacityBar);

        // Buttons without a listener are hidden
        if (oclCancel == null) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setOnClickListener(oclCancel);
        }
        if (oclOk == null) {
            btnOk.setVisibility(View.GONE);
        } else {
            btnOk.setOnClickListener(oclOk);
        }

        // Any color that was set is shown as the old color; the default 0 means none was set.
        if (oldColor != 0) {
            picker.setOldCenterColor(oldColor);
        }

        // super.onCreate runs last, after the views are bound and the listeners set; listeners set
        // after this point reach the buttons only if onCreate runs again.
        super.onCreate(savedInstanceState);
    }

    /**
     * Set a OnClickListener for the negative button of this dialog. Without
     * a listener the button is hidden.
     *
     * @param onClick as a {@link View.OnClickListener}.
     */
    public void setNegativeButton(final View.OnClickListener onClick) {
        this.oclCancel = onClick;
    }


    /**
     * Set a OnClickListener for the positive button of this dialog. Without
     * a listener the button is hidden.
     *
     * @param onClick as a {@link View.OnClickListener}.
     */
    public void setPositiveButton(final View.OnClickListener onClick) {
        this.oclOk = onClick;
    }

    /**
     * Get the selected color.
     *
     * @return the selected color.
     */
    public int getColor() {
        // Valid only after onCreate has bound the picker; before that, picker is null.
        return picker.getColor();
    }

    /**
     * Set the old color selected for restoration.
     *
     * @param color the color to save for future restoration.
     */
    public void setColor(int color) {
        // Must be called before show(), because onCreate reads oldColor only once.
        oldColor = color;
    }


}
