/*
 * Loads the temperaments asset and checks that the Pythagorean entry sets a note's shift from its
 * table, which is keyed by the American base name. Any shift the note already had is replaced. A
 * temperament whose table lacks the note's name throws NullPointerException when applied.
 */
package pl.weldevo.toolstuner.serialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;

public class TemperamentTest {

    @Test
    public void setsShiftByAmericanBaseNameFromLoadedAsset() throws IOException {
        ArrayList<Temperament> temperaments;
        try (InputStream in = new FileInputStream("src/main/assets/temperaments.json")) {
            temperaments = Temperament.load(in);
        }
        // The asset holds six temperaments, and index 1 is Pythagorean.
        assertEquals(6, temperaments.size());
        Temperament pythagorean = temperaments.get(1);
        assertEquals("Pythagorean", pythagorean.getName());

        // 445 Hz is A4 with about 19.6 cents of shift, which the temperament replaces.
        Note a4 = Note.createFromFrequencyInHz(445);
        a4.setConcertShiftInCents(10);
        pythagorean.setTemperamentOnNote(a4);
        assertEquals(15.9, a4.getShiftInCents(), 1e-9);
        Note b3 = Note.createFromString("B3");
        pythagorean.setTemperamentOnNote(b3);
        assertEquals(9.8, b3.getShiftInCents(), 1e-9);

        // This JSON gives a shift only for C, so applying it to B3 finds no entry and throws.
        Temperament partial = Temperament.createTemperament("{\"name\":\"p\",\"shifts\":{\"C\":1.0}}");
        assertThrows(NullPointerException.class, () -> partial.setTemperamentOnNote(b3));
    }
}
