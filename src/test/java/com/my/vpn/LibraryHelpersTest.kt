/*
 * Tests helper classes the way their callers use them. It covers AsyncTimeout with its sink,
 * source and BufferOutputStream wrappers, and the Base64 codec checked against java.util.Base64.
 * It also covers ImageHeaderParserHelper choosing among parsers over streams, buffers and file
 * descriptors, as well as RippleUtils, RandomAdapter, NoBackupOpenHelperFactory, and the token
 * providers answering through ExecutorTokenListener. Small doubles let each test see the order of
 * calls and what each party read: a sink that runs a hook per write, a timeout that records its
 * watchdog call, and a parser that notes its first byte.
 */
package com.my.vpn

import android.R.attr.state_enabled
import android.R.attr.state_focused
import android.R.attr.state_hovered
import android.R.attr.state_pressed
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.ParcelFileDescriptor
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.database.NoBackupOpenHelperFactory
import app.messaging.AppCheckTokenProvider
import app.messaging.AuthTokenProvider
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.ImageHeaderParserHelper
import com.bumptech.glide.load.ParcelFileDescriptorOrientationReader
import com.bumptech.glide.load.ParcelFileDescriptorTypeReader
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.google.android.gms.tasks.Tasks
import k7.RippleUtils
import kg.RandomAdapter
import kh.AsyncTimeout
import kh.AsyncTimeoutSink
import kh.AsyncTimeoutSource
import kh.Buffer
import kh.BufferOutputStream
import kh.Sink
import o8.TokenProvider
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import util.base64.Base64Holder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.nio.ByteBuffer
import java.util.Base64
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The library-style parts, each as its caller uses it. */
class LibraryHelpersTest : AppTest() {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Fills the buffer with bytes 0, 1, 2 and so on, wrapping from 127 to -128, so two buffers of
     * the same size always hold equal content.
     */
    private fun buffer(size: Int) = Buffer().apply { write(ByteArray(size) { it.toByte() }, 0, size) }

    /** A sink into [out] that runs [before] on each write first. */
    private fun into(out: Buffer, before: (Long) -> Unit) = object : Sink by out {
        // Every other Sink call is delegated to out. Only write is intercepted, so before sees
        // each chunk's size and may block or throw before any bytes move.
        override fun write(source: Buffer, byteCount: Long) { before(byteCount); out.write(source, byteCount) }
    }

    /** A timeout whose watchdog hook opens [fired]. */
    private class Watched(ms: Long) : AsyncTimeout() {
        val fired = CountDownLatch(1)
        var thread: String? = null
        init { timeout(ms, TimeUnit.MILLISECONDS) }
        /**
         * timedOut runs on the watchdog thread. Its name is kept so the test can check which
         * thread fired, and the latch lets a write block until the timeout has fired.
         */
        override fun timedOut() { thread = Thread.currentThread().name; fired.countDown() }
        /**
         * Waits at most 5 s, so a timeout that never fires fails the test instead of hanging it.
         */
        fun await() = fired.await(5, TimeUnit.SECONDS)
    }

