/*
 * A FrameLayout that inflates a layout containing a BrireNo ad view, configures it as a
 * medium-rectangle ad for the "feed" unit and loads it at once when OptinAds allows. It can also
 * draw divider bands along its top and bottom edges. Lifecycle registration comes first in init,
 * and afterwards the host's resume, pause and destroy events are forwarded to the ad view.
 * setScreenName adds a targeting value, but only once ads are allowed.
 */
package com.zalterix.ads

import ai.brireno.medialabads.AdSize
import ai.brireno.medialabads.BrireNoAdView
import ai.brireno.medialabads.BrireNoConfiguration
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.zalterix.app.LifecycleHost
import com.zalterix.app.LifecycleListener
import com.zalterix.app.NVContext
import com.zalterix.lib.R
import com.zalterix.wallet.optinads.OptinAds

/**
 * The constructor takes an NVContext instead of the standard View signature, so this view cannot
 * be inflated from XML; the lint warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
class BannerAdView @JvmOverloads constructor(
    private val nvContext: NVContext,
    private val addDivider: Boolean = false,
    private val darkTheme: Boolean = false,
    attrs: AttributeSet? = null
) : FrameLayout(nvContext.context, attrs), LifecycleListener {

    private companion object {
        const val AD_UNIT_NAME = "feed"
    }

    private val paint = Paint()
    private val brireNoAdsView: BrireNoAdView

    init {
        setupLifecycleHost(nvContext)
        // FrameLayout skips onDraw by default, and clearing this flag is what lets the divider
        // bands draw.
        setWillNotDraw(false)
        inflate(nvContext.context, R.layout.custom_brireno_ads_view, this)
        // The vertical padding equals the divider padding on both sides, keeping ad content clear
        // of the bands drawn in onDraw.
        with(resources.getDimensionPixelSize(R.dimen.ad_divider_padding)) {
            setPadding(0, this, 0, this)
        }

        brireNoAdsView = findViewById(R.id.brireno_ad_view)
        // The loading placeholder gets one of two fixed background colours chosen by darkTheme,
        // and is then handed to BannerAdListener.
        val imgLoading = findViewById<ImageView>(R.id.img_loading).apply {
            setBackgroundColor(
                Color.parseColor(
                    if (darkTheme) {
                        "#33ffffff"
                    } else {
                        "#08000000"
                    }
                )
            )
        }
        // When ads are not allowed, the ad view is never configured or loaded, but the lifecycle
        // callbacks below still call it.
        if (OptinAds.adsInitAllowed(nvContext)) {
            brireNoAdsView.initialize(
                BrireNoConfiguration.Builder(AD_UNIT_NAME, AdSize.MEDIUM_RECTANGLE)
                    .setShowCmpActivityWhenReady(true)
                    .setBannerAdListener(
                        BannerAdListener(
                            imgLoading
                        )
                    )
                    .build(nvContext.context)
            )
            brireNoAdsView.loadAd(true)
        }
    }

    private fun setupLifecycleHost(context: NVContext) {
        // Registration happens only on API 19 and up, so older devices get no lifecycle
        // forwarding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The host is the NVContext itself if it implements LifecycleHost, otherwise its
            // wrapped Android context; if neither does, no listener is added.
            val baseContext = when {
                context is LifecycleHost -> {
                    context
                }

                context.context is LifecycleHost -> {
                    context.context as LifecycleHost
                }

                else -> {
                    null
                }
            }
            baseContext?.addWeakLifecycleListener(this)
        }
    }

    fun setScreenName(screenName: String) {
        // An empty screen name, or ads not being allowed, skips targeting.
        if (OptinAds.adsInitAllowed(nvContext) && screenName.isNotEmpty()) {
            brireNoAdsView.setCustomTargetingValue("screen", screenName)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (addDivider) {
            paint.color = ContextCompat.getColor(
                context,
                if (darkTheme) R.color.list_divider_dark else R.color.list_divider
            )
            // With a 2 px divider on a canvas 300 px tall, the bands fill rows 0 to 2 and 298 to
            // 300 across the full width.
            val height = resources.getDimensionPixelSize(R.dimen.list_divider_height).toFloat()
            canvas?.drawRect(0F, 0F, canvas.width.toFloat(), height, paint)
            canvas?.drawRect(
                0F,
                canvas.height - height,
                canvas.width.toFloat(),
                canvas.height.toFloat(),
                paint
            )
        }
    }

    override fun lifecycleOnResume(host: LifecycleHost?) {
        brireNoAdsView.resume(true)
    }

    override fun lifecycleOnPause(host: LifecycleHost?) {
        brireNoAdsView.pause()
    }

    override fun lifecycleOnDestroy(host: LifecycleHost?) {
        brireNoAdsView.destroy()
    }

    /**
     * These lifecycle events need no ad action.
     */
    override fun lifecycleOnCreate(host: LifecycleHost?) {}
    override fun lifecycleOnStart(host: LifecycleHost?) {}
    override fun lifecycleOnStop(host: LifecycleHost?) {}
}
