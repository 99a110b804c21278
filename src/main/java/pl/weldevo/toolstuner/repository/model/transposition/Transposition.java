/*
 * Transposition steps, each carrying a signed offset from -2 to 2, with DEFAULT at 0; the
 * companion maps a stored int back to its constant.
 */
package pl.weldevo.toolstuner.repository.model.transposition;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum Transposition {
    WHOLE_TONE_UP(2),
    HALF_TONE_UP(1),
    DEFAULT(0),
    HALF_TONE_DOWN(-1),
    WHOLE_TONE_DOWN(-2);

    public static final Companion Companion = new Companion(null);
    private final int value;

    Transposition(final int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker m) {
            this();
        }

        /**
         * Linear scan over values() in declaration order; returns the first constant with an equal
         * offset, so 1 gives HALF_TONE_UP.
         */
        public final Transposition getTransposition(final int transposition) {
            final Transposition[] transpositions = Transposition.values();
            int i = 0;
            while (i < (Transposition.values()).length) {
                final Transposition it = transpositions[i];
                if (it.getValue() == transposition) {
                    return it;
                }
                i++;
            }
            // Unmatched input such as 5 falls back to DEFAULT.
            return DEFAULT;
        }
    }
}