    @Test
    fun asyncTimeoutSinkSourceAndOutputStream() {
        val out = Buffer()
        val chunks = mutableListOf<Long>()
        val timeout = Watched(10_000)
        // A 100000-byte write reaches the inner sink in chunks of at most 65536 bytes, 65536 then
        // 34464. Once the write returns, the timeout is no longer queued.
        AsyncTimeoutSink(timeout, into(out) { chunks += it }).write(buffer(100000), 100000)
        assertEquals(listOf(65536L, 34464L), chunks)
        assertArrayEquals(buffer(100000).readByteArray(), out.readByteArray())
        assertFalse(timeout.inQueue)
        val source = AsyncTimeoutSource(timeout, buffer(10000))
        // Reading at most 6000 at a time from 10000 bytes gives 6000, then the 4000 left, then -1
        // at the end.
        assertEquals(listOf(6000L, 4000L, -1L), List(3) { source.read(out, 6000) })

        val now = System.nanoTime() // the earlier of timeout and deadline
        // Timeout 5 s and deadline 3 s ahead: enter schedules the earlier one, so timeoutAt minus
        // now is 3e9 ns, give or take 0.1 s.
        val early = Watched(5000).apply { deadlineNanoTime(now + 3_000_000_000) }
        early.enter()
        assertEquals(3e9, (early.timeoutAt - now).toDouble(), 1e8)
        // Entering a timeout that is already queued throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { early.enter() }
        early.exit(true)
        AsyncTimeout().apply { exit(true); enter(); exit(true) } // exit without enter; nothing to time

        val written = Buffer()
        BufferOutputStream(written).apply {
            // write(Int) keeps only the low byte, so 0x141 becomes 0x41, 'A'. Bytes 1 to 3 of
            // hello add "ell".
            write(0x141) // low 8 bits
            write("hello".toByteArray(), 1, 3)
            close()
            write('!'.code) // still usable
        }
        assertEquals("Aell!", String(written.readByteArray()))
    }

    @Test
    fun timedOutWritesThrowTimeoutWithTheCauseKept() {
        val broken = IOException("broken")
        val timeout = Watched(50)
        // The write blocks until the 50 ms timeout has fired and then throws. The sink reports
        // this as InterruptedIOException with message "timeout", keeps the write's own error as
        // cause, and timedOut ran on the Okio Watchdog thread.
        val e = assertThrows(InterruptedIOException::class.java) {
            AsyncTimeoutSink(timeout, into(Buffer()) { timeout.await(); throw broken }).write(buffer(10), 10)
        }
        assertEquals("timeout", e.message)
        assertSame(broken, e.cause)
        assertEquals("Okio Watchdog", timeout.thread)

        val slow = Watched(50) // timed out although the write went through
        val out = Buffer()
        // Here the inner write succeeds, but only after the timeout fired. The exception therefore
        // has no cause, and all 10 bytes still arrived.
        assertNull(assertThrows(InterruptedIOException::class.java) {
            AsyncTimeoutSink(slow, into(out) { slow.await() }).write(buffer(10), 10)
        }.cause)
        assertEquals(10L, out.size)
        assertSame(broken, assertThrows(IOException::class.java) { // failed in time: the error itself
            AsyncTimeoutSink(Watched(10_000), into(out) { throw broken }).write(buffer(10), 10)
        })
    }

    @Test
    fun base64RoundTripsWithWhitespace() {
        val codec = Base64Holder.codec
        for (n in 1..5) {
            // 250 - 60 * k gives 250, 190, 130, 70 and 10, stored as signed bytes -6, -66, -126,
            // 70 and 10. The high bit is set in the first three.
            val data = ByteArray(n) { (250 - 60 * it).toByte() }
            val text = ByteArrayOutputStream()
            // encode returns the output length, 4 * ((n + 2) / 3). For example n = 4 gives 4 * 2 =
            // 8 characters, padding included.
            assertEquals(4 * ((n + 2) / 3), codec.encode(data, n, text))
            assertEquals(Base64.getEncoder().encodeToString(data), text.toString())
            val back = ByteArrayOutputStream()
            // Spaces, tabs and line breaks around the text are skipped, and decode returns the
            // number of bytes it wrote.
            assertEquals(n, codec.decode(" \n$text\r\n\t", back))
            assertArrayEquals(data, back.toByteArray())
        }
        val back = ByteArrayOutputStream()
        // Whitespace inside the text is skipped wherever it falls. All three calls append to back,
        // adding ABCDEF, ABCDEF and, from the padded last group, AB.
        codec.decode("QU JD\nREVG", back)
        codec.decode("QUJDREV\nG", back) // a line break inside the last four
        codec.decode("QUI\n=", back)
        assertEquals("ABCDEFABCDEFAB", back.toString())
        // Empty or whitespace-only input writes nothing and returns 0.
        assertEquals(0, codec.decode("", back) + codec.decode(" \r\n", back))
    }

