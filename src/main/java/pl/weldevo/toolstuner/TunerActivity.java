/*
 * Runs the tuner screen and connects its views to a Tuner built from a windowed pitch tracker and
 * a presenter with a sound generator and sound-pool player. As the tuner's DisplayListener it fans
 * frequency and target-note updates out to the graph, the text labels and the string-row
 * controller. As its SettingsListener it refreshes the rows and info line when instrument or
 * temperament change. Three buttons switch between AUTO, MANUAL and PLAY. Each switch turns one
 * mode icon on and the other two off, and enables the note arrows outside AUTO. Ads, the no-ads
 * purchase, rating prompt and the drawer are set up here.
 */
package pl.weldevo.toolstuner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import core.app.base.AdConfig;
import core.app.base.BaseActivity;
import app.base.IntentHelper;
import app.ui.DrawerMenu;
import core.app.payments.PaymentFactory;
import core.app.payments.PaymentListener;
import core.app.payments.PaymentManager;
import core.app.rating.RateDialog;

import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;

import java.util.List;

import pl.weldevo.toolstuner.serialized.ConcertPitch;
import pl.weldevo.toolstuner.serialized.Instrument;
import pl.weldevo.toolstuner.serialized.Note;
import pl.weldevo.toolstuner.serialized.Temperament;
import pl.weldevo.toolstuner.tuner.audio.SoundGenerator;
import pl.weldevo.toolstuner.tuning.DisplayListener;
import pl.weldevo.toolstuner.tuning.SettingsListener;
import pl.weldevo.toolstuner.tuning.SoundPoolPlayer;
import pl.weldevo.toolstuner.tuning.Tuner;
import pl.weldevo.toolstuner.tuning.Tuner.TuningMode;
import pl.weldevo.toolstuner.tuning.TunerPresenter;
import pl.weldevo.toolstuner.tuning.WindowedPitchTracker;
import pl.weldevo.toolstuner.util.PitchMath;

public class TunerActivity extends BaseActivity implements DisplayListener, SettingsListener, PaymentListener {
    /**
     * Passed to SdkConfiguration.Builder in initMoPub.
     */
    private static final String MOPUB_AD_UNIT_ID = "YOUR_MOPUB_AD_UNIT_ID";
    // UI elements
    private TextView frequencyTextView;
    private ImageView autoStartImageView;
    private ImageView manualImageView;
    private TextView soundNameTextView;
    private RelativeLayout guitarSound1RelativeLayout;
    private RelativeLayout guitarSound2RelativeLayout;
    private RelativeLayout guitarSound3RelativeLayout;
    private RelativeLayout guitarSound4RelativeLayout;
    private RelativeLayout guitarSound5RelativeLayout;
    private RelativeLayout guitarSound6RelativeLayout;
    private ImageView soundChangeLeftArrowImageView;
    private ImageView soundChangeRightArrowImageView;
    private LinearLayout soundGeneratorIconLinearLayout;
    private ImageView playImageView;
    private TextView tunerInfoTextView;

    // Drawables
    private Drawable modeAutoOnDrawable;
    private Drawable modeAutoOffDrawable;
    private Drawable modeManualOnDrawable;
    private Drawable modeManualOffDrawable;
    private Drawable modePlayStartDrawable;
    private Drawable modePlayStopDrawable;


    private Drawable soundLeftArrowOnDrawable;
    private Drawable soundLeftArrowOffDrawable;
    private Drawable soundRightArrowOnDrawable;
    private Drawable soundRightArrowOffDrawable;

    /**
     * Receives every frequency and target-note update forwarded from this activity's
     * DisplayListener methods.
     */
    private GraphView graphView;
    /**
     * Created in onCreate; lifecycle callbacks, mode switches and clicks all go through it.
     */
    private Tuner tunerManager;
    /**
     * Created lazily by showToast and reused afterwards.
     */
    private Toast toast;
    /**
     * Receives frequency and target-note updates through this activity's DisplayListener methods,
     * and instrument changes through onInstrumentChanged.
     */
    private GuitarStringsController guitarStringsController;
    private ImageView iconEqualizer;
    private Spinner spinner;

