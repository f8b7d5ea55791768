/*
 * Holds a clickable recipe span with its start and end offsets and a recipe id length. Two
 * instances are equal whenever their start offsets match, so hash-based collections keep only one
 * span per start.
 */
package unnamed

class ClickSpanDetails(
    val clickableSpan: RecipeClickableSpan,
    val start: Int,
    val end: Int,
    val recipeIdLength: Int
) {

    override fun equals(other: Any?): Boolean {
        other?.let {
            val clickSpanDetails = it as ClickSpanDetails
            return clickSpanDetails.start == start
        }
        return false
    }

    override fun hashCode(): Int {
        // equals compares start alone, so the hash must too.
        return start
    }

    override fun toString(): String {
        return "ClickSpanDetails(clickableSpan=$clickableSpan, start=$start, end=$end, recipeIdLength=$recipeIdLength)"
    }
}
