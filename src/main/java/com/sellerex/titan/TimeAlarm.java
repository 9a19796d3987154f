package com.sellerex.titan;

/** The alarm class handed to GameApp; only its Class is used. */
public class TimeAlarm {
}
