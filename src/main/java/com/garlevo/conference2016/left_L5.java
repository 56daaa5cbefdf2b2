package com.garlevo.conference2016;

/** The level that left_L4 opens for a "parent" row: one more level of the same list. */
public class left_L5 extends left_L4 {
}
