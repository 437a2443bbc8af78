/*
 * Keeps placed stickers in stickersMap in insertion order, which both the label observer and undo
 * read. Each sticker is a column of its image and label, centred on the selfie and then moved by
 * translation. A tap on any sticker goes to the view model, and the state that comes back sets
 * every label at once. Sharing runs as a coroutine tied to the view's lifecycle.
 */
package com.sollezo.teams.ui.stickers

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sollezo.core.extensions.dp_i
import com.sollezo.core.extensions.nonNullObserve
import com.sollezo.teams.R
import com.sollezo.teams.models.TeamSticker
import com.sollezo.teams.viewmodels.ShopInfoState
import com.sollezo.teams.viewmodels.StickersViewModel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.abs

/**
 * Sticker selfie: a photo taken with the camera, the team's stickers placed on it, moved with one
 * finger and turned with two, each with its "buy here" label (shown or hidden by tapping a sticker),
 * the last one undone, and the picture shared as a JPEG.
 */
class StickersFragment : Fragment() {

    private val stickersViewModel: StickersViewModel by viewModel()

    private val filterAdapter: FilterAdapter by lazy(FilterAdapterFactory(this))

    /** The placed stickers, oldest first, with their "buy here" labels. */
    internal val stickersMap = LinkedHashMap<View, StickerInfoView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_stickers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view has none of the old sticker views, so their entries are dropped.
        stickersMap.clear()
        view.findViewById<RecyclerView>(R.id.rvStickers).adapter = filterAdapter
        stickersViewModel.stickers.nonNullObserve(viewLifecycleOwner) { filterAdapter.stickers = it }
        // One shared state decides every label, so tapping a single sticker shows or hides them
        // all.
        stickersViewModel.shopInfoState.nonNullObserve(viewLifecycleOwner) { state ->
            stickersMap.values.forEach { it.visibility = if (state == ShopInfoState.ENABLED) View.VISIBLE else View.GONE }
        }
        view.findViewById<FloatingActionButton>(R.id.fabUndo).setOnClickListener { removeLastSticker() }
        view.findViewById<FloatingActionButton>(R.id.fabShare).setOnClickListener {
            // Launched in the view's lifecycle scope, so the share is cancelled if the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch(block = SelfieSharer(this))
        }
        view.findViewById<FloatingActionButton>(R.id.fabCamera).setOnClickListener {
            // startActivityForResult throws when no app handles image capture; the error is only
            // logged.
            try {
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_SELFIE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        stickersViewModel.getTeamStickers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without EXTRA_OUTPUT, a capture app returns a small Bitmap under the "data" extra. Any
        // other result leaves the current selfie as it is.
        val photo = data?.extras?.get("data") as? Bitmap
        if (requestCode == REQUEST_SELFIE && resultCode == Activity.RESULT_OK && photo != null) {
            view?.findViewById<ImageView>(R.id.ivSelfie)?.setImageBitmap(photo)
        }
    }

    /** Places the sticker in the middle of the selfie, its label shown as the others'. */
    fun addSticker(sticker: TeamSticker) {
        val selfieLayout = requireView().findViewById<ConstraintLayout>(R.id.selfieLayout)
        val image = ImageView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(selfieLayout.dp_i(96f), selfieLayout.dp_i(96f))
        }
        Glide.with(this).load(sticker.image).into(image)
        val info = StickerInfoView(requireContext(), sticker).apply {
            // Read once from the current state, and a null state hides the label; later changes
            // reach it through the observer.
            visibility = if (stickersViewModel.shopInfoState.value == ShopInfoState.ENABLED) View.VISIBLE else View.GONE
        }
        val stickerView = LinearLayout(requireContext()).apply {
            id = ViewCompat.generateViewId()
            orientation = LinearLayout.VERTICAL
            // Constrained to all four parent edges, so each new sticker starts centred.
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            addView(image)
            addView(info)
            setOnTouchListener(StickerTouchListener(image))
        }
        selfieLayout.addView(stickerView)
        // The LinkedHashMap's insertion order is what removeLastSticker undoes.
        stickersMap[stickerView] = info
    }

    private fun removeLastSticker() {
        // With no stickers this does nothing. Once the last one goes, the undo button is hidden.
        val last = stickersMap.keys.lastOrNull() ?: return
        stickersMap.remove(last)
        requireView().findViewById<ConstraintLayout>(R.id.selfieLayout).removeView(last)
        if (stickersMap.isEmpty()) requireView().findViewById<FloatingActionButton>(R.id.fabUndo).visibility = View.GONE
    }

    /** One finger moves the sticker, two turn its image; a tap shows or hides the labels. */
    private inner class StickerTouchListener(private val image: View) : View.OnTouchListener {
        /**
         * Screen coordinates, because the sticker moves under the finger and view-local ones would
         * shift with every translation.
         */
        private var lastX = 0f
        private var lastY = 0f
        /**
         * Distance moved since ACTION_DOWN. It is set to Float.MAX_VALUE once two fingers rotate,
         * so that gesture can't end as a tap.
         */
        private var travelled = 0f
        private var lastSpan: Vector2D? = null

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    travelled = 0f
                }
                MotionEvent.ACTION_POINTER_DOWN -> lastSpan = span(event)
                MotionEvent.ACTION_POINTER_UP -> {
                    lastSpan = null
                    // the drag goes on from the finger left down
                    val left = if (event.actionIndex == 0) 1 else 0
                    lastX = event.getX(left) + event.rawX - event.x
                    lastY = event.getY(left) + event.rawY - event.y
                }
                MotionEvent.ACTION_MOVE -> if (event.pointerCount > 1) {
                    val span = span(event)
                    // The turn between the previous and current span vectors is added to the image
                    // only, so the label stays upright.
                    lastSpan?.let { image.rotation += Vector2D.getAngle(it, Vector2D(span.x, span.y)) }
                    lastSpan = span
                    travelled = Float.MAX_VALUE
                } else if (lastSpan == null) {
                    v.translationX += event.rawX - lastX
                    v.translationY += event.rawY - lastY
                    travelled += abs(event.rawX - lastX) + abs(event.rawY - lastY)
                    lastX = event.rawX
                    lastY = event.rawY
                }
                MotionEvent.ACTION_UP ->
                    if (travelled < ViewConfiguration.get(v.context).scaledTouchSlop) stickersViewModel.toggleShopInfo()
            }
            // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
            // this listener.
            return true
        }

        /**
         * Only pointers 0 and 1 are used, so a third finger has no effect on rotation.
         */
        private fun span(event: MotionEvent) = Vector2D(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0))
    }

    companion object {
        private const val REQUEST_SELFIE = 2001

        @JvmStatic
        fun newInstance() = StickersFragment()
    }
}
