/*
 * Builds the home-screen widget's RemoteViews from the schedule state, picking one of three
 * layouts (2×2, 4×2, 4×4) by the class of the provider that asked for the update. The classic path
 * in build maps the phase to a chip, title, caption and a pair of gradient colours, then fills
 * only the views that the chosen layout has. A 4×2 widget in a non-classic style, and the
 * customization preview, go instead through buildWide, which reads a WideModel and lets the style
 * spec decide colours, clock face and which panels show. Every text goes through txt so a font
 * family can be applied as a span, every countdown is a chronometer, and the root view opens
 * MainActivity.
 */
package com.taldanix.app.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.taldanix.app.MainActivity
import com.taldanix.app.R
import com.taldanix.app.data.SlotInstance
import com.taldanix.app.data.WidgetStyle
import com.taldanix.app.logic.ClassState
import com.taldanix.app.logic.Phase
import com.taldanix.app.ui.HM
import com.taldanix.app.ui.nextLine
import com.taldanix.app.ui.subLine
import com.taldanix.app.ui.whenLabel
import java.time.LocalDateTime

/**
 * Строит RemoteViews под размер виджета. Размер определяется по классу
 * провайдера, вызвавшего обновление; для каждого размера своя разметка.
 */
object WidgetViews {

    // ── Tiny (2×2) ──
    private val TINY = listOf(FontSize(R.id.w_chip,12f,false), FontSize(R.id.w_title,17f,true), FontSize(R.id.w_chrono,30f,true), FontSize(R.id.w_idle,30f,true), FontSize(R.id.w_caption,11f,false))

    // ── Wide (4×2) ──
    private val WIDE = listOf(FontSize(R.id.w_chip,12f,false), FontSize(R.id.w_title,20f,true), FontSize(R.id.w_sub,12f,false), FontSize(R.id.w_chrono,34f,true), FontSize(R.id.w_idle,34f,true), FontSize(R.id.w_caption,11f,false), FontSize(R.id.w_next,13f,true))

    // ── Big (4×4) ──
    private val BIG = listOf(FontSize(R.id.w_chip,13f,false), FontSize(R.id.w_dayend,12f,false), FontSize(R.id.w_title,26f,true), FontSize(R.id.w_sub,13f,false), FontSize(R.id.w_chrono,52f,true), FontSize(R.id.w_idle,52f,true), FontSize(R.id.w_caption,12f,false), FontSize(R.id.w_next_label,12f,false), FontSize(R.id.w_next_title,18f,true), FontSize(R.id.w_next_when,12f,false), FontSize(R.id.w_list,13f,true))

