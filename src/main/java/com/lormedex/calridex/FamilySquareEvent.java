package com.lormedex.calridex;

/** 打开家族广场（网页发出） */
public class FamilySquareEvent {
}
