package com.syvolio.core.utils

/** Coloured fragments for Html.fromHtml: the primary colour as on the screens' own font tags. */
object HtmlUtils {
    @JvmStatic
    fun formatPrimary(text: Any?): String = "<font color='#7468F2'>${text ?: ""}</font>"

    @JvmStatic
    fun formatRed(text: Any?): String = "<font color='#D52E2E'>${text ?: ""}</font>"
}
