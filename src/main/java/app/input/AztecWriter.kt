/*
 * Implements a set of small interface callbacks plus an Aztec barcode writer. The writer runs in
 * three stages: it searches for the cheapest encoding of the input bytes, packs the resulting bits
 * into the smallest layer count that fits, and then scales the symbol to the requested size. The
 * other methods (bounds checks, listener start, logging, gap spreading and a type-to-instance
 * factory) are independent of the writer and of each other. None of them keeps state between
 * calls.
 */
package app.input

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.compose.foundation.text.l_2
import androidx.compose.ui.text.font.k_2
import com.google.zxing.BarcodeFormat
import j4.i_2
import j4.j_2
import j5.f_2
import k4.n
import l4.e_2
import lb.h_2
import m4.g_2
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.LinkedList

fun KeyEvent.toKeyId(): Long = i7.a_2.r(this.keyCode)

// ACTION_DOWN maps to 2, ACTION_UP to 1 and every other action to 0.
inline val KeyEvent.keyEventType: Int
    get() =
            when (this.action) {
                KeyEvent.ACTION_DOWN -> 2
                KeyEvent.ACTION_UP -> 1
                else -> 0
            }

/**
 * No fields are declared, so every method works only from its arguments.
 */
class AztecWriter :
        i_2,
        j_2,
        e_2,
        g_2,
        f_2,
        q9.a_2,
        h_2 {

    override fun a(listener: j5.g_2?) {}

    /**
     * Both comparisons must hold; for example g=5, a=2, d()=10 and c()=4 give 5<10 and 3<4, so the
     * result is true.
     */
    override fun b(layout: k4.a_2): Boolean {
        return layout.g < layout.d() && layout.g - layout.a < layout.c()
    }

    override fun c(layout: k4.a_2): Boolean = layout.e <= layout.a()

    /**
     * The listener is started synchronously, on the caller's thread.
     */
    override fun d(listener: j5.g_2) {
        listener.onStart()
    }

    /**
     * Encodes str into a scaled Aztec bit matrix; image and hints act as the minimum output width
     * and height. It throws for any format other than AZTEC, or when no layer count fits the data.
     */
    override fun e(
            str: String,
            format: BarcodeFormat,
            image: Int,
            hints: Int
    ): sb.b_2 {
        // ISO-8859-1 gives one byte per character; characters outside Latin-1 become the charset's
        // replacement byte.
        val charset: Charset = StandardCharsets.ISO_8859_1
        if (format != BarcodeFormat.AZTEC)
                throw IllegalArgumentException("Can only encode AZTEC, but got $format")
        val encoder = ob.c_2(str.toByteArray(charset))
        // The search keeps a list of candidate states that is rebuilt for every input position,
        // starting from a single state.
        var states: List<ob.e_2> = Collections.singletonList(ob.e_2.e)
        var nativeUsage = 0
        var text: ByteArray = encoder.a
        while (true) {
            text = encoder.a
            if (nativeUsage >= text.size) break
            val next = nativeUsage + 1
            // At the last byte the lookahead is 0, so a trailing CR or punctuation mark never
            // forms a pair.
            val input = if (next < text.size) text[next].toInt() else 0
            // Two-byte pairs: 2 = CR LF, 3 = ". ", 4 = ", ", 5 = ": "
            val tableId: Int =
                    when (text[nativeUsage].toInt()) {
                        13 -> if (input == 10) 2 else 0
                        44 -> if (input == 32) 4 else 0
                        46 -> if (input == 32) 3 else 0
                        58 -> if (input == 32) 5 else 0
                        else -> 0
                    }
            // For ". " text[i] is 46 and the next byte is 32, giving tableId 3; both bytes are
            // then consumed, because nativeUsage jumps to next here and is incremented again at
            // the end of the loop.
            if (tableId > 0) {
                val linkedList: LinkedList<ob.e_2> = LinkedList()
                for (state in states) {
                    val stateNoBinary: ob.e_2 = state.b(nativeUsage)

                    linkedList.add(stateNoBinary.d(4, tableId))
                    // state.a is used as the row index into the ob.c_2 tables below, so this
                    // candidate is added only when the state's current row is not 4.
                    if (state.a != 4)
                            linkedList.add(stateNoBinary.e(4, tableId))
                    // Only tableIds 3 and 4 add this two-step candidate: tableId 3 uses d(2, 13)
                    // and tableId 4 uses d(2, 12), each followed by d(2, 1).
                    if (tableId == 3 || tableId == 4)
                            linkedList.add(stateNoBinary.d(2, 16 - tableId)
                                    .d(2, 1))
                    if (state.c > 0)
                            linkedList.add(state.a(nativeUsage).a(next))
                }
                // The next position starts from whatever ob.c_2.a returns for the collected
                // candidates.
                states = ob.c_2.a(linkedList)
                nativeUsage = next
            } else {
                val linkedList: LinkedList<ob.e_2> = LinkedList()
                for (state in states) {
                    // Masking keeps bytes of 128 and above usable as indices, so byte -23 becomes
                    // 233.
                    val ch = text[nativeUsage].toInt() and 0xff
                    val charInCurrentTable = ob.c_2.d[state.a][ch] > 0
                    var stateNoBinary: ob.e_2? = null
                    for (mode in 0..4) {
                        val cost = ob.c_2.d[mode][ch]
                        if (cost > 0) {
                            // state.b is computed lazily, at most once per state, and only when
                            // some row has a positive entry for ch.
                            if (stateNoBinary == null) stateNoBinary = state.b(nativeUsage)
                            // If ch is already positive in the current row, only the current row
                            // and row 2 are offered; otherwise every row with a positive entry is
                            // offered.
                            if (!charInCurrentTable || mode == state.a || mode == 2) linkedList.add(stateNoBinary.d(mode, cost))
                            // The e variant is offered only when ch is missing from the current
                            // row and the row-to-row entry for this pair is not negative.
                            if (!charInCurrentTable && ob.c_2.e[state.a][mode] >= 0) linkedList.add(
                                    stateNoBinary.e(mode, cost))
                        }
                    }
                    // This candidate is kept when state.c is positive or when ch has a zero entry
                    // in the current row.
                    if (state.c > 0 || ob.c_2.d[state.a][ch] == 0)
                            linkedList.add(state.a(nativeUsage))
                }
                states = ob.c_2.a(linkedList)
            }
            nativeUsage++
        }
        // The cheapest remaining candidate is chosen by the comparator ob.b_2.
        val minState = Collections.min(states, ob.b_2())

        val linkedList: LinkedList<ob.f_2> = LinkedList()

        // Tokens are linked backwards through .a, so adding each one at the front restores forward
        // order.
        var token: ob.f_2? = minState.b(text.size).b
        while (token != null) {
            linkedList.addFirst(token)
            token = token.a
        }
        val bits = sb.a_2()
        for (item in linkedList) item.a(bits, text)
        val size1 = bits.e
        // The extra bits come from integer arithmetic: 300 data bits give 99 + 11 = 110 extra
        // bits, for 410 in total.
        val eccBits = 33 * size1 / 100
        val extraBits = eccBits + 11
        val totalSizeBits = size1 + extraBits
        val wordSizes = kotlinx.coroutines.channels.a_2.L
        var roundedData: sb.a_2? = null
        var wordSize = 0

        // layerIndex 0–3 gives compact symbols with 1–4 layers; 4–32 gives full symbols with the
        // same number of layers. One compact layer holds (88+16)·1 = 104 bits, and four full
        // layers hold (112+64)·4 = 704 bits.
        for (layerIndex in 0..32) {
            val compact = layerIndex <= 3
            val layers = if (compact) layerIndex + 1 else layerIndex
            val totalCapacity = ((if (compact) 88 else 112) + (layers shl 4)) * layers

            if (totalSizeBits <= totalCapacity) {
                // Bit stuffing is redone only when the word size changes
                if (roundedData == null || wordSize != wordSizes[layers]) {
                    wordSize = wordSizes[layers]
                    roundedData = kotlinx.coroutines.channels.a_2.Q(wordSize, bits)
                }
                // Capacity is rounded down to whole words, so 104 bits with a word size of 6 gives
                // 102.
                val usableCapacity = totalCapacity - totalCapacity % wordSize
                // Compact symbols also cap the data at 64 words, because the compact mode message
                // stores the word count minus one in 6 bits.
                if ((!compact || roundedData.e <= (wordSize shl 6)) && roundedData.e + extraBits <= usableCapacity) {

                    val roundedDataBits = kotlinx.coroutines.channels.a_2.w(totalCapacity, wordSize, roundedData)

                    // Mode message: layer count and data word count
                    var k = roundedData.e / wordSize
                    val modeMessageBitsWithoutECC = sb.a_2()
                    val modeMessageWithECC: sb.a_2
                    if (compact) {
                        // The compact message has 2 bits for layers−1 (0–3) and 6 bits for
                        // words−1, and the result is read below as 28 bits. The full message uses
                        // 5 + 11 bits, read as 40.
                        modeMessageBitsWithoutECC.d(layers - 1, 2)
                        k--
                        modeMessageBitsWithoutECC.d(k, 6)
                        modeMessageWithECC = kotlinx.coroutines.channels.a_2.w(28, 4, modeMessageBitsWithoutECC)
                    } else {
                        modeMessageBitsWithoutECC.d(layers - 1, 5)
                        k--
                        modeMessageBitsWithoutECC.d(k, 11)
                        modeMessageWithECC = kotlinx.coroutines.channels.a_2.w(40, 4, modeMessageBitsWithoutECC)
                    }

                    // One compact layer gives a base of 15 modules; four full layers give 30.
                    val baseMatrixSize = (if (compact) 11 else 14) + (layers shl 2)
                    val alignmentMap = IntArray(baseMatrixSize)

                    // Full-size symbols leave room for the reference grid lines
                    val matrixSize: Int
                    if (compact) {
                        for (idx in 0 until baseMatrixSize) {
                            alignmentMap[idx] = idx
                        }
                        matrixSize = baseMatrixSize
                    } else {
                        val origCenter = baseMatrixSize / 2
                        // Full symbols gain one extra line every 15 modules on each side of the
                        // center. A base of 30 gives matrixSize 31: base index 14 stays at 14 and
                        // base index 15 moves to 16, which leaves column 15 free.
                        matrixSize = (origCenter - 1) / 15 * 2 + (baseMatrixSize + 1)
                        val newCenter = matrixSize / 2
                        for (idx in 0 until origCenter) {
                            val newOffset = idx / 15 + idx
                            alignmentMap[origCenter - idx - 1] = newCenter - newOffset - 1
                            alignmentMap[origCenter + idx] = newOffset + newCenter + 1
                        }
                    }

                    val matrix = sb.b_2(matrixSize, matrixSize)
                    var rowOffset = 0
                    for (layer in 0 until layers) {
                        // Inner layers are shorter; each layer consumes rowSize·8 bits, two bits
                        // per column on each of the four sides.
                        val rowSize = ((layers - layer) shl 2) + (if (compact) 9 else 12)
                        for (column in 0 until rowSize) {
                            val columnOffset = column shl 1
                            for (bit in 0 until 2) {
                                // The four checks read successive quarters of the layer's bits, at
                                // offsets 0, 2·rowSize, 4·rowSize and 6·rowSize, and place each
                                // quarter along a different side of the square.
                                if (roundedDataBits.g(rowOffset + columnOffset + bit)) {
                                    matrix.i(alignmentMap[(layer shl 1) + bit],
                                            alignmentMap[(layer shl 1) + column])
                                }
                                if (roundedDataBits.g((rowSize shl 1) + rowOffset + columnOffset + bit)) {
                                    matrix.i(alignmentMap[(layer shl 1) + column],
                                            alignmentMap[baseMatrixSize - 1 - (layer shl 1) - bit])
                                }
                                if (roundedDataBits.g((rowSize shl 2) + rowOffset + columnOffset + bit)) {
                                    val edge = baseMatrixSize - 1 - (layer shl 1)
                                    matrix.i(alignmentMap[edge - bit],
                                            alignmentMap[edge - column])
                                }
                                if (roundedDataBits.g(rowSize * 6 + rowOffset + columnOffset + bit)) {
                                    matrix.i(alignmentMap[baseMatrixSize - 1 - (layer shl 1) - column],
                                            alignmentMap[(layer shl 1) + bit])
                                }
                            }
                        }
                        rowOffset += (rowSize shl 3)
                    }
                    val center = matrixSize / 2
                    if (compact) {
                        // The compact mode ring sits 5 modules from the center and holds 7 bits
                        // per side; later bits run in reverse so the ring reads continuously.
                        for (idx in 0 until 7) {
                            val offset = center - 3 + idx
                            if (modeMessageWithECC.g(idx)) matrix.i(offset, center - 5)
                            if (modeMessageWithECC.g(idx + 7)) matrix.i(center + 5, offset)
                            if (modeMessageWithECC.g(20 - idx)) matrix.i(offset, center + 5)
                            if (modeMessageWithECC.g(27 - idx)) matrix.i(center - 5, offset)
                        }
                    }
                    else {
                        for (idx in 0 until 10) {
                            // Full symbols use 10 bits per side at distance 7. The idx/5 term
                            // skips the center line, so offsets run center−5 to center−1 and then
                            // center+1 to center+5.
                            val offset = idx / 5 + (center - 5 + idx)
                            if (modeMessageWithECC.g(idx)) matrix.i(offset, center - 7)
                            if (modeMessageWithECC.g(idx + 10)) matrix.i(center + 7, offset)
                            if (modeMessageWithECC.g(29 - idx)) matrix.i(offset, center + 7)
                            if (modeMessageWithECC.g(39 - idx)) matrix.i(center - 7, offset)
                        }
                    }
                    if (compact) {
                        kotlinx.coroutines.channels.a_2.r(matrix, center, 5)
                    }
                    else {
                        kotlinx.coroutines.channels.a_2.r(matrix, center, 7)
                        var gridIndex = 0
                        var gridOffset = 0
                        // Grid lines lie at 0, 16, 32… modules from the center. With a base of 30
                        // the limit is 14, so only the center lines are drawn. pos starts at the
                        // center's parity, which makes each line alternate modules.
                        while (gridIndex < baseMatrixSize / 2 - 1) {
                            var pos = center and 1
                            while (pos < matrixSize) {
                                matrix.i(center - gridOffset, pos)
                                matrix.i(center + gridOffset, pos)
                                matrix.i(pos, center - gridOffset)
                                matrix.i(pos, center + gridOffset)
                                pos += 2
                            }
                            gridIndex += 15
                            gridOffset += 16
                        }
                    }

                    // Scale the symbol up to the requested size
                    val inputWidth = matrix.c
                    val outputWidth = kotlin.math.max(
                            image,
                            inputWidth)
                    val inputHeight = matrix.e
                    val outputHeight = kotlin.math.max(
                            hints, inputHeight)
                    // A 15-module matrix requested at 100×80 gets multiple min(6, 5) = 5, left
                    // padding (100−75)/2 = 12 and top padding 2. A request smaller than the matrix
                    // falls back to multiple 1.
                    val multiple = kotlin.math.min(
                            outputWidth / inputWidth,
                            outputHeight / inputHeight)
                    val leftPadding = (outputWidth - inputWidth * multiple) / 2
                    var outputOffset = (outputHeight - inputHeight * multiple) / 2
                    val output = sb.b_2(outputWidth, outputHeight)
                    for (inputY in 0 until inputHeight) {
                        var outputX = leftPadding
                        for (inputX in 0 until inputWidth) {
                            if (matrix.d(inputX, inputY)) output.j(outputX, outputOffset, multiple, multiple)
                            outputX += multiple
                        }
                        outputOffset += multiple
                    }
                    return output
                }
            }
        }
        // Reached only when none of the 33 layer options fits.
        throw IllegalArgumentException("Data too large for an Aztec code")
    }

    /**
     * The bundle is ignored; the message is logged only when the tag is loggable at level 3, which
     * is Log.DEBUG.
     */
    override fun f(arg: Bundle?) {
        if (Log.isLoggable(/* tag = */
                        "FirebaseCrashlytics",
                        /* level = */
                        3)
        ) {
            Log.d(/* tag = */
                    "FirebaseCrashlytics",
                    /* msg = */
                    "Skipping logging Crashlytics event to Firebase, no Firebase Analytics",
                    /* tr = */
                    null)
        }
    }

    override fun g(layout: k4.a_2, items: LinkedList<n>) {
        // With layout.i equal to 1 there are no gaps, and returning here avoids dividing by zero.
        if (layout.i == 1) return
        val width = android.support.v4.media.a_2.j(layout)
        val gapCount = (layout.i - 1)
        // A width of 100 with layout.i of 3 gives a gap of 50; successive shifted items then move
        // by 50, 100 and so on.
        val gap = width / gapCount
        var shift = 0
        for (elem in items) {
            val region = elem.a
            // Items already starting at layout.c() end up unchanged and add nothing to the shift.
            if (region.left == layout.c()) {
                val rowOffset = region.left - layout.c()
                region.left = layout.c()
                region.right -= rowOffset
                continue
            }
            shift += gap
            region.left += shift
            region.right += shift
        }

    }

    /**
     * Types 2, 4, 5 and 6 each have their own instance; every other type, including 1 and 3, gets
     * va.b_2(1).
     */
    override fun i(type: Int): i_2 {
        val created: i_2 =
                when (type) {
                    2 -> k_2(8)
                    4 -> j4.d(3)
                    5 -> j9.a_2(2)
                    6 -> l_2(2)
                    else -> va.b_2(1)
                }
        return created
    }
}
