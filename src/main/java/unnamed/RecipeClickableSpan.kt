package unnamed

import android.text.style.ClickableSpan

/**
 * A link in a recipe's text to the recipe with recipeId.
 */
abstract class RecipeClickableSpan(val recipeId: Int) : ClickableSpan()
