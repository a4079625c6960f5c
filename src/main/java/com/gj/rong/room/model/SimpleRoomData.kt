package com.gj.rong.room.model

/** The room a family conversation opens. */
class SimpleRoomData(val roomId: String)
