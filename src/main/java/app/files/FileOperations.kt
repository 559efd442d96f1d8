/*
 * Gathers file access behind one interface, so callers open okio sources and sinks and change
 * files through whatever implementation they are given.
 */
package app.files

import okio.Source
import okio.Sink
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/** File operations used for reading and writing files. */
interface FileOperations {
    @Throws(FileNotFoundException::class)
    fun openSource(file: File): Source

    @Throws(FileNotFoundException::class)
    fun openWriteSink(file: File): Sink

    /**
     * Unlike the open methods, this declares the broader IOException for Java callers.
     */
    @Throws(IOException::class)
    fun delete(file: File)

    @Throws(FileNotFoundException::class)
    fun openAppendSink(file: File): Sink

    fun length(file: File): Long

    fun exists(file: File): Boolean

    fun rename(from: File, to: File)

    fun mkdirs(file: File)

    companion object
}
