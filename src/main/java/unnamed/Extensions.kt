/*
 * Extension helpers for the UI: reformatting dates, turning recipe hashtags in text into tappable
 * links, building backend URLs, inflating rows, and showing dialogs and toasts. They share no
 * state; the dialog and toast helpers take string resource ids.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.renlavo.habun.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Parses the receiver as a UTC time in English, then formats it in the device's zone and default
 * locale, so 14:30 in the input shows as 08:00 PM in a zone five and a half hours ahead. Any parse
 * failure returns the fixed zero text instead of throwing.
 */
fun String.formatDate(
    inputFormat: String = "yyyy-MM-dd'T'HH:mm:ss'Z'",
    outputFormat: String = "MMMM dd, yyyy hh:mm a"
): String {
    return try {
        val parser = SimpleDateFormat(inputFormat, Locale.ENGLISH)
        parser.timeZone = TimeZone.getTimeZone("UTC")
        val utc = parser.parse(this)
        val tz = TimeZone.getDefault()
        val df = SimpleDateFormat(outputFormat)
        df.timeZone = tz
        df.format(utc)
    } catch (ex: java.lang.Exception) {
        "0000-00-00 00:00:00"
    }
}

/**
 * Swaps each space-separated word starting with # that holds digits for the fixed link text,
 * tapping which calls onReferringRecipeClick with the id. Digits are taken from anywhere in the
 * word, so "#12," gives 12 and "#a1b2" gives 12.
 */
fun CharSequence.linkRecipeHashtags(onReferringRecipeClick: (Int) -> Unit): CharSequence {
    val spannable = SpannableStringBuilder(this)
    val allClickSpanDetails = mutableListOf<ClickSpanDetails>()
    var recipeDescriptionStr = spannable.toString()
    split(" ").forEach { word ->
        if (word.startsWith("#")) {
            val recipeIdStrBuilder = StringBuilder()
            word.forEach {
                if (it.isDigit()) {
                    recipeIdStrBuilder.append(it)
                }
            }
            // a hashtag without a number refers to no recipe
            val recipeId = recipeIdStrBuilder.toString().toIntOrNull() ?: return@forEach
            val clickSpan = object : RecipeClickableSpan(recipeId) {
                override fun onClick(widget: View) {
                    onReferringRecipeClick(recipeId)
                }
            }

            // recipeDescriptionStr already has the earlier hashtags replaced, so each index is
            // where the spannable will hold the word once those replacements run in the same
            // order, and a repeated word is found at its next occurrence; "Try #5 now" gives start
            // 4, end 17, length 2.
            val indexOfToReplace = recipeDescriptionStr.indexOf(word)
            if (indexOfToReplace > -1) {
                // the span ends after the 13 characters of the replacement text
                val clickSpanDetails = ClickSpanDetails(
                    clickSpan, indexOfToReplace,
                    indexOfToReplace + 13, word.length
                )
                if (!allClickSpanDetails.contains(clickSpanDetails)) {
                    allClickSpanDetails.add(clickSpanDetails)
                }
                recipeDescriptionStr = recipeDescriptionStr.replaceFirst(word, "මෙතනින් බලන්න")
            }
        }
    }
    // Must keep the collected order: each replace shifts later text by 13 minus the hashtag's
    // length, which the stored starts already allow for.
    allClickSpanDetails.forEach {
        spannable.replace(it.start, it.start + it.recipeIdLength, "මෙතනින් බලන්න")
        spannable.setSpan(it.clickableSpan, it.start, it.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    return spannable
}

fun Context.getDisplayMetrics(): DisplayMetrics {
    val displayMetrics = DisplayMetrics()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics
}

fun String.getMediaUrl(): String {
    return "http://backend.example/media/$this"
}

/**
 * The base ends in a slash that substring drops, so the receiver should begin with one: "/a.jpg"
 * is appended right after the base's host part.
 */
fun String.resolveRelativeUrl(): String {
    val loadImagePath = "http://backend.example/"
    val subLength = loadImagePath.lastIndexOf("/")
    return "${
        loadImagePath.substring(
            0,
            subLength
        )
    }$this"
}

/**
 * attachToRoot is false, so the parent's layout params apply while the caller adds the view
 * itself.
 */
fun ViewGroup.inflateLayout(
    @LayoutRes resId: Int
): View {
    return LayoutInflater.from(context).inflate(resId, this, false)
}

fun Context.showOkDialog(
    msg: Int,
    onClickListener: DialogInterface.OnClickListener
): AlertDialog? {
    return AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogTheme))
        .setMessage(msg)
        .setPositiveButton("OK", onClickListener)
        .show()
}

fun Context.showYesNoDialog(
    message: Int,
    onYesClickListener: DialogInterface.OnClickListener,
    onNoClickListener: DialogInterface.OnClickListener
): AlertDialog? {
    return AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogTheme))
        .setMessage(message)
        .setPositiveButton("Yes", onYesClickListener)
        .setNegativeButton("No", onNoClickListener)
        .show()
}

fun Context.showToast(
    @StringRes message: Int
) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