    /** Reads two bytes, noting the first, then answers or throws. */
    private class Parser(val type: ImageType = ImageType.UNKNOWN, val orientation: Int = -1, val fail: Boolean = false) : ImageHeaderParser {
        val seen = mutableListOf<Int>()
        /**
         * Each answer records the first byte read, and every method consumes two bytes. The next
         * parser's first byte then shows whether the helper rewound the input.
         */
        private fun <T> answer(first: Int, value: T): T { seen += first; if (fail) throw IOException("bad"); return value }
        override fun getType(s: InputStream) = answer(s.read().also { s.read() }, type)
        override fun getType(b: ByteBuffer) = answer(b.get().toInt().also { b.get() }, type)
        override fun getOrientation(s: InputStream, p: ArrayPool) = answer(s.read().also { s.read() }, orientation)
        override fun getOrientation(b: ByteBuffer, p: ArrayPool) = -1
    }

    @Test
    fun firstParserThatKnowsWinsEachFromTheStart() {
        val pool = LruArrayPool()
        val bytes = byteArrayOf(7, 8, 9)
        val unknown = Parser()
        val png = Parser(ImageType.PNG, 6)
        val jpeg = Parser(ImageType.JPEG, 3)
        val parsers = listOf(unknown, png, jpeg)
        // markSupported is false, yet every parser still starts reading at byte 7, as unknown.seen
        // shows.
        val unmarkable = object : FilterInputStream(ByteArrayInputStream(bytes)) { override fun markSupported() = false }
        // unknown answers UNKNOWN, so the helper asks png, which answers PNG. jpeg is never asked.
        assertEquals(ImageType.PNG, ImageHeaderParserHelper.getType(parsers, unmarkable, pool))
        // unknown's -1 counts as not known, so png's 6 is returned.
        assertEquals(6, ImageHeaderParserHelper.getOrientation(parsers, ByteArrayInputStream(bytes), pool))
        val buffer = ByteBuffer.wrap(bytes)
        assertEquals(ImageType.PNG, ImageHeaderParserHelper.getType(parsers, buffer))
        // After each parser has read two bytes, the buffer's position is back at 0.
        assertEquals(0, buffer.position())
        // unknown and png each saw 7 once per call above, three in all, so every parser started at
        // the beginning.
        assertEquals(List(3) { 7 }, unknown.seen)
        assertEquals(unknown.seen, png.seen)
        assertTrue(jpeg.seen.isEmpty())
        // A null stream gives -1.
        assertEquals(-1, ImageHeaderParserHelper.getOrientation(parsers, null, pool))
        val stream = ByteArrayInputStream(bytes)
        // A throwing parser's IOException passes out, and the stream is still reset to its start,
        // as the next read of 7 shows.
        assertThrows(IOException::class.java) { ImageHeaderParserHelper.getType(listOf(Parser(fail = true)), stream, pool) }
        assertEquals(7, stream.read()) // reset even so

        // the readers open the descriptor for each parser (Robolectric's lseek does not move: a file each)
        fun rewinder() = ParcelFileDescriptorRewinder(
            ParcelFileDescriptor.open(tmp.newFile().apply { writeBytes(bytes) }, ParcelFileDescriptor.MODE_READ_ONLY))
        // first answers UNKNOWN and -1 through both descriptor readers, so the second parser
        // decides, giving GIF and then 8. first sees byte 7 each time, and jpeg is never reached.
        val first = Parser()
        assertEquals(ImageType.GIF, ImageHeaderParserHelper.getType(listOf(first, Parser(ImageType.GIF), jpeg), ParcelFileDescriptorTypeReader(rewinder(), pool)))
        assertEquals(8, ImageHeaderParserHelper.getOrientation(listOf(first, Parser(orientation = 8), jpeg), ParcelFileDescriptorOrientationReader(rewinder(), pool)))
        assertEquals(listOf(7, 7), first.seen)
        assertTrue(jpeg.seen.isEmpty())
    }

