/*
 * Builds the app's Compose theme from ThemeSettings: it resolves a palette, animates each color
 * and the card radius toward it, then publishes the result through LocalCF, LocalContentColor and
 * a Material color scheme, and sets the system bar icon appearance. The tween wrapper scales
 * durations and delays by AnimConfig.scale, which TaldaNixTheme assigns while composing.
 * ThemedBackground and AuroraLayer read LocalCF, so they see live values only inside
 * TaldaNixTheme; outside it they get the fixed midnight defaults.
 */
package com.taldanix.app.ui.theme

import android.app.Activity
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontFamily
import androidx.core.view.WindowCompat
import com.taldanix.app.data.BgStyle
import com.taldanix.app.data.FontChoice
import com.taldanix.app.data.ThemeSettings
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Fallback when no provider is in scope: the "midnight" palette with default settings, radius and
 * alpha of 1, and a gradient background.
 */
private val DefaultCF = paletteFor("midnight", ThemeSettings()).let { p ->
    CFValues(p.dark, p.bg, p.bgEnd, p.surface, p.surfaceSolid, p.surfaceHi,
        p.onBg, p.muted, p.accent, p.lessonA, p.lessonB, p.breakA, p.breakB,
        p.beforeA, p.beforeB, p.idleA, p.idleB, 1f, 1f, BgStyle.GRADIENT)
}
/**
 * compositionLocalOf tracks reads, so a new CFValues recomposes only the composables that read it.
 */
val LocalCF = compositionLocalOf { DefaultCF }

/**
 * Shadows the library tween. Duration and delay are multiplied by AnimConfig.scale and truncated,
 * so 300 ms at scale 0.5 becomes 150 ms, and scale 0 gives 0 ms, which jumps straight to the
 * target.
 */
fun <T> tween(durationMillis: Int = 300, delayMillis: Int = 0, easing: Easing = FastOutSlowInEasing) =
    androidx.compose.animation.core.tween<T>((durationMillis * AnimConfig.scale).toInt(), (delayMillis * AnimConfig.scale).toInt(), easing)

/**
 * The when is exhaustive, so a new FontChoice value will not compile until it is mapped here.
 */
fun FontChoice.family(): FontFamily = when (this) {
    FontChoice.SANS -> FontFamily.SansSerif
    FontChoice.SERIF -> FontFamily.Serif
    FontChoice.MONO -> FontFamily.Monospace
    FontChoice.CURSIVE -> FontFamily.Cursive
}

/**
 * Swaps only the font family in all fifteen Material 3 text styles and keeps their sizes and
 * weights.
 */
private fun Typography.withFont(f: FontFamily): Typography = copy(
    displayLarge = displayLarge.copy(fontFamily = f),
    displayMedium = displayMedium.copy(fontFamily = f),
    displaySmall = displaySmall.copy(fontFamily = f),
    headlineLarge = headlineLarge.copy(fontFamily = f),
    headlineMedium = headlineMedium.copy(fontFamily = f),
    headlineSmall = headlineSmall.copy(fontFamily = f),
    titleLarge = titleLarge.copy(fontFamily = f),
    titleMedium = titleMedium.copy(fontFamily = f),
    titleSmall = titleSmall.copy(fontFamily = f),
    bodyLarge = bodyLarge.copy(fontFamily = f),
    bodyMedium = bodyMedium.copy(fontFamily = f),
    bodySmall = bodySmall.copy(fontFamily = f),
    labelLarge = labelLarge.copy(fontFamily = f),
    labelMedium = labelMedium.copy(fontFamily = f),
    labelSmall = labelSmall.copy(fontFamily = f),
)

/**
 * The container color mixes 30% accent into the solid surface. The dark flag picks the dark or
 * light base, which supplies every role not set here. onPrimary is white whatever the accent.
 */
private fun schemeOf(c: CFValues): ColorScheme {
    val container = lerp(c.surfaceSolid, c.accent, 0.30f)
    return if (c.dark) darkColorScheme(
        primary = c.accent, onPrimary = Color.White, secondaryContainer = container,
        onSecondaryContainer = c.onBg, background = c.bg, onBackground = c.onBg,
        surface = c.surfaceSolid, onSurface = c.onBg, surfaceVariant = c.surfaceHi,
        onSurfaceVariant = c.muted, outline = c.muted,
    ) else lightColorScheme(
        primary = c.accent, onPrimary = Color.White, secondaryContainer = container,
        onSecondaryContainer = c.onBg, background = c.bg, onBackground = c.onBg,
        surface = c.surfaceSolid, onSurface = c.onBg, surfaceVariant = c.surfaceHi,
        onSurfaceVariant = c.muted, outline = c.muted,
    )
}

/**
 * Each call animates from the previous value over 500 ms, scaled. The calls below run
 * unconditionally and in a fixed order, because this state is tied to call position.
 */
@Composable private fun animated(c: Color): Color = animateColorAsState(c, tween(500), label = "theme-color").value

