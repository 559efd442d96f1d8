package app.files

import okio.Source as n
import okio.Sink as q_2
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/** File operations used for reading and writing files. */
interface FileOperations {
    @Throws(FileNotFoundException::class)
    fun openSource(file: File): n

    @Throws(FileNotFoundException::class)
    fun openWriteSink(file: File): q_2

    /**
     * Declares the broader IOException, unlike the open methods.
     */
    @Throws(IOException::class)
    fun delete(file: File)

    @Throws(FileNotFoundException::class)
    fun openAppendSink(file: File): q_2

    fun length(file: File): Long

    fun exists(file: File): Boolean

    fun rename(from: File, to: File)

    fun mkdirs(file: File)

    /**
     * The empty companion lets extension functions be attached to FileOperations itself.
     */
    companion object
}
