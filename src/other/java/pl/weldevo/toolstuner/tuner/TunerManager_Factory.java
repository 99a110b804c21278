/*
 * Supplies TunerManager instances through the javax.inject Provider interface, holding one
 * provider per constructor argument. create wraps three providers in a factory, and get resolves
 * each provider and passes the results to newInstance, which calls the TunerManager constructor.
 */
package pl.weldevo.toolstuner.tuner;

import android.content.Context;

import javax.inject.Provider;

/**
 * Builds a TunerManager from its three fields. Nothing is cached: every get() fetches a fresh
 * context, analyzer and sounds manager and constructs a new TunerManager.
 */
public final class TunerManager_Factory implements Provider<TunerManager> {
    private final Provider<Context> contextProvider;

    private final Provider<IPitchResultsAnalyzer> pitchResultsAnalyzerProvider;

    private final Provider<ISoundsManager> soundsManagerProvider;

    /**
     * No null checks are made here, so a null provider fails only later, with a
     * NullPointerException inside get().
     */
    public TunerManager_Factory(Provider<Context> contextProvider,
                                Provider<IPitchResultsAnalyzer> pitchResultsAnalyzerProvider,
                                Provider<ISoundsManager> soundsManagerProvider) {
        this.contextProvider = contextProvider;
        this.pitchResultsAnalyzerProvider = pitchResultsAnalyzerProvider;
        this.soundsManagerProvider = soundsManagerProvider;
    }

    @Override
    public TunerManager get() {
        // Java evaluates arguments left to right, so the context provider is always asked first,
        // then the analyzer, then the sounds manager.
        return newInstance(contextProvider.get(), pitchResultsAnalyzerProvider.get(), soundsManagerProvider.get());
    }

    public static TunerManager_Factory create(Provider<Context> contextProvider,
                                              Provider<IPitchResultsAnalyzer> pitchResultsAnalyzerProvider,
                                              Provider<ISoundsManager> soundsManagerProvider) {
        return new TunerManager_Factory(contextProvider, pitchResultsAnalyzerProvider, soundsManagerProvider);
    }

    /**
     * Direct construction that bypasses the fields entirely.
     */
    public static TunerManager newInstance(Context context, IPitchResultsAnalyzer pitchResultsAnalyzer, ISoundsManager soundsManager) {
        return new TunerManager(context, pitchResultsAnalyzer, soundsManager);
    }
}