@Composable
fun TaldaNixTheme(settings: ThemeSettings, content: @Composable () -> Unit) {
    // Assigned during composition, so tweens built later in this same pass already use the new
    // scale.
    AnimConfig.scale = settings.animation.scale
    val p = settings.palette()
    val radius by animateFloatAsState(settings.cardShape.scale, tween(400), label = "theme-radius")
    // dark, alpha and bgStyle switch at once; only the colors and the radius animate.
    val cf = CFValues(
        dark = p.dark,
        bg = animated(p.bg), bgEnd = animated(p.bgEnd), surface = animated(p.surface),
        surfaceSolid = animated(p.surfaceSolid), surfaceHi = animated(p.surfaceHi),
        onBg = animated(p.onBg), muted = animated(p.muted), accent = animated(p.accent),
        lessonA = animated(p.lessonA), lessonB = animated(p.lessonB),
        breakA = animated(p.breakA), breakB = animated(p.breakB),
        beforeA = animated(p.beforeA), beforeB = animated(p.beforeB),
        idleA = animated(p.idleA), idleB = animated(p.idleB),
        radiusScale = radius, cardAlpha = settings.cardAlpha, bgStyle = settings.bgStyle,
    )

    // Rebuilt only when the font choice changes.
    val typography = remember(settings.font) { Typography().withFont(settings.font.family()) }
    val view = LocalView.current
    // Skipped in edit mode, such as previews.
    if (!view.isInEditMode) {
        // Remembered per view and palette, so SideEffect keeps the same lambda until the palette
        // changes. If the context is not an Activity, the cast yields null and the bars are left
        // alone. Light bar appearance is used when the palette is not dark.
        val apply = remember(view, p) {
            {
                val window = (view.context as? Activity)?.window
                if (window != null) {
                    val ic = WindowCompat.getInsetsController(window, view)
                    ic.isAppearanceLightStatusBars = !p.dark
                    ic.isAppearanceLightNavigationBars = !p.dark
                }
            }
        }
        SideEffect(apply)
    }

    // Text and icons default to the palette's foreground through LocalContentColor.
    CompositionLocalProvider(LocalCF provides cf, LocalContentColor provides cf.onBg) {
        // The scheme is rebuilt from the animated colors on each recomposition, so Material
        // components follow the transitions.
        MaterialTheme(colorScheme = schemeOf(cf), typography = typography, content = content)
    }
}

/** Paints the themed background (solid, gradient or aurora) behind the app content. */
@Composable
fun ThemedBackground(content: @Composable () -> Unit) {
    val c = LocalCF.current
    // SOLID paints bg only. GRADIENT and AURORA both get the vertical bg-to-bgEnd gradient.
    val bgBrush = if (c.bgStyle == BgStyle.SOLID) {
        Modifier.background(c.bg)
    } else {
        Modifier.background(Brush.verticalGradient(listOf(c.bg, c.bgEnd)))
    }
    Box(
        Modifier.fillMaxSize().then(bgBrush),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn before content so the glow sits beneath it.
        if (c.bgStyle == BgStyle.AURORA) AuroraLayer(c)
        content()
    }
}

@Composable
private fun AuroraLayer(c: CFValues) {
    // Scale 0 freezes the glows at phase 0.15.
    val disabled = AnimConfig.scale == 0f
    val t = rememberInfiniteTransition("aurora")
    // This uses the library tween directly, so one 20-second cycle ignores AnimConfig.scale.
    val phase by t.animateFloat(
        0f, 1f,
        infiniteRepeatable(androidx.compose.animation.core.tween(20000, easing = LinearEasing), RepeatMode.Restart),
        label = "aurora-phase",
    )
    Canvas(Modifier.fillMaxSize()) {
        val p = if (disabled) 0.15f else phase
        // Maps phase 0..1 to a full turn; p = 0.25 gives angle π/2.
        val angle = (2f * p * PI).toFloat()
        val w = size.width
        val h = size.height
        // Uses 60% of the longer side, so a 1080×2400 canvas gets a radius of 1440.
        val radius = maxOf(w, h) * 0.6f

        // Orbits an ellipse centred at (0.20w, 0.18h); at angle π/2 the centre is (0.20w, 0.28h).
        val c1 = Offset(w * (0.20f + 0.18f * cos(angle)), h * (0.18f + 0.10f * sin(angle)))
        drawCircle(
            Brush.radialGradient(listOf(c.accent.copy(alpha = 0.38f), Color.Transparent), c1, radius),
            radius, c1,
        )
        // With sin and cos swapped and x negated, this glow moves out of step with the first; at
        // π/2 its centre is (0.69w, 0.75h).
        val c2 = Offset(w * (0.85f - 0.16f * sin(angle)), h * (0.75f + 0.12f * cos(angle)))
        drawCircle(
            Brush.radialGradient(listOf(c.lessonB.copy(alpha = 0.34f), Color.Transparent), c2, radius),
            radius, c2,
        )
    }
}
