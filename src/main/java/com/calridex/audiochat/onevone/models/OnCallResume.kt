/*
 * Mutable holder for one call record: both uids, type, start time, duration and log id.
 */
package com.calridex.audiochat.onevone.models

class OnCallResume {
    var fromUid: Int = 0
    var toUid: Int = 0
    var type: Int = 0
    var startTime: String = ""
    var duration: Long = 0
    var logId: Int = 0
}
