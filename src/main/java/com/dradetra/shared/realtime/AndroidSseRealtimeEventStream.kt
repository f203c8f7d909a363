/*
 * Opens one long-lived HTTP GET server-sent-events connection per subscription and reads it line
 * by line on an IO coroutine, with the requested topics passed in a query parameter. Event and
 * data lines build up until a blank line, which turns them into a RealtimeEvent when the event
 * name maps to a known topic. The flow closes when the server ends the stream or the read fails.
 * When the collector stops, awaitClose sets the closed flag, cancels the reader job and
 * disconnects the connection that the reader coroutine stored.
 */
package com.dradetra.shared.realtime

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

internal class AndroidSseRealtimeEventStream(
    private val baseUrl: String,
    private val authToken: String?
) : RealtimeEventStream {
    override fun subscribe(topics: Set<RealtimeTopic>): Flow<RealtimeEvent> = callbackFlow {
        val normalizedTopics = topics
            .map { it.wireValue }
            .filter { it.isNotBlank() }
        // With nothing to subscribe to, the flow completes at once and no connection is opened.
        if (normalizedTopics.isEmpty()) {
            close()
            return@callbackFlow
        }

        // Checked by the read loop so it stops after awaitClose has run.
        val closed = AtomicBoolean(false)
        var connection: HttpURLConnection? = null
        val job = launch(Dispatchers.IO) {
            try {
                val endpoint = URL(buildSseUrl(normalizedTopics))
                val conn = (endpoint.openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    // Connecting may take up to 8 seconds before it fails and closes the flow.
                    connectTimeout = 8_000
                    // SSE 是长连接，读取超时保持为 0，由协程取消负责关闭。
                    readTimeout = 0
                    setRequestProperty("Accept", "text/event-stream")
                    setRequestProperty("X-Request-ID", "android-compose-realtime")
                    authToken?.takeIf { it.isNotBlank() }?.let {
                        setRequestProperty("Authorization", "Bearer $it")
                    }
                }
                // Stored so that awaitClose can disconnect a read that is blocked in readLine.
                connection = conn

                BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { reader ->
                    var eventName = ""
                    val dataBuffer = StringBuilder()
                    while (!closed.get()) {
                        // A null line means the server ended the stream, which ends the loop.
                        val line = reader.readLine() ?: break
                        // Lines that match no branch, such as id: lines or comments beginning with
                        // ':', are ignored.
                        when {
                            line.startsWith("event:") -> eventName = line.removePrefix("event:").trim()
                            // Data is trimmed, and several data lines are joined with no separator
                            // between them.
                            line.startsWith("data:") -> dataBuffer.append(line.removePrefix("data:").trim())
                            // A blank line sends the buffered event only if both a name and data
                            // were seen. Events whose names are unknown are dropped.
                            line.isBlank() && eventName.isNotBlank() && dataBuffer.isNotBlank() -> {
                                val topic = RealtimeTopic.fromWireValue(eventName)
                                if (topic != null) {
                                    // trySend does not suspend, so the blocking read loop keeps
                                    // running.
                                    trySend(
                                        RealtimeEvent(
                                            topic = topic,
                                            rawPayload = dataBuffer.toString()
                                        )
                                    )
                                }
                                eventName = ""
                                dataBuffer.clear()
                            }

                            // A blank line with an incomplete event throws away whatever was
                            // buffered.
                            line.isBlank() -> {
                                eventName = ""
                                dataBuffer.clear()
                            }
                        }
                    }
                }
            } catch (_: Throwable) {
                // 连接断开或被取消时直接关闭事件流,由上层决定重连策略。
                close()
            } finally {
                // The connection is still null if the failure came before it was opened.
                connection?.disconnect()
                // The server ending the stream completes the flow, so the collector is not left waiting.
                close()
            }
        }

        awaitClose {
            closed.set(true)
            job.cancel()
            // Disconnecting ends a readLine that is blocked waiting for the next line. It runs on a
            // thread of its own, because a disconnect may wait for that read to return.
            connection?.let { thread { it.disconnect() } }
        }
    }

    private fun buildSseUrl(topics: List<String>): String {
        val rootUrl = "${baseUrl.trimEnd('/')}/api/realtime/sse"
        // The joined list is encoded as one value, so "notice.published,sports.score.changed" is
        // sent as "notice.published%2Csports.score.changed".
        val topicsValue = URLEncoder.encode(topics.joinToString(","), StandardCharsets.UTF_8.name())
        return "$rootUrl?topics=$topicsValue"
    }
}
