/*
 * Builds the watch-face settings screen from the shared WatchSettings object and keeps the screen,
 * the watch and the stored settings in step. Each switch and spinner starts from the stored value.
 * Each change is passed to the host activity through MainFragmentListener, then written into
 * settings and saved. The stored isPlus flag controls which controls can be used and whether the
 * unlock panel is shown. The host activity must implement MainFragmentListener, which onAttach
 * checks.
 */
package com.obbenia.forzawatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.obbenia.settings.WatchSettings;

public class MainFragment extends Fragment {

    private static final String TAG = "ForzaMainFragment";

    /**
     * Spinner positions are indexes into this array, and those indexes are what get sent and
     * stored as topItem, rightItem, bottomItem and leftItem; for example, index 0 is "Empty" and
     * index 5 is "Small seconds".
     */
    private static final String miniArray[] = {"Empty", "Battery", "24H watch", "Day", "Date", "Small seconds"};

    WatchSettings settings;
    /**
     * Copied from settings once per onCreateView, so a later change to settings.isPlus shows only
     * after the view is built again.
     */
    boolean isPlus = false;

    Context context;
    MainFragmentListener activityCommander;
    Handler handler = new Handler();

    /**
     * Contract the host activity must fulfil: sendUpdate receives a key and a boolean written as
     * "true" or "false", and sendIntUpdate receives a key and a spinner position.
     */
    public interface MainFragmentListener {
        void sendUpdate(String cmd, String value);

        void sendIntUpdate(String cmd, int value);

        void unlockPlus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement the listener, the cast fails and is rethrown with the
        // context's text as the message, so the error appears at attach time rather than at the
        // first user action.
        try {
            activityCommander = (MainFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }

    }

    /**
     * Takes no arguments and returns a new fragment on every call; nothing is cached.
     */
    public static MainFragment getInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The settings instance read here is the same one every listener below writes into and
        // saves.
        settings = WatchSettings.getInstance(context);
        isPlus = settings.isPlus;

        View rootView = inflater.inflate(R.layout.main_layout, container, false);

        LinearLayout unlockLayout = rootView.findViewById(R.id.unlockLayout);
        LinearLayout mainLayout = rootView.findViewById(R.id.mainLayout);
        LinearLayout miniLayout = rootView.findViewById(R.id.miniLayout);

        Button unlockButton = rootView.findViewById(R.id.unlockButton);

        Spinner topSpinner = rootView.findViewById(R.id.top_spinner);
        Spinner leftSpinner = rootView.findViewById(R.id.left_spinner);
        Spinner bottomSpinner = rootView.findViewById(R.id.bottom_spinner);
        Spinner rightSpinner = rootView.findViewById(R.id.right_spinner);

        // One adapter is shared by all four spinners, so they show the same six entries and
        // positions mean the same thing for each slot.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, miniArray);

        topSpinner.setAdapter(adapter);
        leftSpinner.setAdapter(adapter);
        bottomSpinner.setAdapter(adapter);
        rightSpinner.setAdapter(adapter);

