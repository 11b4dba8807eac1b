/*
 * Turns durations, weekdays and a ClassState into the Russian strings shown on screen. statusLine
 * gives the headline for each phase. subLine gives the line under it: during a break, after the
 * last lesson or on days without lessons it falls back to nextLine, which adds whenLabel.
 * Durations go through durationLabel, which rounds seconds up to whole minutes and picks the noun
 * form with plural.
 */
package com.taldanix.app.ui

import com.taldanix.app.logic.ClassState
import com.taldanix.app.logic.Phase
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Uses 24-hour, zero-padded time, e.g. 08:05.
 */
val HM: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
val RU: Locale = Locale.forLanguageTag("ru")

/** Форматирование с учётом русского склонения. */
fun plural(n: Long, one: String, few: String, many: String): String {
    // The 11..14 check runs first, so 12 gives many while 22 gives few. 21 gives one and 5 gives
    // many. For negative n the remainder is negative, so it gives many.
    val n100 = n % 100
    val n10 = n % 10
    return when {
        n100 in 11..14 -> many
        n10 == 1L -> one
        n10 in 2..4 -> few
        else -> many
    }
}

fun minutesWord(m: Long) = "$m " + plural(m, "минута", "минуты", "минут")

/** Длительность в русском виде: «43 минуты», «1 ч 5 мин». Если < минуты — «меньше минуты». */
fun durationLabel(seconds: Long): String {
    // 61 s rounds up to 2 minutes. The "меньше минуты" branch is reached only for zero or negative
    // seconds.
    val totalMin = (seconds + 59) / 60 // округление вверх
    if (totalMin < 1) return "меньше минуты"
    val h = totalMin / 60
    val m = totalMin % 60
    // For 3900 s this gives 65 min, so h=1 and m=5, giving "1 ч 5 мин". 7200 s gives "2 часа".
    return when {
        h == 0L -> minutesWord(totalMin)
        m == 0L -> "$h " + plural(h, "час", "часа", "часов")
        else -> "$h ч $m мин"
    }
}

/** Цифровой таймер HH:MM:SS / MM:SS. */
fun clockString(seconds: Long): String {
    // Negative input shows as 00:00.
    val s = seconds.coerceAtLeast(0)
    val h = s / 3600
    val m = (s % 3600) / 60
    val sec = s % 60
    // Locale.ROOT keeps ASCII digits. Hours are not padded, so 3725 gives "1:02:05".
    return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, sec)
    else String.format(Locale.ROOT, "%02d:%02d", m, sec)
}

/** «в понедельник» / «во вторник». */
fun weekdayIn(d: DayOfWeek): String = when (d) {
    DayOfWeek.MONDAY -> "в понедельник"
    DayOfWeek.TUESDAY -> "во вторник"
    DayOfWeek.WEDNESDAY -> "в среду"
    DayOfWeek.THURSDAY -> "в четверг"
    DayOfWeek.FRIDAY -> "в пятницу"
    DayOfWeek.SATURDAY -> "в субботу"
    DayOfWeek.SUNDAY -> "в воскресенье"
}

fun statusLine(s: ClassState): String = when (s.phase) {
    Phase.BEFORE -> "До начала урока ${durationLabel(s.secondsRemaining)}"
    // If current is null, the subject becomes an empty string.
    Phase.LESSON -> "Сейчас идёт ${s.currentLesson?.subject.orEmpty().lowercase(RU)}"
    Phase.BREAK -> "Сейчас перемена"
    Phase.DONE -> "На сегодня уроки закончились"
    Phase.NO_LESSONS -> "Сегодня уроков нет"
}

/** Когда следующий: «через 24 минуты» / «завтра» / «в понедельник». */
fun whenLabel(s: ClassState): String = when (s.daysToNext) {
    // An offset of 0 means later today, so a relative duration is shown. Other offsets use the
    // weekday of next, or an empty string if next is null.
    0L -> "через ${durationLabel(s.secondsToNext)}"
    1L -> "завтра"
    else -> s.nextLesson?.let { weekdayIn(it.start.dayOfWeek) } ?: ""
}

/** Короткая строка про следующий урок. */
fun nextLine(s: ClassState): String? {
    val n = s.nextLesson ?: return null
    val subject = n.subject.lowercase(RU)
    // A same-day label is already relative, so the clock time is appended only for other days.
    return if (s.daysToNext == 0L) {
        "Следующий урок — $subject ${whenLabel(s)}"
    } else {
        "Следующий урок — $subject ${whenLabel(s)} в ${HM.format(n.start)}"
    }
}

/** Вторая строка под заголовком в зависимости от фазы. */
fun subLine(s: ClassState): String? = when (s.phase) {
    Phase.BEFORE -> s.nextLesson?.let { "Начало в ${HM.format(it.start)}" }
    Phase.LESSON -> "До конца урока ${durationLabel(s.secondsRemaining)}"

    // Returns null when there is no next lesson.
    Phase.BREAK, Phase.DONE, Phase.NO_LESSONS -> nextLine(s)
}