    /**
     * The phase decides the texts and the colour pair, with the pair used only for the classic
     * gradient. The size index then gates which extra views are filled, so tiny widgets never
     * touch views that only wide or big layouts contain.
     */
    fun build(
        context: Context,
        provider: Class<*>,
        state: ClassState,
        today: List<SlotInstance>,
        now: LocalDateTime,
        look: WidgetLook,
        dims: WidgetDims,
    ): RemoteViews {
        // The index 0, 1 or 2 selects both the layout below and the matching font-size list. Any
        // provider other than the two named classes falls back to 0, the 2×2 layout.
        val size = when (provider) { Widget4x2::class.java -> 1; Widget4x4::class.java -> 2; else -> 0 }
        // 4×2 in a non-classic style uses its own layout.
        if (size == 1 && look.style != WidgetStyle.CLASSIC)
            // Returns early, so none of the classic steps below run for this case; buildWide sets
            // its own click intent.
            return buildWide(context, WideModel.from(state, today, now), look, dims, preview = false)
        val layout = intArrayOf(R.layout.widget_2x2, R.layout.widget_4x2, R.layout.widget_4x4)[size]
        val views = RemoteViews(context.packageName, layout)

        // Only these phases have a running countdown; DONE and NO_LESSONS show a static glyph in
        // w_idle instead.
        val active = state.phase == Phase.BEFORE || state.phase == Phase.LESSON || state.phase == Phase.BREAK

        val chip: String
        val title: String
        val caption: String
        val a: Int
        val b: Int
        when (state.phase) {
            Phase.BEFORE -> {
                chip = "Ожидание"; title = state.nextLesson?.subject ?: "Скоро урок"; caption = "до начала урока"
                a = look.beforeA; b = look.beforeB
            }
            Phase.LESSON -> {
                val cur = state.currentLesson
                // When current is null, the chip shows the lesson label with an empty index and
                // the title is empty.
                chip = "Урок ${cur?.index ?: ""}"; title = cur?.subject ?: ""; caption = "до конца урока"
                a = look.lessonA; b = look.lessonB
            }
            Phase.BREAK -> {
                chip = "Перемена"; title = "Перемена"; caption = "до конца перемены"
                a = look.breakA; b = look.breakB
            }
            Phase.DONE -> {
                chip = "Завершено"; title = "Уроки закончились"; caption = "На сегодня всё"
                a = look.idleA; b = look.idleB
            }
            Phase.NO_LESSONS -> {
                chip = "Свободно"; title = "Сегодня уроков нет"; caption = "Можно отдыхать"
                a = look.idleA; b = look.idleB
            }
        }

        // Классический стиль рисует градиент по фазе, остальные стили — свой фон.
        val bg = if (look.style == WidgetStyle.CLASSIC) {
            // a and b matter only here; the non-classic art below is drawn with no right panel and
            // no bottom row, whatever the phase.
            WidgetBackground.render(dims, look, a, b)
        } else {
            StyleArt.background(look.style, dims, look.alpha, RightKind.NONE, false)
        }
        views.setImageViewBitmap(R.id.w_bg, bg)

        // Keeps the RGB of the text colour and forces the alpha to 0xCC, e.g. 0xFF112233 becomes
        // 0xCC112233. The toInt is needed because that literal does not fit a signed Int.
        val secondary = (look.textColor and 0x00FFFFFF) or 0xCC000000.toInt()
        // Sizes are multiplied by textScale, e.g. the WIDE title at 20sp with a scale of 1.2
        // becomes 24sp. Primary entries get the full text colour, the rest get the dimmed one.
        val sizes = when (size) { 1 -> WIDE; 2 -> BIG; else -> TINY }
        for (f in sizes) views.setTextViewTextSize(f.id, TypedValue.COMPLEX_UNIT_SP, f.sp * look.textScale)
        for (f in sizes) views.setTextColor(f.id, if (f.primary) look.textColor else secondary)

        // Typography: a non-classic style's family wins if set, else the look's font family.
        val wfam = StyleSpecs.of(look.style).family.takeIf { look.style != WidgetStyle.CLASSIC } ?: look.fontFamily
        txt(views, R.id.w_chip, chip, wfam)
        txt(views, R.id.w_title, title, wfam)
        txt(views, R.id.w_caption, caption, wfam)

        // Exactly one of the chronometer and the idle glyph is visible at a time.
        if (active) {
            views.setViewVisibility(R.id.w_chrono, View.VISIBLE); views.setViewVisibility(R.id.w_idle, View.GONE)
            countdown(views, R.id.w_chrono, state.secondsRemaining)
        } else {
            views.setViewVisibility(R.id.w_chrono, View.GONE); views.setViewVisibility(R.id.w_idle, View.VISIBLE)
            // A check mark when the day is done, a dash when there are no lessons today.
            txt(views, R.id.w_idle, if (state.phase == Phase.DONE) "✓" else "—", wfam)
        }

        // 4×2
        if (size >= 1) {
            // Runs for both 4×2 and 4×4, since both classic layouts carry the sub line and the
            // progress bars.
            txt(views, R.id.w_sub, subLine(state) ?: "", wfam)
            // Progress is scaled to the bar's maximum of 1000 and truncated, e.g. 0.4567 gives
            // 456.
            val pct = (state.progressFraction * 1000).toInt()
            views.setProgressBar(R.id.w_progress, 1000, pct, false)
            views.setProgressBar(R.id.w_progress_dark, 1000, pct, false)
            // Both bars get the same value, and darkContent picks which one is visible.
            views.setViewVisibility(R.id.w_progress, if (look.darkContent) View.GONE else View.VISIBLE)
            views.setViewVisibility(R.id.w_progress_dark, if (look.darkContent) View.VISIBLE else View.GONE)
        }
        if (size == 1) {
            txt(views, R.id.w_next, nextLine(state) ?: "В ближайшие дни уроков нет", wfam)
        }

        // 4×4
        if (size == 2) {
            // Время конца уроков показываем только пока учебный день идёт.
            val de = state.dayEndsAt; txt(views, R.id.w_dayend, if (active && de != null) "Конец уроков ${de.format(HM)}" else "", wfam)
            txt(views, R.id.w_next_label, if (state.phase == Phase.BEFORE) "Первый урок" else "Следующий урок", wfam)
            val nx = state.nextLesson
            if (nx != null) {
                txt(views, R.id.w_next_title, nx.subject, wfam)
                // The first character of whenLabel is upper-cased, and the next lesson's start–end
                // range is appended after a comma.
                txt(views, R.id.w_next_when, whenLabel(state).replaceFirstChar { it.uppercase() } + ", ${nx.start.format(HM)}–${nx.end.format(HM)}", wfam)
            } else { txt(views, R.id.w_next_title, "Уроков нет", wfam); txt(views, R.id.w_next_when, "В ближайшие дни", wfam) }
            txt(views, R.id.w_list, todayList(today, now), wfam)
        }

        views.setOnClickPendingIntent(R.id.w_root, openApp(context))
        return views
    }

