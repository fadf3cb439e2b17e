/*
 * Shows live video. Each setVideoPath builds a fresh IjkMediaPlayer, wires its events to the
 * listeners stored here and prepares it, and playback starts on prepare. The surface callbacks
 * attach and detach the player's display as the surface comes and goes, so a path set before the
 * surface exists still shows once it appears. onMeasure sizes the surface from scaleType and the
 * video size the player reports, and the frame centres it.
 */
package cc.beltavel.tv.player

import android.content.Context
import android.media.MediaPlayer
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import cc.beltavel.tv.app.AppConstants
import cc.beltavel.tv.app.Prefs
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * The live video: a SurfaceView centred in this frame, played by an IjkMediaPlayer. The player's
 * events go on to the IMediaPlayer listeners set here, and the surface is sized by the scale type
 * that the settings save under AppConstants.scaleTypeKey.
 */
class IjkVideoView(context: Context) : FrameLayout(context), SurfaceHolder.Callback {

    private val surfaceView = SurfaceView(context)
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * Null while nothing is loaded; stopPlayback and setVideoPath keep at most one player alive.
     */
    private var mediaPlayer: IMediaPlayer? = null
    /**
     * Zero until the player reports a size; with type 0, a zero size fills the whole view.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * The saved scale type, in the order of the settings' labels: 0 keeps the video's own aspect
     * ratio, 1 stretches it over the whole view, 2 is 16:9 and 3 is 4:3.
     */
    private var scaleType = 0

    /**
     * Kept across players, so they are set once and survive every setVideoPath.
     */
    private var onPreparedListener: IMediaPlayer.OnPreparedListener? = null
    private var onCompletionListener: IMediaPlayer.OnCompletionListener? = null
    private var onErrorListener: IMediaPlayer.OnErrorListener? = null
    private var onInfoListener: IMediaPlayer.OnInfoListener? = null

    /**
     * False while nothing is loaded, and in the player's error state, where it cannot be asked.
     */
    val isPlaying: Boolean
        get() = try {
            mediaPlayer?.isPlaying == true
        } catch (e: IllegalStateException) {
            false
        }

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        surfaceView.holder.addCallback(this)
        // Reads the saved type at construction, so a new view starts with the last choice.
        applyScaleType()
    }

    fun setOnPreparedListener(listener: IMediaPlayer.OnPreparedListener) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: IMediaPlayer.OnCompletionListener) {
        onCompletionListener = listener
    }

    fun setOnErrorListener(listener: IMediaPlayer.OnErrorListener) {
        onErrorListener = listener
    }

    fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener) {
        onInfoListener = listener
    }

    /**
     * Drops the stream being played and opens path; playback starts as soon as the player is
     * prepared. A path the player refuses is reported to the error listener.
     */
    fun setVideoPath(path: String) {
        // Stopped first, so at most one player is open at a time.
        stopPlayback()
        // Cleared so the new stream is laid out full-view until it reports its own size.
        videoWidth = 0
        videoHeight = 0
        val player = IjkMediaPlayer()
        mediaPlayer = player
        player.setOnPreparedListener { mp ->
            mp.start()
            onPreparedListener?.onPrepared(mp)
        }
        player.setOnVideoSizeChangedListener { _, width, height ->
            // The surface is laid out again for the new picture size.
            videoWidth = width
            videoHeight = height
            requestLayout()
        }
        player.setOnCompletionListener { mp -> onCompletionListener?.onCompletion(mp) }
        // With no listener set, an error counts as handled and an info as unhandled.
        player.setOnErrorListener { mp, what, extra -> onErrorListener?.onError(mp, what, extra) ?: true }
        player.setOnInfoListener { mp, what, extra -> onInfoListener?.onInfo(mp, what, extra) ?: false }
        try {
            player.setDataSource(path)
            // Without a surface yet the player starts blind; surfaceCreated hands it the surface.
            surfaceHolder?.let { player.setDisplay(it) }
            player.prepareAsync()
        } catch (e: Exception) {
            // Any failure during setup is reported as MEDIA_ERROR_UNKNOWN with extra 0, through
            // the same listener as playback errors.
            onErrorListener?.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
    }

    /**
     * Stops and releases the player; nothing plays until the next setVideoPath.
     */
    fun stopPlayback() {
        mediaPlayer?.let {
            it.reset()
            it.release()
        }
        // After this, mediaPlayer is null, so isPlaying is false and the surface callbacks touch
        // no player.
        mediaPlayer = null
    }

    /**
     * Reads the scale type the settings saved and lays the picture out again with it.
     */
    fun applyScaleType() {
        scaleType = Prefs.accessor.getInt(AppConstants.scaleTypeKey, 0)
        // requestLayout runs onMeasure again with the new type.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        // The width to height ratio the picture gets; 0 fills the whole view.
        val ratio = when (scaleType) {
            0 -> if (videoWidth > 0 && videoHeight > 0) videoWidth.toFloat() / videoHeight else 0f
            2 -> 16f / 9f
            3 -> 4f / 3f
            else -> 0f
        }
        var surfaceWidth = width
        var surfaceHeight = height
        // The picture is fitted inside the view: bars on the sides or above and below.
        if (ratio > 0f && width > 0 && height > 0) {
            if (width.toFloat() / height > ratio) {
                surfaceWidth = (height * ratio).toInt()
            } else {
                surfaceHeight = (width / ratio).toInt()
            }
        }
        // Measured exactly, so the surface takes the fitted size and the frame centres it by its
        // gravity.
        surfaceView.measure(
            MeasureSpec.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(surfaceHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        // A player created before the surface existed gets its display here.
        mediaPlayer?.setDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        // The player is detached so it stops drawing to a surface that is going away;
        // surfaceCreated attaches it again.
        mediaPlayer?.setDisplay(null)
    }
}
