/*
 * Settings screen that sizes its texts from the screen height and wires its controls to a
 * TunerSettingsController. onCreate inflates the layout, looks up and sizes the text views, then
 * builds the controller, binds the spinners and the two value views, and attaches the arrow
 * buttons that shift concert pitch by cents or by Hz. Settings are persisted through the
 * controller from the save button and on back navigation, which also reopens the tuner screen. The
 * reset-ads button either resets consent or opens an external ad settings page, and does so only
 * with a connected network.
 */
package pl.weldevo.toolstuner;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.base.IntentHelper;
import core.lib.consent.ConsentHelper;

import pl.weldevo.toolstuner.repository.model.concertpitch.ConcertPitch;
import pl.weldevo.toolstuner.tuning.TunerSettingsController;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Fractions of the display height in pixels: on a 2000 px tall screen they give 43.5 px
     * section titles, 59 px value texts and a 160 px title.
     */
    private static final float SETTINGS_TITLES_TEXT_HEIGHT_FACTOR = 0.02175f;
    private static final float CONCERT_TEXTS_HEIGHT_FACTOR = 0.0295f;
    private static final float TITLE_TEXT_HEIGHT_FACTOR = 0.08f;

    /**
     * Assigned in setUpTextViews and passed to the controller as its display views.
     */
    private TextView centsValueTextView;
    private TextView concertPitchTextView;
    private TunerSettingsController tunerSettingsController;

    /**
     * Opens the tuner screen as a new activity, saves, and finishes this one before the default
     * back handling runs.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, TunerActivity.class));
        saveSettings();
        finish();
        super.onBackPressed();
    }

    /**
     * Uses the same save path as back navigation and adds a confirmation toast.
     */
    private void onSaveSettingsClick() {
        saveSettings();
        Toast.makeText(this, R.string.settings_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both branches need an active network that is connected; a missing network and one that is
     * not connected end at the same toast. When consent is required, the consent reset is handed
     * the splash activity class; otherwise the external ad settings page is opened.
     */
    private void resetAdsClick() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (ConsentHelper.isConsentRequired()) {
            if (cm.getActiveNetworkInfo() != null) {
                if (cm.getActiveNetworkInfo().isConnected()) {
                    ConsentHelper.resetConsent(this, SplashActivity.class);
                } else {
                    onNoInternetAdsReset();
                }
            } else {
                onNoInternetAdsReset();
            }
        } else {
            if (cm.getActiveNetworkInfo() != null) {
                if (cm.getActiveNetworkInfo().isConnected()) {
                    IntentHelper.openUrl(this, "https://adssettings.google.com");
                } else {
                    onNoInternetAdsReset();
                }
            } else {
                onNoInternetAdsReset();
            }
        }
    }

    /**
     * The size is set in raw pixels, so it scales with screen height rather than with density.
     */
    private void setSize(int height, TextView textView, float heightFactor) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * heightFactor);
    }

    private void setUpSettingsActivityController() {
        tunerSettingsController = new TunerSettingsController(this);
        tunerSettingsController.bindTemperamentSpinner(findViewById(R.id.temperamentSpinner));
        tunerSettingsController.bindInstrumentSpinner(findViewById(R.id.instrumentSpinner));
        tunerSettingsController.bindNoteNamingSpinner(findViewById(R.id.noteNamingSpinner));
        tunerSettingsController.bindLanguageSwitch(findViewById(R.id.resetSettingsButton));
        tunerSettingsController.setDisplayViews(concertPitchTextView, centsValueTextView);

        // The right and left arrows shift by the slow cents step in opposite directions; the Hz
        // arrows below pair slow and fast steps the same way.
        findViewById(R.id.centsArrowRightButton).setOnClickListener((v) -> {
            tunerSettingsController.shiftConcertPitchByCents(ConcertPitch.CENTS_SLOW_CHANGE);
        });

        findViewById(R.id.centsArrowLeftButton).setOnClickListener((v) -> {
            tunerSettingsController.shiftConcertPitchByCents(-ConcertPitch.CENTS_SLOW_CHANGE);
        });

        findViewById(R.id.concertPitchForwardArrowButton).setOnClickListener((v) -> {
            tunerSettingsController.shiftConcertPitchByHz(ConcertPitch.CONCERT_PITCH_SLOW_CHANGE);
        });

        findViewById(R.id.concertPitchBackArrowButton).setOnClickListener((v) -> {
            tunerSettingsController.shiftConcertPitchByHz(-ConcertPitch.CONCERT_PITCH_SLOW_CHANGE);
        });

        findViewById(R.id.concertPitchFastForwardArrowButton).setOnClickListener((v) -> {
            tunerSettingsController.shiftConcertPitchByHz(ConcertPitch.CONCERT_PITCH_FAST_CHANGE);
        });

        findViewById(R.id.concertPitchFastBackArrowButton).setOnClickListener((v) -> {
            tunerSettingsController.shiftConcertPitchByHz(-ConcertPitch.CONCERT_PITCH_FAST_CHANGE);
        });

        findViewById(R.id.resetAdsButton).setOnClickListener((v) -> {
            resetAdsClick();
        });
    }

    private void setUpTextViews() {
        // The current display's heightPixels drives every size set below.
        int height = getResources().getDisplayMetrics().heightPixels;

        TextView instrumentTitleTextView = findViewById(R.id.instrumentTitleTextView);
        TextView temperamentTitleTextView = findViewById(R.id.temperamentTitleTextView);
        TextView concertPitchTitleTextView = findViewById(R.id.concertPitchTitleTextView);
        TextView centsTitleTextView = findViewById(R.id.centsTitleTextView);
        TextView noteNamingTitleTextView = findViewById(R.id.noteNamingTitleTextView);
        TextView titleTextView = findViewById(R.id.titletextView);
        centsValueTextView = findViewById(R.id.centsValueTextView);
        concertPitchTextView = findViewById(R.id.concertPitchValueTextView);

        setSize(height, instrumentTitleTextView, SETTINGS_TITLES_TEXT_HEIGHT_FACTOR);
        setSize(height, temperamentTitleTextView, SETTINGS_TITLES_TEXT_HEIGHT_FACTOR);
        setSize(height, concertPitchTitleTextView, SETTINGS_TITLES_TEXT_HEIGHT_FACTOR);
        setSize(height, noteNamingTitleTextView, SETTINGS_TITLES_TEXT_HEIGHT_FACTOR);
        setSize(height, centsTitleTextView, SETTINGS_TITLES_TEXT_HEIGHT_FACTOR);
        setSize(height, titleTextView, TITLE_TEXT_HEIGHT_FACTOR);
        setSize(height, findViewById(R.id.saveSettingButton), SETTINGS_TITLES_TEXT_HEIGHT_FACTOR);
        setSize(height, centsValueTextView, CONCERT_TEXTS_HEIGHT_FACTOR);
        setSize(height, concertPitchTextView, CONCERT_TEXTS_HEIGHT_FACTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        // Must run before the controller is set up: the two value view fields passed to it are
        // assigned here and would otherwise be null.
        setUpTextViews();
        setUpSettingsActivityController();
        findViewById(R.id.saveSettingButton).setOnClickListener((v) -> {
            onSaveSettingsClick();
        });
    }

    /**
     * Shared fallback for every offline case of the reset-ads button.
     */
    public void onNoInternetAdsReset() {
        Toast.makeText(this, R.string.cannot_reset_ads_preferences, Toast.LENGTH_SHORT).show();
    }

    /**
     * Delegates to the controller; reached from both the save button and back navigation.
     */
    void saveSettings() {
        tunerSettingsController.saveSettings();
    }
}
