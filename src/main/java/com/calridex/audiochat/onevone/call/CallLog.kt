/*
 * Declares CallLog as a class with no constructor arguments, properties or methods.
 */
package com.calridex.audiochat.onevone.call

class CallLog
