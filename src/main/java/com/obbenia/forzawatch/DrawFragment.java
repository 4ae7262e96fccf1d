/*
 * Runs the theme-color page: when its view is created it reads the WatchSettings object, paints up
 * to four color swatches with the stored custom colors, and wires two buttons that open store
 * pages. Tapping a swatch makes its color the accent: it writes colorAcc and both paints in
 * settings, saves them, redraws drawWatch, and reports the color to the host activity through
 * DrawFragmentListener.sendIntUpdate with the key "COLOR". In plus mode all four swatches are
 * shown and a long press opens a ColorPickerDialog that replaces that swatch's custom color.
 * Otherwise swatches 1 and 3 are hidden and only swatches 2 and 4 react to taps. The host activity
 * must implement DrawFragmentListener, which onAttach enforces.
 */
package com.obbenia.forzawatch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbenia.settings.WatchSettings;
import com.squareup.picasso.Picasso;

public class DrawFragment extends Fragment {
    private static final String TAG = "ForzaDrawFragment";

    /**
     * This is the host activity, set in onAttach, which runs before onCreateView, so every click
     * handler can call it without a null check.
     */
    DrawFragmentListener activityCommander;
    /**
     * Stays null until onCreateView looks up R.id.draw_view; the swatch handlers call invalidate
     * on it so it redraws after a color change.
     */
    DrawView drawWatch = null;
    /**
     * Copied from settings once per view creation. It decides which swatches are visible and
     * whether long-press editing is wired.
     */
    boolean isPlus = false;

    /**
     * color1 to color4 mirror settings.customColor1 to customColor4. Tap handlers read these
     * fields when clicked, so after a picker saves a new color, later taps apply that new color.
     */
    private int color1;
    private int color2;
    private int color3;
    private int color4;

    /**
     * Set to the hosting activity in onCreateView and used for the store URIs and as the dialog's
     * context.
     */
    Context context;

    /**
     * Returns a new instance on every call, so each getItem call in Adapter gets a fresh fragment.
     */
    public static DrawFragment getInstance() {
        return new DrawFragment();
    }

