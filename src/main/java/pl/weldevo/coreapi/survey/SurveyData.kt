/*
 * Holds two survey answers for a package; it counts as valid only when both answers have at least
 * four characters.
 */
package pl.weldevo.coreapi.survey

import androidx.annotation.Keep

@Keep
data class SurveyData(
    val packageName: String,
    val answer1: String,
    val answer2: String
) {
    fun isValid(): Boolean {
        return answer1.length >= 4 && answer2.length >= 4
    }
}