    /** A representative stylized widget for the customization preview. */
    fun preview(context: Context, look: WidgetLook): RemoteViews =
        buildWide(context, WideModel.demo(), look, WidgetDims(320f, 150f), preview = true)

    // ── 4×2 styled layout ──
    fun buildWide(context: Context, m: WideModel, look: WidgetLook, dims: WidgetDims, preview: Boolean): RemoteViews {
        val spec = StyleSpecs.of(look.style)
        val v = RemoteViews(context.packageName, R.layout.widget_4x2_style)
        val den = context.resources.displayMetrics.density
        val sc = look.textScale
        // The style's own family wins; the look's family is used only when the style has none.
        val fam = spec.family ?: look.fontFamily
        fun textSize(id: Int, sp: Float) = v.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_SP, sp * sc)
        fun vis(on: Boolean) = if (on) View.VISIBLE else View.GONE
        val rem = m.remainSeconds
        // Chronometers need a number even when hidden, so a null remaining time becomes 0. The
        // null itself is still used to hide rows and panels.
        val rem0 = rem ?: 0L
        // The right panel falls back to NONE when there is nothing to show in it.
        val right = when (spec.right) {
            RightKind.NEXT -> if (m.hasNext) RightKind.NEXT else RightKind.NONE
            RightKind.REMAIN -> if (rem != null) RightKind.REMAIN else RightKind.NONE
            RightKind.REMAIN_LOW -> if (rem != null) RightKind.REMAIN_LOW else RightKind.NONE
            RightKind.NONE -> RightKind.NONE
        }
        // Background art for the style, rendered at the widget's size.
        v.setImageViewBitmap(R.id.w_bg, StyleArt.background(look.style, dims, look.alpha, right, spec.bottomRow))

        // Header: date · clock · title chip.
        textSize(R.id.w_date, 12f); v.setTextColor(R.id.w_date, spec.sub); txt(v, R.id.w_date, m.date, fam)
        val clocks = intArrayOf(R.id.w_clock, R.id.w_clock_mono, R.id.w_clock_serif)
        for ((i, id) in clocks.withIndex()) {
            // Only the clock whose index equals spec.clockFace is shown; any value outside 0..2
            // leaves all three hidden.
            v.setViewVisibility(id, vis(i == spec.clockFace))
            textSize(id, 36f); v.setTextColor(id, spec.clock)
        }
        textSize(R.id.w_title, 15f); v.setTextColor(R.id.w_title, spec.title); txt(v, R.id.w_title, m.title, fam)
        // Title chip: a drawable background with padding, or none when chipRes is 0.
        v.setInt(R.id.w_title, "setBackgroundResource", spec.chipRes)
        // The 10dp by 2dp chip padding is converted to pixels, e.g. a density of 2.75 gives 27 px
        // and 5 px. With no chip the padding is zero.
        val padH = if (spec.chipRes != 0) (10f * den).toInt() else 0
        val padV = if (spec.chipRes != 0) (2f * den).toInt() else 0
        v.setViewPadding(R.id.w_title, padH, padV, padH, padV)

        // Remaining time on the left, when the style asks for it.
        v.setViewVisibility(R.id.w_remain_row, vis(spec.leftRemain && rem != null))
        textSize(R.id.w_caption, 12f); v.setTextColor(R.id.w_caption, spec.sub); txt(v, R.id.w_caption, m.remainLabel, fam)
        countdown(v, R.id.w_chrono, rem0); textSize(R.id.w_chrono, 14f); v.setTextColor(R.id.w_chrono, spec.text)

        // Bottom row with the remaining time.
        v.setViewVisibility(R.id.w_bottom_row, vis(spec.bottomRow))
        v.setViewVisibility(R.id.w_bottom_remain, vis(spec.bottomRow && rem != null))
        textSize(R.id.w_b_caption, 12f); v.setTextColor(R.id.w_b_caption, spec.sub); txt(v, R.id.w_b_caption, m.remainLabel, fam)
        countdown(v, R.id.w_b_chrono, rem0); textSize(R.id.w_b_chrono, 14f); v.setTextColor(R.id.w_b_chrono, spec.text)

