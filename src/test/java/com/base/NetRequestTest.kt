/*
 * Runs NetRequest against a local HttpServer and checks which callback each kind of response
 * reaches. A code of 200 gives onSuccess with parsed data and task fields, any other code or a
 * non-JSON body gives onError, and an unreachable port gives onFailure. Each test sets answer
 * before posting. The handler replies with answer and stores the request body in received.
 */
package com.base

import com.base.utils.net.NetRequest
import com.base.utils.net.NetRequestCallBack
import com.base.utils.net.NetRequestInfo
import com.base.utils.net.NetResponseInfo
import com.melbevio.fawn_health.ServerTestBase
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

/**
 * NetRequest over a real HTTP exchange: how each kind of answer reaches the callback.
 */
class NetRequestTest : ServerTestBase() {

    private var answer = ""
    private var received = ""
    /**
     * Port 0 lets the OS pick a free port. JUnit builds a new test instance for each test method,
     * so each test gets its own server, which stopHttp stops afterwards.
     */
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            received = String(exchange.requestBody.readBytes())
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun stopHttp() = http.stop(0)

    /**
     * Posts with one extra param, page=2, then blocks in waitUntil until one of the three
     * callbacks has stored its kind and response. By default it targets the test server's own
     * port.
     */
    private fun post(path: String, port: Int = http.address.port): Pair<String, NetResponseInfo> {
        var result: Pair<String, NetResponseInfo>? = null
        val request = NetRequest("http://127.0.0.1:$port$path", true)
        request.addParam("page", 2)
        request.post(object : NetRequestCallBack {
            override fun onSuccess(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                result = "success" to responseInfo
            }

            override fun onError(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                result = "error" to responseInfo
            }

            override fun onFailure(requestInfo: NetRequestInfo, responseInfo: NetResponseInfo) {
                result = "failure" to responseInfo
            }
        })
        waitUntil { result != null }
        return result!!
    }

    @Test
    fun code200ReachesOnSuccessWithDataAndTasks() {
        answer = """{"code":200,"message":"ok","data":{"uid":7,"appNickname":"小鹿"},"tasks":{"coin":12,"grade":3,"originalGrade":2,"addCoin":5,"addExperience":10}}"""
        val (kind, info) = post("/api/obj")
        assertEquals("success", kind)
        assertEquals("小鹿", info.dataObj!!.getString("appNickname"))
        assertNull(info.dataArr)
        assertEquals(3, info.task!!.grade)
        assertEquals(5, info.task!!.addCoin)
        // the signed common fields travel with the request's own
        assertTrue(received.contains("signStr=") && received.contains("appKey=") && received.contains("page=2"))

        // Array data fills dataArr, and a response without tasks leaves task null.
        answer = """{"code":200,"message":"ok","data":[{"id":1},{"id":2}]}"""
        val (kind2, info2) = post("/api/arr")
        assertEquals("success", kind2)
        assertEquals(2, info2.dataArr!!.length())
        assertNull(info2.task)
    }

    @Test
    fun otherCodeReachesOnErrorWithCodeAndMessage() {
        answer = """{"code":202,"message":"请先登录"}"""
        val (kind, info) = post("/api/need-login")
        assertEquals("error", kind)
        assertEquals("202", info.code)
        assertEquals("请先登录", info.message)

        answer = "not json"
        // A body that does not parse as JSON still counts as an error, not a failure.
        assertEquals("error", post("/api/broken").first)
    }

    @Test
    fun deadServerReachesOnFailure() {
        // Binds and then closes a socket to obtain a port that nothing listens on, so the
        // connection is refused.
        val port = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val (kind, info) = post("/api/none", port)
        assertEquals("failure", kind)
        assertNotNull(info.message)
    }
}
