/*
 * Groups unrelated behaviours behind several interfaces, and the constructor's mode is its only
 * state. mode selects the variant in getLocales, trimElements and layoutRects. parse is one
 * encoder step: each call reads at state.position, appends one or two chars, and then either
 * advances position or switches state.mode, so a caller repeats it until the input runs out.
 * encode writes a GIF drawable's raw decoder bytes to a file.
 */
package gif

import android.os.LocaleList
import android.support.v4.media.a_2
import android.util.Log
import androidx.compose.foundation.text.l_2
import buffer.BufferFileUtils
import com.bumptech.glide.load.EncodeStrategy
import com.lorlalin.shared.util.CollectionsUtil
import drawable.GifFrameData
import encoder.EncodeOptions
import encoder.ResourceEncoder
import kotlin.reflect.jvm.internal.impl.types.q0_2
import layout.LayoutConfig
import layout.RectHolder
import app.locale.LocaleWrapper
import mathutil.CacheKeyProvider
import mathutil.ImageEncoder
import mathutil.IndexedTransformation
import parser.Parser
import parser.ParserState
import resource.ResourceReference
import strategy.EncodeStrategyProvider
import transform.ResourceDecoder
import transform.Transformation
import util.AvailabilityUtil
import java.io.File
import java.io.IOException
import java.util.LinkedList
import java.util.Locale