    @Test
    fun rippleStatesAndRandomAdapter() {
        // An active state needs state_enabled plus one of pressed, focused or hovered. Enabled
        // alone, pressed alone or an empty set do not count.
        assertTrue(listOf(state_pressed, state_focused, state_hovered).all { RippleUtils.hasEnabledAndActiveState(intArrayOf(it, state_enabled)) })
        assertFalse(listOf(intArrayOf(state_enabled), intArrayOf(state_pressed), intArrayOf()).any { RippleUtils.hasEnabledAndActiveState(it) })
        // null becomes a transparent list, and a non-null list is returned as the very same
        // object.
        assertEquals(Color.TRANSPARENT, RippleUtils.sanitizeColorStateList(null).defaultColor)
        val red = ColorStateList.valueOf(Color.RED)
        assertSame(red, RippleUtils.sanitizeColorStateList(red))

        val adapter = object : RandomAdapter() {
            val random = Random(7)
            override fun javaRandom() = random
        }
        val expected = Random(7)
        // With the same seed 7, next32Bits and nextInt each return the next plain nextInt of the
        // generator that javaRandom supplies.
        assertEquals(List(2) { expected.nextInt() }, listOf(adapter.next32Bits(), adapter.nextInt()))
    }

    @Test
    fun noBackupHelperFactoryRebuildsTheConfiguration() {
        val app = RuntimeEnvironment.getApplication()
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {}
            override fun onUpgrade(db: SupportSQLiteDatabase, old: Int, new: Int) {}
        }
        val factory = NoBackupOpenHelperFactory(app)
        fun config(name: String?) = SupportSQLiteOpenHelper.Configuration.builder(app).name(name).callback(callback).build()
        // The callback's version 1 and the name "keys.db" pass through to the rebuilt
        // configuration.
        val helper = factory.create(config("keys.db"))
        helper.writableDatabase.close()
        // Opening writes the file in noBackupFilesDir rather than in the usual databases folder.
        assertTrue(File(app.noBackupFilesDir, "keys.db").isFile)
        assertFalse(app.getDatabasePath("keys.db").exists())
        // A null or empty name is refused with IllegalArgumentException.
        for (name in listOf(null, "")) assertThrows(IllegalArgumentException::class.java) { factory.create(config(name)) }
    }

    @Test
    fun tokenProvidersAnswerOnTheListenersExecutor() {
        val queued = mutableListOf<Runnable>()
        val answers = mutableListOf<String>()
        // The listener's executor only queues runnables, so no answer appears until the test runs
        // the queue.
        val listener = o8.ExecutorTokenListener({ queued += it }, object : m8.ConnectionTokenProvider.GetTokenCallback {
            override fun onSuccess(token: String?) { answers += "token $token" }
            override fun onError(error: String?) { answers += "error $error" }
        })
        fun ask(provider: TokenProvider): String {
            // The task's listeners run on the main looper, and they hand the result to the
            // executor. After idle, answers is still empty, and running the queue delivers exactly
            // one answer.
            provider.getToken(false, listener)
            idle() // the task's listeners run on the main looper
            assertTrue(answers.isEmpty())
            queued.forEach(Runnable::run)
            queued.clear()
            return answers.removeAt(0)
        }
        val tokens = h8.OptionalProvider<e8.AuthTokenSource>()
        val auth = AuthTokenProvider(tokens)
        // With no source set, the provider reports success with a null token rather than an error.
        assertEquals("token null", ask(auth))
        tokens.set(e8.AuthTokenSource { Tasks.forResult("T") })
        assertEquals("token T", ask(auth))
        // A failed task's exception message becomes the error string.
        tokens.set(e8.AuthTokenSource { Tasks.forException(Exception("offline")) })
        assertEquals("error offline", ask(auth))

        val checks = h8.OptionalProvider<g8.AppCheckTokenSource>()
        val appCheck = AppCheckTokenProvider(checks)
        // AppCheckTokenProvider follows the same rules: no source gives a null token, and a failed
        // task gives its message.
        assertEquals("token null", ask(appCheck))
        checks.set(g8.AppCheckTokenSource { Tasks.forException(Exception("no check")) })
        assertEquals("error no check", ask(appCheck))
    }
}
