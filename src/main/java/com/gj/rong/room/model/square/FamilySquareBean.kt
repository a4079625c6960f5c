package com.gj.rong.room.model.square

/** The family-square row. */
class FamilySquareBean
