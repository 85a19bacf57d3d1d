/*
 * Tests of the api package's request helpers. Two models, Upload and Sub, carry a field tagged
 * @TYPE(priority = IMAGE). toRequest and toRequestParts must turn that field's path into a file
 * body, and other fields into text. Callit and CallitCode run against queued MockWebServer
 * answers, and the tests check which callback fires, and with what, for success, empty, error,
 * non-JSON and unreachable-server cases.
 */
package com.alretor.whatsagif.api.feedApi

import com.alretor.whatsagif.TestUtil.waitFor
import com.alretor.whatsagif.api.ApiUtil
import com.alretor.whatsagif.api.GsonHelper
import com.alretor.whatsagif.api.interceptors.PartType
import com.alretor.whatsagif.api.interceptors.TYPE
import com.alretor.whatsagif.api.responce.Post
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.ArrayList

@RunWith(RobolectricTestRunner::class)
class ApiUtilTest {
    class Upload(val title: String, @field:TYPE(priority = PartType.IMAGE) val image: String, val count: Int)

    /**
     * A ToPart subclass; its toRequest is empty until setsubObject is given the object whose
     * fields to convert.
     */
    class Sub(path: String) : ToPart() {
        var title = "hello"
        @field:TYPE(priority = PartType.IMAGE)
        var image = path
    }

    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("feed.url")
    }

    /**
     * Writes a body into a Buffer and reads it back as UTF-8; !! fails the test when the part is
     * missing.
     */
    private fun text(body: RequestBody?) = Buffer().also { body!!.writeTo(it) }.readUtf8()

    @Test
    fun fieldsBecomeMultipartParts() {
        val file = File.createTempFile("img", ".gif").apply { writeText("GIF89a") }
        val map = Upload("hello", file.path, 3).toRequest()
        assertEquals(setOf("title", "image", "count"), map.keys)
        assertEquals("hello", text(map["title"]))
        assertEquals("3", text(map["count"]))
        assertEquals("GIF89a", text(map["image"]))
        // The image part is the file's bytes, typed with GsonHelper.IMAGE.
        assertEquals(GsonHelper.IMAGE, map["image"]!!.contentType().toString())

        val parts = Upload("hello", file.path, 3).toRequestParts()
        assertEquals(3, parts.size)
        // Parts follow field order, so the image is index 1, and its disposition names the file.
        assertTrue(parts[1].headers()!!.get("Content-Disposition")!!.contains("filename=\"${file.name}\""))
        val blank = Upload("hello", " ", 3).toRequestParts()
        // A blank path drops the image part, leaving only title and count.
        assertEquals(listOf("title", "count"), blank.map { Regex("name=\"(\\w+)\"").find(it.headers()!!.get("Content-Disposition")!!)!!.groupValues[1] })

        val sub = Sub(file.path)
        assertTrue(sub.toRequest().isEmpty())
        sub.setsubObject(sub)
        val subMap = sub.toRequest()
        assertEquals("hello", text(subMap["title"]))
        assertEquals("GIF89a", text(subMap["image"]))
    }

    /**
     * Sends id=u1 to getNew, which appears as the query ?id=u1.
     */
    private fun call() = ApiUtil.getServices(RuntimeEnvironment.getApplication()).getNew(GsonHelper.getJsonMap("id", "u1"))

    @Test
    fun callitHandsOverTheServersAnswer() {
        // Five answers, used in order: a post list, 404, empty list, 500 with an error JSON, and a
        // 400 whose body is not JSON.
        server.enqueue(MockResponse().setBody("[{\"id\":\"a\",\"fileName\":\"f.gif\",\"isFav\":1}]"))
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse().setBody("[]"))
        server.enqueue(MockResponse().setResponseCode(500).setBody("{\"error\":\"broken\"}"))
        server.enqueue(MockResponse().setResponseCode(400).setBody("not json"))
        server.start()
        System.setProperty("feed.url", server.url("/").toString())

        var posts: ArrayList<Post>? = null
        call().Callit { body, ok -> assertTrue(ok); posts = body }
        waitFor { posts != null }
        assertTrue(posts!![0].IsFav())
        assertEquals("/posts/new?id=u1", server.takeRequest().path)
        var notFoundCalled = false
        call().Callit { _, _ -> notFoundCalled = true }
        // A missed callback can't be waited for, so this waits on the request count.
        // notFoundCalled is checked after later calls give it time.
        waitFor { server.requestCount == 2 }

        val answers = ArrayList<List<Any?>>()
        // One call at a time, so each answer lines up with its queued response.
        for (i in 0..2) {
            call().CallitCode { body, ok, code, json -> answers.add(listOf(body, ok, code, json?.getString("error"))) }
            waitFor { answers.size == i + 1 }
        }
        assertFalse(notFoundCalled)
        assertEquals(listOf(ArrayList<Post>(), true, 200, null), answers[0])
        assertEquals(listOf(null, false, 500, "broken"), answers[1])
        // A non-JSON error body gives a null JSON object but keeps the code.
        assertEquals(listOf(null, false, 400, null), answers[2])

        server.shutdown()
        var failure: List<Any?>? = null
        call().CallitCode { body, ok, code, json: JSONObject? -> failure = listOf(body, ok, code, json) }
        waitFor { failure != null }
        // With the server down, the call fails without a response and reports code -1.
        assertEquals(listOf(null, false, -1, null), failure)
    }
}