        // The unlock panel is shown only while the user lacks plus.
        if (isPlus == true) {
            unlockLayout.setVisibility(View.GONE);
        } else {
            unlockLayout.setVisibility(View.VISIBLE);
        }


        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking is left entirely to the activity; this fragment does not change isPlus
                // or re-enable any controls here.
                activityCommander.unlockPlus();
            }
        });

        Switch swDrawHr = rootView.findViewById(R.id.sw_drawHr);
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not send an update to the watch.
        swDrawHr.setChecked(settings.drawHrTick);
        swDrawHr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch follows the same order: notify the watch first, then update the
                // field and save; for example, turning this off sends ("DRAW_HR_TICK", "false").
                activityCommander.sendUpdate("DRAW_HR_TICK", String.valueOf(isChecked));
                settings.drawHrTick = isChecked;
                settings.saveSettings();
            }
        });

        Switch swDrawMin = rootView.findViewById(R.id.sw_drawMin);
        swDrawMin.setChecked(settings.drawMinTick);
        swDrawMin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activityCommander.sendUpdate("DRAW_MIN_TICK", String.valueOf(isChecked));
                settings.drawMinTick = isChecked;
                settings.saveSettings();
            }
        });

        Switch swDrawDialsAmb = rootView.findViewById(R.id.sw_drawDialsAmb);
        swDrawDialsAmb.setChecked(settings.drawDialsAmb);
        swDrawDialsAmb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activityCommander.sendUpdate("DRAW_DIALS_AMB", String.valueOf(isChecked));
                settings.drawDialsAmb = isChecked;
                settings.saveSettings();
            }
        });

        Switch swAnim = rootView.findViewById(R.id.sw_anim);
        swAnim.setChecked(settings.animations);
        swAnim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activityCommander.sendUpdate("ANIMATIONS", String.valueOf(isChecked));
                settings.animations = isChecked;
                settings.saveSettings();
            }
        });

        Switch swSmoothSecond = rootView.findViewById(R.id.sw_smoothSeconds);
        swSmoothSecond.setChecked(settings.smoothSec);
        swSmoothSecond.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activityCommander.sendUpdate("SMOOTH_SEC", String.valueOf(isChecked));
                settings.smoothSec = isChecked;
                settings.saveSettings();
            }
        });

        // The stored position is applied before the listener is attached, matching the switches
        // above.
        topSpinner.setSelection(settings.topItem);
        topSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The raw position is sent as the value; choosing "Date" sends ("TOP_ITEM", 4).
                activityCommander.sendIntUpdate("TOP_ITEM", position);
                settings.topItem = position;
                settings.saveSettings();
            }

            // Nothing happens when the selection is cleared; the last stored position is kept.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        rightSpinner.setSelection(settings.rightItem);
        rightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                activityCommander.sendIntUpdate("RIGHT_ITEM", position);
                settings.rightItem = position;
                settings.saveSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bottomSpinner.setSelection(settings.bottomItem);
        bottomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                activityCommander.sendIntUpdate("BOTTOM_ITEM", position);
                settings.bottomItem = position;
                settings.saveSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        leftSpinner.setSelection(settings.leftItem);
        leftSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                activityCommander.sendIntUpdate("LEFT_ITEM", position);
                settings.leftItem = position;
                settings.saveSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Without plus, the hour-tick, minute-tick and smooth-seconds switches stay usable, while
        // animations and ambient dials are greyed out. All four spinners are moved to position 0
        // ("Empty") and locked.
        if (isPlus == false) {
            swDrawHr.setEnabled(true);
            swDrawMin.setEnabled(true);
            swAnim.setEnabled(false);
            swSmoothSecond.setEnabled(true);
            swDrawDialsAmb.setEnabled(false);

            topSpinner.setSelection(0);
            rightSpinner.setSelection(0);
            bottomSpinner.setSelection(0);
            leftSpinner.setSelection(0);
            topSpinner.setEnabled(false);
            rightSpinner.setEnabled(false);
            bottomSpinner.setEnabled(false);
            leftSpinner.setEnabled(false);
        } else {
            swDrawHr.setEnabled(true);
            swDrawMin.setEnabled(true);
            swAnim.setEnabled(true);
            swSmoothSecond.setEnabled(true);
            swDrawDialsAmb.setEnabled(true);

            // With plus, every control is enabled and each spinner shows its saved position again.
            topSpinner.setSelection(settings.topItem);
            rightSpinner.setSelection(settings.rightItem);
            bottomSpinner.setSelection(settings.bottomItem);
            leftSpinner.setSelection(settings.leftItem);
            topSpinner.setEnabled(true);
            rightSpinner.setEnabled(true);
            bottomSpinner.setEnabled(true);
            leftSpinner.setEnabled(true);
        }


        return rootView;

    }
}