    /**
     * Null until initPayment runs, which onDestroy checks before releasing it.
     */
    private PaymentManager paymentManager;
    private View noAdsImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO);


        // getSystemService may return null, so the mode is set only when the service exists.
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;
        //Finds graph views, and two views for when a note is found
        frequencyTextView = findViewById(R.id.frequencyTextView);
        soundNameTextView = findViewById(R.id.soundNameTextView);
        graphView = findViewById(R.id.graph_view);
        tunerInfoTextView = findViewById(R.id.tunerInfoTextView);

        // Text size is 4.55% of the screen height in pixels; a 1920 px tall display gives 1920 ×
        // 0.13 × 0.35 = 87.36 px.
        float textSize = (displayHeight * 0.13f) * 0.35f;
        soundNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        frequencyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        Typeface tf = Typeface.createFromAsset(getAssets(), "font.ttf");
        frequencyTextView.setTypeface(tf);
        soundNameTextView.setTypeface(tf);

        autoStartImageView = findViewById(R.id.autoStartImageView);
        playImageView = findViewById(R.id.playImageView);

        manualImageView = findViewById(R.id.manualImageView);
        soundChangeLeftArrowImageView = findViewById(R.id.soundChangeLeftArrowImageView);
        soundChangeRightArrowImageView = findViewById(R.id.soundChangeRightArrowImageView);

        guitarSound1RelativeLayout = findViewById(R.id.guitarSound1Layout);
        guitarSound2RelativeLayout = findViewById(R.id.guitarSound2Layout);
        guitarSound3RelativeLayout = findViewById(R.id.guitarSound3Layout);
        guitarSound4RelativeLayout = findViewById(R.id.guitarSound4Layout);
        guitarSound5RelativeLayout = findViewById(R.id.guitarSound5Layout);
        guitarSound6RelativeLayout = findViewById(R.id.guitarSound6Layout);
        soundGeneratorIconLinearLayout = findViewById(R.id.soundGeneratorIconLinearLayuot);
        // The sound-generator icon stays hidden until startPlayMode shows it.
        soundGeneratorIconLinearLayout.setVisibility(View.INVISIBLE);

        TextView guitarSound1TextView = findViewById(R.id.guitarSound1TextView);
        TextView guitarSound2TextView = findViewById(R.id.guitarSound2TextView);
        TextView guitarSound3TextView = findViewById(R.id.guitarSound3TextView);
        TextView guitarSound4TextView = findViewById(R.id.guitarSound4TextView);
        TextView guitarSound5TextView = findViewById(R.id.guitarSound5TextView);
        TextView guitarSound6TextView = findViewById(R.id.guitarSound6TextView);


        //finds images
        modeAutoOnDrawable = getResources().getDrawable(R.drawable.mode_auto_on);
        modeAutoOffDrawable = getResources().getDrawable(R.drawable.mode_auto_off);

        modeManualOnDrawable = getResources().getDrawable(R.drawable.mode_manual_on);
        modeManualOffDrawable = getResources().getDrawable(R.drawable.mode_manual_off);

        modePlayStartDrawable = getResources().getDrawable(R.drawable.start_play_mode);
        modePlayStopDrawable = getResources().getDrawable(R.drawable.stop_play_mode);

        soundLeftArrowOnDrawable = getResources().getDrawable(R.drawable.strzalka_w_lewo);
        soundLeftArrowOffDrawable = getResources().getDrawable(R.drawable.strzalka_w_lewo_off);

        soundRightArrowOnDrawable = getResources().getDrawable(R.drawable.strzalka_w_prawo);
        soundRightArrowOffDrawable = getResources().getDrawable(R.drawable.strzalka_w_prawo_off);



        ImageView backgroundImageView = findViewById(R.id.backgroundImageView);
        //scale bitmap for background
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false the bitmap is decoded at its stored pixel size without density
        // scaling. It is then stretched to exactly the display's width and height, ignoring aspect
        // ratio.
        options.inScaled = false;
        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.tuner_background, options);
        backgroundImageView.setImageBitmap(Bitmap.createScaledBitmap(background, displayWidth, displayHeight, false));

        // The listeners' lambdas read tunerManager only when clicked, so registering them before
        // the tuner exists is fine as long as no click arrives first.
        initListeners();

        // Create SoundPoolPlayer and initialize Tuner with dependencies
        SoundPoolPlayer soundPoolPlayer = new SoundPoolPlayer(this);
        WindowedPitchTracker pitchDetector = new WindowedPitchTracker();
        // The first default instrument seeds the presenter.
        Instrument instrument = Instrument.createDefaultInstruments().get(0);

        tunerManager = new Tuner(this, pitchDetector, new TunerPresenter(new SoundGenerator(), soundPoolPlayer, instrument));
        tunerManager.setSettingListener(this);
        // The player and the tuner hold references to each other; the player gets its tuner only
        // after the tuner is built.
        soundPoolPlayer.setTuner(tunerManager);

        // Starts listening straight away if microphone permission is already granted; otherwise
        // the auto icon stays off until onRequestPermissionsResult retries.
        startAutoMode();

        //sets first sound value
        soundNameTextView.setText(tunerManager.getCurrentNote()
                .getFullNoteName(tunerManager.getSettings().getNoteNaming()));
        // Shown until the first onFrequencyChanged replaces it.
        frequencyTextView.setText("0.0");

        //sets guitar string controller
        guitarStringsController = new GuitarStringsController(findViewById(R.id.instrumentIconImageView),
                new View[]{guitarSound1RelativeLayout, guitarSound2RelativeLayout, guitarSound3RelativeLayout, guitarSound4RelativeLayout, guitarSound5RelativeLayout, guitarSound6RelativeLayout},
                new TextView[]{guitarSound1TextView, guitarSound2TextView, guitarSound3TextView, guitarSound4TextView, guitarSound5TextView, guitarSound6TextView});

        // The rows are filled from the tuner's current settings, using the settings' note naming
        // for labels.
        guitarStringsController.updateInstrument(tunerManager.getSettings().getInstrument(), tunerManager.getSettings().getNoteNaming());

        //spinner and his icon
        spinner = findViewById(R.id.instrumentSpinner);
        tunerManager.bindInstrumentSpinner(spinner);
        // Tapping the guitar symbol area opens the instrument spinner as if the spinner itself
        // were tapped.
        findViewById(R.id.guitarSymbolLayout).setOnClickListener(view -> spinner.performClick());
        iconEqualizer = findViewById(R.id.iconEqualizer);
        iconEqualizer.setOnClickListener(view -> IntentHelper.openPage(TunerActivity.this, "pl.weldevo.bestequalizer"));

        initRateUs();
        initPayment();
        if (AdConfig.isAdsEnabled()) {
            initMoPub();
        }
    }

    private void initMoPub() {

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(MOPUB_AD_UNIT_ID)
                .build();
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        MoPub.initializeSdk(this.getApplicationContext(), sdkConfiguration, null);

        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

        // Personal info is treated as allowed when no consent object exists or the user chose
        // personalized ads; any other status revokes MoPub consent.
        boolean requirePersonalInfo = consentInformation == null || consentInformation.getConsentStatus() == ConsentStatus.PERSONALIZED;
        if (personalInfoManager != null) {
            if (requirePersonalInfo) {
                personalInfoManager.grantConsent();
            } else {
                personalInfoManager.revokeConsent();
            }
        }

    }

    private void initPayment() {
        paymentManager = PaymentFactory.create(TunerActivity.this);
        // The purchase check reports back through this activity's PaymentListener callbacks.
        paymentManager.checkPurchase("pl.weldevo.toolstuner.noads", this);
        noAdsImage = findViewById(R.id.noadsImageView);
        noAdsImage.setOnClickListener(view -> buyNoAdsClick());
    }

    private void buyNoAdsClick() {
        // Same product id as initPayment; this activity serves as both context and result
        // listener.
        paymentManager.buy("pl.weldevo.toolstuner.noads", this, this);
    }

    @Override
    protected void onDestroy() {
        // paymentManager is null if onCreate never reached initPayment, hence the check.
        super.onDestroy();
        if (paymentManager != null)
            paymentManager.onDestroy();
    }

    private void initRateUs() {

        RateDialog.RateDialogBuilder rateDialog = new RateDialog.RateDialogBuilder(this, R.string.app_name, R.drawable.ic_rate_us_app_icon);
        rateDialog.setTitle(R.string.rate_us);
        rateDialog.setMessage(R.string.do_you_like_this_app_and_want_to_support_us_we_will_be_grateful_give_us_5_stars);
        rateDialog.setNegativeButton(R.string.no_exclamation_mark);
        rateDialog.setPositiveButton(R.string.yes_exclamation_mark);
        rateDialog.setLaterButton(R.string.later_exclamation_mark);
        // Built and shown on every onCreate; whether a dialog actually appears is up to
        // RateDialog.
        rateDialog.build().show();
    }


    /**
     * Initializes listeners for the mode buttons and the guitar string views
     */
    private void initListeners() {
        autoStartImageView.setOnClickListener(view -> clickButton(TuningMode.AUTO));
        manualImageView.setOnClickListener(view -> clickButton(TuningMode.MANUAL));
        playImageView.setOnClickListener(view -> clickButton(TuningMode.PLAY));
        // Indices 0–5 match the row order given to GuitarStringsController, so tapping row i
        // selects note i of the current instrument.
        guitarSound1RelativeLayout.setOnClickListener(view -> onGuitarStringClick(0));
        guitarSound2RelativeLayout.setOnClickListener(view -> onGuitarStringClick(1));
        guitarSound3RelativeLayout.setOnClickListener(view -> onGuitarStringClick(2));
        guitarSound4RelativeLayout.setOnClickListener(view -> onGuitarStringClick(3));
        guitarSound5RelativeLayout.setOnClickListener(view -> onGuitarStringClick(4));
        guitarSound6RelativeLayout.setOnClickListener(view -> onGuitarStringClick(5));

    }

    private void onGuitarStringClick(int i) {
        tunerManager.selectNoteIndex(i);
    }

    /**
     * Sets arrow left and right images, and their click listeners.
     * When disabled the listeners are removed.
     *
     * @param enable - enable listeners
     */
    private void enableArrows(boolean enable) {
        // Arrows step the tuner's note only while enabled. Clearing the listeners with null makes
        // the grey arrows ignore taps.
        if (enable) {
            soundChangeLeftArrowImageView.setImageDrawable(soundLeftArrowOnDrawable);
            soundChangeRightArrowImageView.setImageDrawable(soundRightArrowOnDrawable);

            soundChangeRightArrowImageView.setOnClickListener(view -> tunerManager.nextNote());
            soundChangeLeftArrowImageView.setOnClickListener(view -> tunerManager.previousNote());

        } else {
            soundChangeLeftArrowImageView.setImageDrawable(soundLeftArrowOffDrawable);
            soundChangeRightArrowImageView.setImageDrawable(soundRightArrowOffDrawable);
            soundChangeLeftArrowImageView.setOnClickListener(null);
            soundChangeRightArrowImageView.setOnClickListener(null);
        }

    }

    @Override
    public RelativeLayout getBannerRelativeLayout() {
        return findViewById(R.id.adsLayout);
    }

    @Override
    public DrawerMenu initDrawerManagerOnCreate() {

        DrawerMenu drawerManager =
                new DrawerMenu(this, findViewById(R.id.left_drawer),
                        findViewById(R.id.drawer_layout), findViewById(R.id.settings_button), R.id.fragments_placeholder, false);
        drawerManager.addMenuItem(getString(R.string.settings),
                v -> openSettings());
        // The no-ads entry is added only while ads are enabled, matching the initMoPub condition
        // in onCreate.
        if (AdConfig.isAdsEnabled())
            drawerManager.addMenuItem(getString(R.string.buy_no_ads),
                    v -> buyNoAdsClick());

        return drawerManager;
    }

    /**
     * Open settings activity:
     * Shows full screen ad, then starts settings activity and finishes this one
     */
    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // The settings screen starts, and this activity finishes, only once the ad callback fires,
        // so nothing changes until then.
        getAdmobManager().showFullScreenAd((onAdFinish) -> {
            startActivity(intent);
            finish();


        });
    }

    /**
     * Switches the tuner to the clicked mode.
     * Leaving play mode always returns to auto mode.
     *
     * @param tuningMode - starting tuning mode
     */
    private void clickButton(TuningMode tuningMode) {
        // currentMode is read once before any change, so later checks compare against the mode at
        // the time of the click.
        TuningMode currentMode = tunerManager.getMode();
        // Tapping PLAY while already playing toggles back to AUTO.
        if (tuningMode == TuningMode.PLAY && TuningMode.PLAY.equals(currentMode)) {
            clickButton(TuningMode.AUTO);
        }
        // Any click made during PLAY stops listening and forces AUTO. For example, tapping MANUAL
        // while playing ends in AUTO, not MANUAL.
        if (currentMode == TuningMode.PLAY) {
            tunerManager.stopListening();
            tuningMode = TuningMode.AUTO;
        }
        tunerManager.setMode(tuningMode);

        // Arrows work in MANUAL and PLAY, where the note is chosen by hand, and are disabled in
        // AUTO.
        enableArrows(tuningMode != TuningMode.AUTO);
        setTunerInfoTextView(tuningMode);
        startNewMode(tuningMode);

    }

    private void setTunerInfoTextView(@NonNull TuningMode tuningMode) {
        // PLAY shows only the temperament name; other modes show the instrument and temperament
        // joined as "<instrument>, <temperament>".
        if (tuningMode == TuningMode.PLAY) {
            tunerInfoTextView.setText(tunerManager.getSettings().getTemperament().getName());
        } else {
            tunerInfoTextView.setText(String.format("%s, %s", tunerManager.getSettings().getInstrument().getName(), tunerManager.getSettings().getTemperament().getName()));
        }
    }

    /**
     * Shows given toast
     *
     * @param toastTextId - id toast text
     */
    private void showToast(int toastTextId) {
        // Reusing one Toast makes a repeated message replace the current one instead of queueing
        // another; gravity is set only once, at creation.
        if (toast == null) {
            toast = Toast.makeText(this, toastTextId, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
        } else {
            toast.setText(toastTextId);
        }
        toast.show();
    }

    /**
     * Start listening sound and initialize microphone.
     * Firstly checks permission.
     * If microphone was not initialized correctly then app shows a toast
     *
     * @return - true if all was successful otherwise false
     */
    private boolean startRecordingSound() {
        // A missing permission skips the microphone entirely and returns false.
        boolean canRecord = IntentHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO);
        if (canRecord) {
            // Try to initialize the microphone and start listening
            try {
                tunerManager.startListening();
                // The activity registers for display updates only after startListening succeeds;
                // an IllegalStateException from the microphone skips registration and shows a
                // toast.
                tunerManager.setDisplayListener(this);
            } catch (IllegalStateException e) {
                showToast(R.string.initialize_microphone_error);
                canRecord = false;
            }
        }
        return canRecord;
    }

    private void startAutoMode() {
        boolean canRecord = startRecordingSound();
        // Blinking is turned off even when recording fails.
        graphView.setBlinkingOff();

        // The auto icon lights only when recording really started, so a failed start leaves it
        // off.
        if (canRecord) {
            autoStartImageView.setImageDrawable(modeAutoOnDrawable);
            enableArrows(false);
        }
    }

    private void stopAutoMode() {
        autoStartImageView.setImageDrawable(modeAutoOffDrawable);
    }

    private void startManualMode() {
        // Like AUTO, the manual icon lights only after recording starts successfully.
        if (startRecordingSound())
            manualImageView.setImageDrawable(modeManualOnDrawable);
    }

    private void stopManualMode() {
        manualImageView.setImageDrawable(modeManualOffDrawable);

    }

    private void startPlayMode() {


        playImageView.setImageDrawable(modePlayStopDrawable);
        soundGeneratorIconLinearLayout.setVisibility(View.VISIBLE);

    }

    private void stopPlayMode() {
        playImageView.setImageDrawable(modePlayStartDrawable);
        soundGeneratorIconLinearLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the other modes and activates the given one
     *
     * @param mode - mode to active
     */
    private void startNewMode(@NonNull TuningMode mode) {
        // Each case turns the other two modes' icons off before starting the chosen one, so at
        // most one mode icon is lit.
        switch (mode) {
            case AUTO:
                stopPlayMode();
                stopManualMode();
                startAutoMode();
                break;
            case MANUAL:
                stopPlayMode();
                stopAutoMode();
                startManualMode();
                break;
            case PLAY:
                stopAutoMode();
                stopManualMode();
                startPlayMode();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening resumes on start only if the tuner is still active and not playing (play mode
        // does not listen). It is paused in onStop.
        if (tunerManager.isActive() && tunerManager.getMode() != TuningMode.PLAY) {
            startRecordingSound();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        tunerManager.pauseListening();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined. A grant starts auto mode; a denial of RECORD_AUDIO
        // shows a toast; an empty result array does nothing.
        if ((grantResults.length > 0) &&
                (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            startAutoMode();
        } else if ((grantResults.length > 0) && (permissions[0] != null) &&
                (permissions[0].equals(Manifest.permission.RECORD_AUDIO))) {
            showToast(R.string.permission_record_audio_error);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded both to the tuner and to IronSource.
        tunerManager.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        // Mirrors onPause.
        super.onResume();
        tunerManager.onResume();
        IronSource.onResume(this);
    }

    @Override
    public String getAdmobAppID() {
        return "YOUR_ADMOB_APP_ID";
    }

    @Override
    public String getBannerId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    @Override
    public int getContentViewID() {
        return R.layout.tuner_layout;
    }

    @Override
    public String getFullScreenId() {
        return "YOUR_FULL_SCREEN_AD_UNIT_ID";
    }

    @Override
    public boolean isMultiFullScreenApp() {
        return true;
    }

    /* Frequency displayListener implementation */
    @Override
    public void onFrequencyChanged(double freq) {
        // Each detected frequency updates the graph, the Hz readout and the string-row
        // highlighting, in that order.
        graphView.onFrequencyChanged(freq);
        frequencyTextView.setText(PitchMath.formatHz(freq));
        guitarStringsController.onFrequencyChanged(freq);
    }

    @Override
    public void onTargetNoteChanged(double targetFrequencyLowerBound, double targetFrequency, double targetFrequencyUpperBound, String targetNote, Note currentNote) {
        graphView.onTargetNoteChanged(targetFrequencyLowerBound, targetFrequency, targetFrequencyUpperBound, targetNote, currentNote);
        // The large note label follows the tuner's target note, replacing the initial value set in
        // onCreate.
        soundNameTextView.setText(targetNote);
        guitarStringsController.onTargetNoteChanged(targetFrequencyLowerBound, targetFrequency, targetFrequencyUpperBound, targetNote, currentNote);

    }

    @Override
    public void onInstrumentChanged(Instrument instrument) {
        // Rows are rebuilt with the current note naming. The info line is refreshed for the
        // current mode, since PLAY omits the instrument name.
        guitarStringsController.updateInstrument(instrument, tunerManager.getSettings().getNoteNaming());
        setTunerInfoTextView(tunerManager.getMode());
    }

    @Override
    public void onTemperamentChanged(Temperament temperament) {
        // Both info-line formats include the temperament, so any mode needs a refresh.
        setTunerInfoTextView(tunerManager.getMode());

    }

    @Override
    public void onConcertPitchChanged(ConcertPitch newConcertPitch) {
    }

    @Override
    public void onPurchasedItemsLoaded(List<Purchase> list) {

    }

    @Override
    public void onItemBought(String itemSku_noAds) {
        // Beyond turnOffAds, the equalizer icon, ad frame and no-ads button are hidden.
        turnOffAds();
        iconEqualizer.setVisibility(View.GONE);
        findViewById(R.id.adFrame).setVisibility(View.GONE);
        noAdsImage.setVisibility(View.GONE);

        LinearLayout buttonsLayout = findViewById(R.id.buttonsLayout);
        // With a weight sum of 1, the remaining children of the buttons layout are sized against a
        // total weight of 1.
        buttonsLayout.setWeightSum(1);
    }


    @Override
    public void onItemNotBought(String itemSku_noAds) {

    }

    @Override
    public void onPaymentsError(String message) {

    }


}