class GifDrawableEncoder(override val mode:Int) :
    ImageEncoder, ResourceDecoder, ResourceEncoder, Parser, CacheKeyProvider,
    EncodeStrategyProvider {

    /**
     * Digits are counted from position up to the first non-digit. Two or more take the pair
     * branch, so a lone digit falls through to single-char handling.
     */
    override fun parse(state: ParserState) {
        var count = 0
        val n = state.input.length
        var c = state.position
        while (c < n && state.input[c] in '0'..'9') {
            count++
            c++
        }
        // if match of 2 digits
        if (count >= 2) {
            var c1 = state.input[state.position].code
            var c2 = state.input[state.position + 1].code
            if (c1 !in 48..57 || c2 !in 48..57) throw IllegalArgumentException("not digits: " + c1.toChar() + c2.toChar())
            c1 -= 48; c2 -= 48

            // Pairs map to codes 130 to 229. For example, input "47" appends 10*4+7+130 = 177 and
            // consumes both digits.
            state.append(((10 * c1 + c2)+130).toChar()) // Store the 2-digit pair as a single char

            state.position += 2
        } else {
            // if not matched digits get current char
            val current = state.current()

            // A nonzero result emits that mode's latch char and sets state.mode without consuming
            // input, so the next call reads the same position in the new mode. A result outside 1
            // to 5 throws.
            val analyzeResult  = AvailabilityUtil.findMode(state.input, state.position, 0)
            if (analyzeResult != 0){
                // switch to the mode found ahead
                when(analyzeResult){
                    1 ->{
                        state.append('\u00e6')
                        state.mode = 1
                    }
                    2 ->{
                        state.append('\u00ef')
                        state.mode  =  2
                    }
                    3 ->{
                        state.append('\u00ee')
                        state.mode  =  3
                    }
                    4 ->{
                        state.append('\u00f0')
                        state.mode  =  4
                    }
                    5 -> {
                        state.append('\u00e7')
                        state.mode  =  5
                    }
                    else -> throw IllegalStateException("Illegal mode: ${analyzeResult}")
                }
                return
            }
            if (AvailabilityUtil.isWide(current.toChar())){
                // wide chars are escaped with a shift char and stored shifted down by 128
                state.append('\u00eb')
                // Example: if code 200 counts as wide, it becomes the shift char followed by 73,
                // while a plain 'A' (65) below becomes 66.
                state.append((current - 128 + 1).toChar())
                state.position++
            } else {
                state.append((current + 1).toChar())
                state.position++ // increment stream pos
            }
        }
    }

    override fun createTransformer(): Transformation = l_2(3)

    override fun createResourceDecoder(): Transformation = IndexedTransformation(4)

    /**
     * Mode 0 returns only the default Locale. Any other mode wraps every entry of
     * LocaleList.getDefault in its order.
     */
    fun getLocales(): List<LocaleWrapper?> {
        return if (mode == 0) {
            val locale = Locale.getDefault()
            CollectionsUtil.singletonList(
                LocaleWrapper(locale)
            )
        } else {
            val locales: LocaleList = LocaleList.getDefault()
            val list: MutableList<LocaleWrapper?> = ArrayList<LocaleWrapper?>()
            val size: Int = locales.size()
            for (index: Int in 0 until size) {
                list.add(LocaleWrapper(locales.get(index)))
            }
            list
        }
    }

    override fun trimElements(
        input_: Array<StackTraceElement?>
    ): Array<StackTraceElement?> {
        // Arrays no longer than mode come back as the same instance. Longer ones keep endLength
        // entries from the head and startLength from the tail; for example, mode 5 with size 8
        // keeps indices 0-2 and 6-7.
        val maxLength = mode
        if (input_.size <= maxLength) {
            return input_
        }
        val startLength: Int = maxLength / 2
        val endLength: Int = maxLength - startLength
        val trimmedStack: Array<StackTraceElement?> = arrayOfNulls<StackTraceElement>(maxLength)
        // Отрезаем часть с начала
        System.arraycopy(input_, 0, trimmedStack, 0, endLength)
        // и часть с конца
        System.arraycopy(
            input_,
            input_.size - startLength,
            trimmedStack,
            endLength,
            startLength
        )
        return trimmedStack
    }


    /**
     * SOURCE is returned for every options value, consistent with encode writing the decoder's
     * stored bytes rather than re-encoding frames.
     */
    override fun getEncodeStrategy(options: EncodeOptions) = EncodeStrategy.SOURCE

    override fun encode(data: Any, file: File, options: EncodeOptions): Boolean {
        // data must wrap a GifFrameData; any other type throws ClassCastException here, outside
        // the try. Only an IOException from the write becomes false, with a warning when logging
        // allows it.
        val drawable = (data as ResourceReference<*>).get() as GifFrameData
        return try {
            BufferFileUtils.toFile(drawable.state.frameLoader.gifDecoder.data.asReadOnlyBuffer(), file)
            true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
    }

    override fun layoutRects(config: LayoutConfig, rectList: LinkedList<RectHolder>) {
        val iterator = rectList.iterator()
        when (mode) {
            1 -> {
                val singleRowIconSize = a_2.o(config) / config.spacing
                var space = singleRowIconSize
                while (iterator.hasNext()) {
                    val rect = iterator.next().rect
                    // Here height is always 0, so such a rect keeps its top, and its bottom grows
                    // by the current space, which includes increments from earlier rects in list
                    // order.
                    if (rect.top == config.top) {
                        val height = rect.top - config.top
                        rect.top = config.top
                        rect.bottom = rect.bottom - height + space
                    } else {
                        // rects below the top are moved down by a growing offset
                        rect.top += space
                        // Top moves by the old space and bottom by the new one; with unit s, the
                        // first such rect gets top+s and bottom+2s, the next top+2s and bottom+3s.
                        space += singleRowIconSize
                        rect.bottom += space
                    }
                }
            }

            else -> {
                // Each rect keeps its width but shifts left by a cumulative offset: with step 10,
                // the first moves 10, the second 20 and the third 30.
                val step = a_2.j(config) / (config.spacing + 1)
                var offset = 0
                while (iterator.hasNext()) {
                    val rect = iterator.next().rect
                    offset += step
                    rect.right -= offset
                    rect.left -= offset
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun assertEqualTypeConstructors(first: q0_2, second: q0_2): Boolean {
            return first == second
        }
    }
}