    public interface DrawFragmentListener {
        public void sendIntUpdate(String key, int value);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here during attach rather than
            // later on the first swatch tap.
            activityCommander = (DrawFragmentListener) context;
        } catch (ClassCastException e) {
            // The rethrown exception's message is the context's toString, so the crash names the
            // activity that lacks the interface.
            throw new ClassCastException(context.toString());
        }
    }

    /**
     * This is the object returned by WatchSettings.getInstance. The handlers change its fields and
     * paints in place and then call saveSettings.
     */
    WatchSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        // Settings must be loaded before the fields below copy isPlus and the four custom colors
        // from them.
        settings = WatchSettings.getInstance(context);
        isPlus = settings.isPlus;
        color1 = settings.customColor1;
        color2 = settings.customColor2;
        color3 = settings.customColor3;
        color4 = settings.customColor4;

        View rootView = inflater.inflate(R.layout.draw_layout, container, false);
        drawWatch = rootView.findViewById(R.id.draw_view);
        ImageView ivHeader = rootView.findViewById(R.id.iv_header);

        // Loads the header image from the app's assets. fit() scales it to the ImageView's
        // measured size, and centerInside keeps its aspect ratio inside those bounds.
        Picasso.with(getContext()).load("file:///android_asset/moto4.png")
                .fit()
                .centerInside()
                .into(ivHeader);

        Button rateButton = rootView.findViewById(R.id.rate_button);
        Button playButton = rootView.findViewById(R.id.play_button);

        final View vColor1 = rootView.findViewById(R.id.v_color_1);
        final View vColor2 = rootView.findViewById(R.id.v_color_2);
        final View vColor3 = rootView.findViewById(R.id.v_color_3);
        final View vColor4 = rootView.findViewById(R.id.v_color_4);

        TextView tvMainColor = rootView.findViewById(R.id.tv_color_picker);

        // The long-press hint appears only in plus mode, the only mode that attaches long-press
        // listeners.
        if (isPlus) {
            tvMainColor.setText("Theme: Hold for custom color");
        } else {
            tvMainColor.setText("Theme Color");
        }

        // All four swatches are colored before the visibility is decided, so hidden swatches still
        // hold their color.
        vColor1.setBackgroundColor(color1);
        vColor2.setBackgroundColor(color2);
        vColor3.setBackgroundColor(color3);
        vColor4.setBackgroundColor(color4);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market: scheme first. If no activity can handle it, the
                // catch opens the same listing as a web URL instead.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off this app's back stack once the user leaves
                // it. NEW_DOCUMENT together with MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a store search by publisher, with the same flags and the same web fallback
                // as the rate button.
                Uri uri = Uri.parse("market://search?q=pub:" + "Example Apps");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps")));
                }
            }
        });


        // Plus mode makes all four swatches visible and gives each a tap handler and a long-press
        // editor.
        if (isPlus) {
            vColor1.setVisibility(View.VISIBLE);
            vColor2.setVisibility(View.VISIBLE);
            vColor3.setVisibility(View.VISIBLE);
            vColor4.setVisibility(View.VISIBLE);

            vColor1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap applies color1 as the accent. It sets colorAcc and the edge and accent
                    // paints, saves the settings, redraws the preview, and sends the color to the
                    // host.
                    settings.colorAcc = color1;
                    settings.edgeColorPaint.setColor(color1);
                    settings.accentColorPaint.setColor(color1);
                    settings.saveSettings();
                    drawWatch.invalidate();
                    activityCommander.sendIntUpdate("COLOR", color1);
                }
            });


            // Each long press builds a new dialog. Returning true consumes the event, so the tap
            // listener does not also fire.
            vColor1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final ColorPickerDialog cpdPicker = new ColorPickerDialog(context);

                    // Both buttons must be set before show(). ColorPickerDialog.onCreate runs
                    // during show and hides any button that has no listener.
                    cpdPicker.setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cpdPicker.dismiss();
                        }
                    });

                    cpdPicker.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the picked color in settings.customColor1 and in color1, so
                            // later taps reuse it. It then applies the color as the accent the
                            // same way a tap does and repaints the swatch.
                            int color = cpdPicker.getColor();
                            settings.customColor1 = color;
                            color1 = color;
                            settings.colorAcc = color;

                            settings.edgeColorPaint.setColor(color);
                            settings.accentColorPaint.setColor(color);
                            settings.saveSettings();
                            drawWatch.invalidate();
                            vColor1.setBackgroundColor(color);
                            cpdPicker.dismiss();
                            activityCommander.sendIntUpdate("COLOR", color);
                        }
                    });

                    // The current custom color becomes the dialog's old center color. A stored
                    // value of 0 leaves the old color unset, because the dialog skips 0.
                    cpdPicker.setColor(settings.customColor1);
                    cpdPicker.show();
                    return true;
                }
            });


            // Swatch 2 follows the same tap, apply, save, redraw, and notify sequence, using
            // color2.
            vColor2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.colorAcc = color2;
                    settings.edgeColorPaint.setColor(color2);
                    settings.accentColorPaint.setColor(color2);
                    settings.saveSettings();
                    drawWatch.invalidate();
                    activityCommander.sendIntUpdate("COLOR", color2);
                }
            });

            // The swatch 2 editor matches swatch 1 but writes customColor2 and color2 and repaints
            // vColor2.
            vColor2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    final ColorPickerDialog cpdPicker = new ColorPickerDialog(context);

                    cpdPicker.setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cpdPicker.dismiss();
                        }
                    });

                    cpdPicker.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int color = cpdPicker.getColor();
                            settings.customColor2 = color;
                            color2 = color;
                            settings.colorAcc = color;
                            settings.edgeColorPaint.setColor(color);
                            settings.accentColorPaint.setColor(color);
                            settings.saveSettings();
                            drawWatch.invalidate();
                            vColor2.setBackgroundColor(color);
                            cpdPicker.dismiss();
                            activityCommander.sendIntUpdate("COLOR", color);
                        }
                    });


                    cpdPicker.setColor(settings.customColor2);
                    cpdPicker.show();

                    return true;
                }
            });


            // Swatch 3 tap applies color3 as the accent.
            vColor3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.colorAcc = color3;
                    settings.edgeColorPaint.setColor(color3);
                    settings.accentColorPaint.setColor(color3);
                    settings.saveSettings();
                    drawWatch.invalidate();
                    activityCommander.sendIntUpdate("COLOR", color3);
                }
            });

            // The swatch 3 editor writes customColor3 and color3.
            vColor3.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final ColorPickerDialog cpdPicker = new ColorPickerDialog(context);

                    cpdPicker.setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cpdPicker.dismiss();
                        }
                    });

                    cpdPicker.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int color = cpdPicker.getColor();
                            settings.customColor3 = color;
                            color3 = color;
                            settings.colorAcc = color;

                            settings.edgeColorPaint.setColor(color);
                            settings.accentColorPaint.setColor(color);
                            settings.saveSettings();
                            drawWatch.invalidate();
                            vColor3.setBackgroundColor(color);
                            cpdPicker.dismiss();
                            activityCommander.sendIntUpdate("COLOR", color);
                        }
                    });
                    cpdPicker.setColor(settings.customColor3);
                    cpdPicker.show();

                    return true;
                }
            });


            // Swatch 4 tap applies color4 as the accent.
            vColor4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.colorAcc = color4;
                    settings.edgeColorPaint.setColor(color4);
                    settings.accentColorPaint.setColor(color4);
                    settings.saveSettings();
                    drawWatch.invalidate();
                    activityCommander.sendIntUpdate("COLOR", color4);
                }
            });

            // The swatch 4 editor writes customColor4 and color4.
            vColor4.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final ColorPickerDialog cpdPicker = new ColorPickerDialog(context);

                    cpdPicker.setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cpdPicker.dismiss();
                        }
                    });

                    cpdPicker.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int color = cpdPicker.getColor();
                            settings.customColor4 = color;
                            color4 = color;
                            settings.colorAcc = color;

                            settings.edgeColorPaint.setColor(color);
                            settings.accentColorPaint.setColor(color);
                            settings.saveSettings();
                            drawWatch.invalidate();
                            vColor4.setBackgroundColor(color);
                            cpdPicker.dismiss();
                            activityCommander.sendIntUpdate("COLOR", color);
                        }
                    });
                    cpdPicker.setColor(settings.customColor4);
                    cpdPicker.show();
                    return true;
                }
            });

        } else {
            // In the basic mode swatches 1 and 3 are hidden. Swatches 2 and 4 get tap listeners
            // but no long-press editors, so their stored colors can be applied but not changed
            // here.
            vColor1.setVisibility(View.GONE);
            vColor3.setVisibility(View.GONE);

            vColor2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This matches the plus-mode tap on swatch 2. Because color2 is never
                    // reassigned in this mode, it always applies the color read from settings at
                    // view creation.
                    settings.colorAcc = color2;
                    settings.edgeColorPaint.setColor(color2);
                    settings.accentColorPaint.setColor(color2);
                    settings.saveSettings();
                    drawWatch.invalidate();
                    activityCommander.sendIntUpdate("COLOR", color2);
                }
            });


            vColor4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.colorAcc = color4;
                    settings.edgeColorPaint.setColor(color4);
                    settings.accentColorPaint.setColor(color4);
                    settings.saveSettings();
                    drawWatch.invalidate();
                    activityCommander.sendIntUpdate("COLOR", color4);
                }
            });
        }


        // The view is returned with every listener already attached. The listeners capture the
        // final swatch views and read the color fields when clicked.
        return rootView;
    }

    /**
     * This lifecycle override and the two below only call through to the Fragment implementation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