        // Compact next line.
        textSize(R.id.w_next_line, 12f); v.setTextColor(R.id.w_next_line, spec.text)
        // Empty when there is no next lesson, so the line takes no visible text.
        txt(v, R.id.w_next_line, if (m.hasNext) "${m.nextLabel} ${m.nextTitle} • ${m.nextWhen}" else "", fam)

        // Right panel: at most one visible, per the resolved right kind.
        v.setViewVisibility(R.id.w_next_card, vis(right == RightKind.NEXT))
        textSize(R.id.w_next_label, 11f); v.setTextColor(R.id.w_next_label, spec.sub); txt(v, R.id.w_next_label, m.nextLabel, fam)
        textSize(R.id.w_next_title, 16f); v.setTextColor(R.id.w_next_title, spec.text); txt(v, R.id.w_next_title, m.nextTitle, fam)
        textSize(R.id.w_next_when, 15f); v.setTextColor(R.id.w_next_when, spec.text)
        // The arrow is appended only when there is a time to show.
        txt(v, R.id.w_next_when, if (m.nextWhen.isNotEmpty()) "${m.nextWhen}  ›" else "", fam)

        v.setViewVisibility(R.id.w_remain_card, vis(right == RightKind.REMAIN))
        // Trailing colons are dropped for the card label, e.g. "Left:" becomes "Left".
        textSize(R.id.w_rc_label, 11f); v.setTextColor(R.id.w_rc_label, spec.sub); txt(v, R.id.w_rc_label, m.remainLabel.trimEnd(':'), fam)
        countdown(v, R.id.w_rc_chrono, rem0); textSize(R.id.w_rc_chrono, 22f); v.setTextColor(R.id.w_rc_chrono, spec.text)

        v.setViewVisibility(R.id.w_remain_low, vis(right == RightKind.REMAIN_LOW))
        countdown(v, R.id.w_rl_chrono, rem0); textSize(R.id.w_rl_chrono, 20f); v.setTextColor(R.id.w_rl_chrono, spec.text)

        // Previews get no click handler, so tapping them does not launch the app.
        if (!preview) v.setOnClickPendingIntent(R.id.w_root, openApp(context))
        return v
    }

    /** Starts a chronometer counting down to zero from [secondsLeft]. */
    private fun countdown(views: RemoteViews, id: Int, secondsLeft: Long) {
        // Count-down mode shows the time left until the base time rather than the time elapsed
        // since it.
        views.setChronometerCountDown(id, true)
        // The base is the elapsed-realtime moment at which the timer reaches zero, e.g. 90 seconds
        // left shows 01:30 and ticks down. A null format uses the default display.
        views.setChronometer(id, SystemClock.elapsedRealtime() + secondsLeft * 1000, null, true)
    }

    /**
     * With request code 0 and FLAG_UPDATE_CURRENT, every call refers to the same PendingIntent. An
     * explicit mutability flag is required on newer Android versions.
     */
    private fun openApp(context: Context): PendingIntent = PendingIntent.getActivity(
        context, 0, Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    /**
     * One font-size entry: the view id, its base size in sp before textScale, and whether it takes
     * the full text colour or the dimmed one.
     */
    private class FontSize(val id: Int, val sp: Float, val primary: Boolean)

    /** Sets text, wrapped in a TypefaceSpan when a font family is given and the text is not empty. */
    private fun txt(views: RemoteViews, id: Int, value: String, family: String?) {
        // A null family or empty text is set plainly, without a span.
        if (family == null || value.isEmpty()) { views.setTextViewText(id, value); return }
        val s = SpannableString(value)
        s.setSpan(TypefaceSpan(family), 0, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        views.setTextViewText(id, s)
    }

    /**
     * Lists at most the first seven slots, one per line, each with its index, subject and start
     * time. A slot counts as current from its start inclusive to its end exclusive, so at exactly
     * 09:45 a 09:00–09:45 slot is no longer marked.
     */
    private fun todayList(today: List<SlotInstance>, now: LocalDateTime): String {
        if (today.isEmpty()) return "Сегодня уроков нет"
        return today.take(7).joinToString("\n") { s ->
            val cur = !now.isBefore(s.start) && now.isBefore(s.end)
            val m = if (cur) "▸" else "  "
            "$m ${s.index}. ${s.subject}  ${s.start.format(HM)}"
        }
    }
}
